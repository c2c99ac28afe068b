/*
 * Builds a pad for choosing, cropping, previewing and uploading one picture. init inflates the
 * picpad layout, scales two header icons, then builds the header (exit, title, OK), a bottom row
 * with camera and gallery buttons, and a body that previews the file at tempPath. The camera and
 * gallery buttons start activities through mbobo, and the two onActivityResult_ methods take those
 * request codes, crop or decode the image, and write it as JPEG to tempPath under external
 * storage. OK reads that same file back and hands it to an upload call on mbobo.mLib, and exit
 * returns control to whichever owner pad the constructor received.
 */
package com.telmerix.juju99;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;

public class picPad extends LinearLayout
{
	/**
	 * Host activity, used to create views, convert sizes with getPX, show dialogs and start
	 * activities for results; only the last three constructors set it.
	 */
	private bobo16Activity mbobo = null;
	/**
	 * Exit icon, scaled by setBmpBlank to getPX(45) pixels square and released in clearMemory;
	 * bmpBtn2 is the OK icon, handled the same way.
	 */
	Bitmap bmpBtn1 = null;	
	Bitmap bmpBtn2 = null;	
	 List<HashMap<String, Object>> mList = null;
     ListView listView=null;
     int type=0;
	String mTitle = ""; 
	String tarUrl = ""; 
	String mTag = ""; 
	/**
	 * Path relative to the external storage root where the chosen image is saved and from which OK
	 * uploads; init switches it to pic_temp.jpg when a talkPad1 owner is set, so icon and talk
	 * pictures use separate files.
	 */
	String tempPath="3ebobo/icon_temp.jpg";
    private final int  WC=ViewGroup.LayoutParams.WRAP_CONTENT;
    private final int  FP=ViewGroup.LayoutParams.FILL_PARENT;  
	private ImageView iv_image;
	
    /**
     * File name under external storage where camera() asks the camera app to write its shot;
     * tempFile points at it once camera() runs with storage mounted.
     */
    private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
    /**
     * Request code that onActivityResult_pic handles the same way as a gallery pick.
     */
    private static final int SELECT_PIC_BY_PICK_PHOTO = 2;
	private File tempFile;
	/**
	 * Request codes passed to startActivityForResult; the result methods compare against them to
	 * know which step of the pick, shoot and crop chain just finished.
	 */
	private static final int PHOTO_REQUEST_CAREMA = 1001;
	private static final int PHOTO_REQUEST_GALLERY = 1002;
	private static final int PHOTO_REQUEST_CUT = 1003;
	
	/**
	 * Owner pads; each constructor sets at most one, and which one is set decides the temp file,
	 * the upload call in onOK and what onExit does.
	 */
	userPad userpad=null;
	talkPad1 talk1=null;
	
	//---
	public picPad(Context context )
	{ 
		super(context);
	}
	public picPad(Context context, AttributeSet attrs)
    {
         super(context,attrs);
    }
	
	public picPad(Context context, bobo16Activity inbobo)
	{
		super(context);
		mbobo=inbobo; 
	}

	public picPad(Context context, bobo16Activity inbobo, talkPad1 inPad)
	{
		super(context);
		mbobo=inbobo; 
		talk1=inPad;
	}
	
	public picPad(Context context, bobo16Activity inbobo, userPad inPad)
	{
		super(context);
		mbobo=inbobo; 
		this.userpad=inPad;
	}

	/**
	 * Must run once after construction. The order matters: tempPath is chosen before showBody
	 * previews it, and setBmpBlank fills the icons before showTopBtns puts them into the header.
	 */
	public void init(String inTitle,String url) 
	{
    	String infService=Context.LAYOUT_INFLATER_SERVICE;
    	LayoutInflater li;
    	li=(LayoutInflater)getContext().getSystemService(infService);
    	li.inflate(R.layout.picpad, this,true); 
    	mTitle=inTitle;
    	tarUrl=url;
    	if( talk1 != null ) {
    		tempPath="3ebobo/pic_temp.jpg";
    	}
       setBmpBlank();
       showTopBtns();
       ShowBottomBtns();
       showBody();
	}
	
