/*
 * Shows one large image from a URL with a close action. init inflates the picpad_show layout,
 * creates a myBmpLib bound to this pad, and showBody sizes a black body box to minScreenWidth by
 * maxScreenWidth and asks the library to load tarUrl into a single ImageView. onExit asks the
 * owning talkPad1 to remove this pad, and clearMemory frees the exit icon and the library's
 * bitmaps. onOK does nothing.
 */
package com.telmerix.juju99;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class picPad_show extends LinearLayout
{
	private bobo16Activity mbobo = null;
	Bitmap bmpBtn1 = null;	

	String mTitle = ""; 
	String tarUrl = ""; 
 
	private ImageView iv_image;
	//--
	myBmpLib bmpLib=null;
	talkPad1 talk1=null;
  	
	//---
	public picPad_show(Context context )
	{ 
		super(context);
	}
	public picPad_show(Context context, AttributeSet attrs)
    {
         super(context,attrs);
    }
	
	public picPad_show(Context context, bobo16Activity inbobo)
	{
		super(context);
		mbobo=inbobo; 
	}
	// 显示BANNER大图 版	
	public picPad_show(Context context, bobo16Activity inbobo, talkPad1 inPad)
	{
		super(context);
		mbobo=inbobo; 
		talk1=inPad;
	}
 
	/**
	 * bmpLib is created before showBody because showBody loads the image only when the library
	 * exists.
	 */
	public void init(String inTitle,String url) 
	{
    	String infService=Context.LAYOUT_INFLATER_SERVICE;
    	LayoutInflater li;
    	li=(LayoutInflater)getContext().getSystemService(infService);
    	li.inflate(R.layout.picpad_show, this,true); 
    	mTitle=inTitle;
    	tarUrl=url;
    	
    	// BANNER 大图版
    	bmpLib=new myBmpLib(mbobo, this);
      
       showBody();
	}
 
    // OK----------------
     public void onOK()
     {
    }
     
     
    // Exit------------
    public void onExit()
    {
    	if(talk1!=null)
    	{
     		talk1.removePicPad_show();
    	} 
     } 
    
 
   	// -------------------------------------------------------
	 // ------- 主体 -------
   // -------------------------------------------------------
   public void showBody()
   {
	   LinearLayout box1=(LinearLayout)findViewById(R.id.inputBodyBox);
	   if(box1==null) return;
	   box1.removeAllViews();
	   box1.setBackgroundColor(Color.rgb(0, 0, 0));
	    
	   // The existing layout params are changed in place; height takes maxScreenWidth, so the box
	   // spans the screen's long side.
	   android.view.ViewGroup.LayoutParams lp=box1.getLayoutParams() ;
	   lp.width=mbobo.minScreenWidth;
	   lp.height=mbobo.maxScreenWidth;
	   
	   box1.setOnClickListener(
			   new View.OnClickListener()	
		{
				public void onClick(View v) {    
				}
		});
	   
	   //--------------
	   // 图片
	    iv_image=new ImageView(mbobo);
	    
   		box1.addView(iv_image);
   		 // 使用大图方式显示
   		 if(bmpLib != null)
   		 {
   			// Loads tarUrl into the image view with minScreenWidth as the width.
   			bmpLib.addBmp_banner(iv_image, tarUrl, tarUrl, mbobo.minScreenWidth);	   		
   		 }
	    
  }
	
   //-------------------
   // 设置按扭中的图片
   //-------------------
   public void setBmpBlank()
   {
	   if(bmpBtn1==null)
	   {
		   try
  	   	   {
 	           Bitmap  bmp0 = BitmapFactory.decodeResource(
 	                mbobo.getResources(), R.drawable.top_exit3_3);
 	           float scaleWidth =  (float)mbobo.getPX(45)/ (float)bmp0.getWidth(); 
 		       float scaleHeight = (float)mbobo.getPX(45) / (float)bmp0.getHeight(); 
  		       Matrix matrix = new Matrix();
 	           matrix.postScale(scaleWidth, scaleHeight); 
 	           // 得到新的图片
 	           bmpBtn1= Bitmap.createBitmap(bmp0, 0,0, bmp0.getWidth(),
 	        		   bmp0.getHeight(), matrix, true);	           
 	           if(bmpBtn1 != bmp0) bmp0.recycle(); 
 	           
  	   	   }
  	       catch (Throwable e)
           {
           } 
	   }
   }
 
  
   /**
    * Frees the exit icon and the bitmaps held by bmpLib; the image view should no longer be
    * drawing them.
    */
   public void clearMemory()
   {
  	   if(bmpBtn1!=null) bmpBtn1.recycle(); 
  	   
  	   if(bmpLib !=null)
  		   bmpLib.FreeBitmap_strMap(); 
   }
	
	
}