	// ------- 顶部 -------
    void showTopBtns()
    {
	   LinearLayout box1=(LinearLayout)findViewById(R.id.inputTopBox);
	   // Returns quietly when the inflated layout has no such box, for example before init has
	   // inflated it.
	   if(box1==null) return;
	   box1.removeAllViews();
	   box1.setBackgroundColor(Color.rgb(89, 120, 227));
	   
       ImageView img=new ImageView(mbobo);
       img.setBackgroundColor(Color.rgb(89, 120, 227));
       img.setImageBitmap(bmpBtn1);
       box1.addView(img);
       // The exit action fires on ACTION_DOWN, not on release; returning true claims the gesture
       // so the later ACTION_UP reaches this listener and restores the colour.
       img.setOnTouchListener(new View.OnTouchListener() 
       {
    	   public boolean onTouch(View v, MotionEvent event) 
    	   {
        		switch(event.getAction()) 
        		{		 
        		case MotionEvent.ACTION_DOWN: 
        			((ImageView)v).setBackgroundColor(Color.rgb(110, 110, 30));
        			onExit();
        			break;
        		case MotionEvent.ACTION_UP: 
        			((ImageView)v).setBackgroundColor(Color.rgb(89, 120, 227));
        			break;
        		}    		
        		return true;
        	} 		
       });	   
	   
	   // 标题
	    TextView text1=new TextView(mbobo);
	    text1.setText(mTitle);
	    text1.setTextSize(14);
	    text1.setBackgroundColor(Color.rgb(89, 120, 227));
	    text1.setGravity(Gravity.CENTER);   // 居 中 -----
	    text1.setHeight(mbobo.getPX(35));
	    // Leaves room for the two icons beside the title; with a minScreenWidth of 720 and
	    // getPX(90) of 180, the title is 540 pixels wide.
	    text1.setWidth(mbobo.minScreenWidth-mbobo.getPX(90));
		text1.setTextColor(Color.rgb(255, 255, 255));
		text1.setPadding(5, 5, 5, 5);
	    box1.addView(text1);	
 
	    // OK 
	    ImageView img2=new ImageView(mbobo);
	    img2.setBackgroundColor(Color.rgb(89, 120, 227));
	    img2.setImageBitmap(bmpBtn2);
	    box1.addView(img2);	
	    // Like the exit icon, OK runs on press, with ACTION_UP only resetting the highlight.
	    img2.setOnTouchListener(new View.OnTouchListener() 
	    {
	    	public boolean onTouch(View v, MotionEvent event) 
	    	{
	    		
	    		switch(event.getAction()) 
	    		{		 
	    		case MotionEvent.ACTION_DOWN: 
	    			((ImageView)v).setBackgroundColor(Color.rgb(100, 100, 30));
	    			onOK();
	    			break;
	    		case MotionEvent.ACTION_UP: 
	    			((ImageView)v).setBackgroundColor(Color.rgb(89, 120, 227));
	    			break;
	    		}    		
	    		return true;
	    	} 
	    });
    }
    
    
 // 显 示 -------
 	public void showTempFile()
 	{
 		try
 	    {
 			File file = new File(Environment.getExternalStorageDirectory(), tempPath);
 			if(file.exists() ) {
 			   String path1=file.getCanonicalPath();
 			   Options options = new Options();
 		       options.inJustDecodeBounds = false;
 		       // Decodes at full resolution, since inJustDecodeBounds is false and no inSampleSize
 		       // is set.
 		       Bitmap bmp0 = BitmapFactory.decodeFile(path1,options);
 		       iv_image.setImageBitmap(bmp0);
 			}
 	    }
 	    catch (Throwable e)
        {
        }    
 	}
 	
    // OK----------------
     public void onOK()
     {
	   if(talk1 != null)
	   {
		   talk1_addPic();
	   }
	   else 
	   {
		   try
		   {
			   File file = new File(Environment.getExternalStorageDirectory(), tempPath);
			   if(file.exists() == false) {
				   mbobo.ShowDlg1("头像文件不存在");
				   return;
			   }
			   String path1=file.getCanonicalPath();
			   // Passes the canonical absolute path and the target URL; any handling after the
			   // upload belongs to mLib.
			   mbobo.mLib.uploadIcon( path1,   tarUrl);
		   }
		   catch (Throwable e)
	        {
	        }    
	   }
    }
     
     //talk1 -------------- 上传到服务器中 ----------------- 
     public void talk1_addPic()
     {    	
    	 //上 传    		
 	    try
 	    {
 	    	File file = new File(Environment.getExternalStorageDirectory(), tempPath);
 	    	if(file.exists() == false) 
 	    	{
 				mbobo.ShowDlg1("图片文件不存在");
 				return;
 			}   
 			String path1 = file.getCanonicalPath();
  			mbobo.mLib.uploadPic_talk1( talk1, path1,   tarUrl);
		}
		catch (Throwable e)
	    {
	    } 
     }
     
    // Exit------------
    public void onExit()
    {
    	if(userpad!=null)
    	{
    		userpad.bmpLib.FreeBitmap_strMap();
    		userpad.showPic();
    		userpad.removeChangeNamePad();
    	}
    	else if(talk1!=null)
    	{
     		talk1.removePicPad();
    	} 
     } 
    
	 // ------- 主体 -------
   public void showBody()
   {
	   LinearLayout box1=(LinearLayout)findViewById(R.id.inputBodyBox);
	   if(box1==null) return;
	   box1.removeAllViews();
	   box1.setBackgroundColor(Color.rgb(240, 240, 240));
	   box1.setPadding(mbobo.getPX(30), mbobo.getPX(10),
			   mbobo.getPX(30), mbobo.getPX(10));
	   box1.setOnClickListener(
			   new View.OnClickListener()	
	   {
			public void onClick(View v) {  
			}
		});
	   
	   //--------------
	   // 头像预览
	    iv_image=new ImageView(mbobo);
	    iv_image.setBackgroundResource(R.drawable.bolder01);
   		box1.addView(iv_image);	 
	   
   		//-----------------------------
   		// 显示当前上传的头像
   		showTempFile();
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
 	           // createBitmap can hand back the source itself when nothing changes, so the source
 	           // is recycled only when a new bitmap was made; otherwise the icon would be recycled
 	           // too.
 	           if(bmpBtn1 != bmp0) bmp0.recycle();
  	           
 	          bmp0 = BitmapFactory.decodeResource(
 	                mbobo.getResources(), R.drawable.top_ok);
 	           scaleWidth =  (float)mbobo.getPX(45)/ (float)bmp0.getWidth(); 
 		       scaleHeight = (float)mbobo.getPX(45) / (float)bmp0.getHeight(); 
 	           
 		       Matrix matrix2 = new Matrix();
 	           matrix2.postScale(scaleWidth, scaleHeight); 
 		       bmpBtn2= Bitmap.createBitmap(bmp0, 0,0, bmp0.getWidth(),
 	        		   bmp0.getHeight(), matrix2, true);	 
 		       if(bmpBtn2 != bmp0) bmp0.recycle();
  	   	   }
  	       catch (Throwable e)
           {
           } 
	   }
   }
   
   
  
   /**
    * 从相册得到图片
    */
   public void gallery() 
   {
       Intent intent = new Intent(Intent.ACTION_PICK);
       intent.setType("image/*");
       //开启一个带有返回值的Activity，请求码为PHOTO_REQUEST_GALLERY
       mbobo.startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
   }
   /**
    * 从相机获取
    */
   public void camera()
   {
       Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
       //判断存储卡是否可以用，可用进行存储
       if (hasSdcard())
       {   
           tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
           Uri uri = Uri.fromFile(tempFile);
           intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
       }
       
       mbobo.startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
   }
   /**
    * 剪切图片
    */
   private void crop(Uri uri) 
   {
       //裁剪图片意图
       Intent intent = new Intent("com.android.camera.action.CROP");
       intent.setDataAndType(uri, "image/*");
       intent.putExtra("crop", "true");
       intent.putExtra("aspectX", 1);
       intent.putExtra("aspectY", 1);
       // 裁剪图片的尺寸
       intent.putExtra("outputX", 350);
       intent.putExtra("outputY", 350);
       // 发送数据
       intent.putExtra("outputFormat", "JPEG");
       intent.putExtra("noFaceDetection", true);
       intent.putExtra("return-data", true);
       
       //开启一个带有返回值的Activity，请求码为PHOTO_REQUEST_CUT
       mbobo.startActivityForResult(intent, PHOTO_REQUEST_CUT); 
   }
   /**
    * 判断sdcard是否被挂载
    */
   private boolean hasSdcard()
   {
       if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
       {
           return true;
       }
       else 
       {
           return false;
       }
   }
   
   /**
    * Drives a chain: a gallery pick or camera shot goes to crop, and the crop result is saved to
    * tempPath and previewed. resultCode is not checked, so a cancelled pick only ends the chain
    * through a null data Intent.
    */
   protected void onActivityResult_icon(int requestCode, int resultCode, Intent data) 
   {
       if( requestCode == PHOTO_REQUEST_GALLERY ) 
       {
           if(data != null) 
           {
               Uri uri = data.getData();
               crop(uri);
           }
       }
       else if( requestCode == PHOTO_REQUEST_CAREMA )
       {
           if( hasSdcard() ) {
               // Crops the file the camera wrote through EXTRA_OUTPUT.
               crop(Uri.fromFile(tempFile));
           } else {
        	   mbobo.ShowDlg1("未找到存储卡，无法存储照片！"); 
           }
           
       }
       else if( requestCode == PHOTO_REQUEST_CUT )
       {
           if(data != null)
           {
               // 拿到剪切数据
               Bitmap bitmap = data.getParcelableExtra("data");
               // 保存并显示图片
               boolean bTurn = saveBitmapToJpg(bitmap,tempPath);
               if( bTurn )
            	   iv_image.setImageBitmap(bitmap);
               else
            	   mbobo.ShowDlg1("照片选取未成功！"); 
           }
           // 删除临时文件
           try
           {
           	// Deletes the camera's full-size shot once the crop result has come back.
           	tempFile.delete();
           }
           catch(Exception ex)
           {
         	  ex.printStackTrace();
           }
       }
   }
   /**
    * Skips cropping: it decodes the whole image from the picked content URI, or from tempFile for
    * the camera, saves it to tempPath and previews it. Any exception, including a null data
    * Intent, is swallowed and leaves the preview unchanged.
    */
   protected void onActivityResult_pic(int requestCode, int resultCode, Intent data) 
   {
      if( requestCode == PHOTO_REQUEST_GALLERY )
       {
    	  try
    	  {
    		  Uri uri = data.getData();
    		  ContentResolver cr = mbobo.getContentResolver();
              Bitmap bitmap = BitmapFactory.decodeStream(
              cr.openInputStream(uri));
  
              // The full decoded bitmap is saved unscaled, so its size follows the source image.
              boolean bTurn = saveBitmapToJpg(bitmap,tempPath);
              if( bTurn )
            	  iv_image.setImageBitmap(bitmap);
              else
            	  mbobo.ShowDlg1("照片选取未成功！"); 
           }
           catch (Throwable e)
           {
           }
       
           // 删除临时文件
           try
           {
            	tempFile.delete();
           }
           catch(Exception ex)
           {
         	  ex.printStackTrace();
            }   
       }
      else if( requestCode == PHOTO_REQUEST_CAREMA )
       {
    	  try
    	  {
    		  Uri uri = Uri.fromFile(tempFile);
    		  ContentResolver cr = mbobo.getContentResolver();
              Bitmap bitmap = BitmapFactory.decodeStream(
              cr.openInputStream(uri));
  
              boolean bTurn = saveBitmapToJpg(bitmap,tempPath);
              if( bTurn )
            	  iv_image.setImageBitmap(bitmap);
              else
            	  mbobo.ShowDlg1("照片选取未成功！"); 
           }
           catch (Throwable e)
           {
           }
       
           // 删除临时文件
           try
           {
            	tempFile.delete();
           }
           catch(Exception ex)
           {
         	  ex.printStackTrace();
            }   
       }
      else if( requestCode == SELECT_PIC_BY_PICK_PHOTO )
       {
    	  try
    	  {
    		  Uri uri = data.getData();
    		  ContentResolver cr = mbobo.getContentResolver();
              Bitmap bitmap = BitmapFactory.decodeStream(
              cr.openInputStream(uri));
  
              boolean bTurn = saveBitmapToJpg(bitmap,tempPath);
              if( bTurn )
            	  iv_image.setImageBitmap(bitmap);
              else
            	  mbobo.ShowDlg1("照片选取未成功！"); 
           }
           catch (Throwable e)
           {
           }
       
           // 删除临时文件
           try
           {
            	tempFile.delete();
           }
           catch(Exception ex)
           {
         	  ex.printStackTrace();
            }   
       }
   }
    
   /**
    * 保存方法
    */
   public boolean saveBitmapToJpg(Bitmap mBitmap, String path)
   {
       boolean bRet=false;
       Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
         
       try 
       {
           //生成文件  如果文件存在则删除
    	   File file = new File( Environment.getExternalStorageDirectory(),path);
    	   file.delete();
           FileOutputStream out = new FileOutputStream(file);
          
           //压缩文件
           mBitmap.compress(Bitmap.CompressFormat.JPEG, 20, out);
           out.flush();
           out.close();
           bRet=true;
       } 
       catch (Throwable e)
       {
      	  bRet=false;
       }      
       return bRet;
    }

   
  // -------------------------------------------------------
  // 清理内存 
  // -------------------------------------------------------
  	public void clearMemory()
  	{
  		if(bmpBtn1!=null) bmpBtn1.recycle();
  		if(bmpBtn2!=null) bmpBtn2.recycle();
  	}

	
	
	  /**
	   * Builds one table row with the camera and gallery buttons, each half of minScreenWidth
	   * wide. Unlike the header icons, these start their action on ACTION_UP, so a press only
	   * changes the background.
	   */
	  public void ShowBottomBtns()//写底部按钮
		    {
		        TableLayout box1=(TableLayout)findViewById(R.id.picBtmBox);
		        if(box1==null) return;
		        box1.removeAllViews();
		        box1.setStretchAllColumns(true);
		        

		        
		        TableRow tableRow1=new TableRow(mbobo);
		        TextView Btn1=new TextView(mbobo);
		        Btn1.setText("拍摄头像"); 
		        Btn1.setTextSize(12);
		        Btn1.setGravity(Gravity.CENTER);
		        Btn1.setTextColor(Color.rgb(0, 0, 255));
		        Btn1.setWidth(mbobo.minScreenWidth/2);
		        Btn1.setHeight(mbobo.getPX(45));
		        Btn1.setBackgroundResource(R.drawable.btn01);
		        Btn1.setClickable(true);
		        Btn1.setOnTouchListener(new View.OnTouchListener() {
		      	   public boolean onTouch(View v, MotionEvent event) {
		      		
		      		switch(event.getAction()) {		 
		      		case MotionEvent.ACTION_DOWN: 
		      			((TextView)v).setBackgroundResource(R.drawable.btn01_1);
		      			break;
		      		case MotionEvent.ACTION_UP: 
		      			((TextView)v).setBackgroundResource(R.drawable.btn01);
		      			camera();
		      			break;
		      		}    		
		      		return true;
		      	} 
		      });   
		        tableRow1.addView(Btn1);
		        
		        TextView Btn2=new TextView(mbobo);
		        Btn2.setText("从图库选"); 
		        Btn2.setWidth(mbobo.minScreenWidth/2);
		        Btn2.setHeight(mbobo.getPX(45));
		        Btn2.setTextSize(12);
		        Btn2.setGravity(Gravity.CENTER);
		        Btn2.setTextColor(Color.rgb(0, 0, 255));
		        Btn2.setBackgroundResource(R.drawable.btn01);
		        Btn2.setClickable(true);
		        Btn2.setOnTouchListener(new View.OnTouchListener() {
		      	   public boolean onTouch(View v, MotionEvent event) {
		      		
		      		switch(event.getAction()) {		 
		      		case MotionEvent.ACTION_DOWN: 
		      			((TextView)v).setBackgroundResource(R.drawable.btn01_1);
		      			break;
		      		case MotionEvent.ACTION_UP: 
		      			((TextView)v).setBackgroundResource(R.drawable.btn01);
		      			gallery();
		      			break;
		      		}    		
		      		return true;
		      	} 
		      });     
		        tableRow1.addView(Btn2);

		        box1.addView(tableRow1,new TableLayout.LayoutParams(FP,WC));
		    }
		
	
}
