/*
 * ImageView that shows a drawable resource or a given bitmap scaled to a requested size. Each
 * setter decodes or takes the source, builds a scaled copy through a Matrix, keeps it in resizeBmp
 * and displays it; the resource-based setters also make the view clickable. clearMemory recycles
 * the kept copy.
 */
package com.telmerix.juju99;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

public class myImageBtn extends ImageView{
    int mywidth=100;
    int myheight=100;
    /**
     * The scaled bitmap currently set on the view; clearMemory recycles it and nulls the field
     * without changing what the view displays.
     */
    Bitmap resizeBmp=null;

	public myImageBtn(Context context){
		super(context);
	}
	public myImageBtn(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	public myImageBtn(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}
	public void clearMemory(){
		// The isRecycled check lets clearMemory be called more than once.
		if(resizeBmp!=null && resizeBmp.isRecycled()==false){
			resizeBmp.recycle();
			resizeBmp=null;
		}
	}

	/**
	 * Keeps the aspect ratio by using the width ratio for both axes: a 200×80 resource with width
	 * 100 gives scale 0.5 and a 100×40 image.
	 */
	public void setImageAndSize(int picID,int width){
	      Bitmap bmp0=BitmapFactory.decodeResource(getResources(), picID);
		  int width1=bmp0.getWidth();
		  int height1=bmp0.getHeight();
		  this.mywidth=width;
		  float scale1 =(float)width/width1;
		  Matrix matrix=new Matrix();
		  matrix.postScale(scale1, scale1);
		  resizeBmp=null;
		  // The last argument turns on filtering so scaled pixels are smoothed.
		  resizeBmp=Bitmap.createBitmap(bmp0,0,0,width1,height1,matrix,true);
		  // The source is recycled after scaling, unless createBitmap returned the same object
		  // when the scale is 1.
		  if(resizeBmp!=bmp0) bmp0.recycle();
		  this.setImageBitmap(resizeBmp);
		  this.setClickable(true);	
	}
	/**
	 * Scales each axis separately, so the aspect ratio can change: 200×80 to 100×100 uses 0.5 and
	 * 1.25.
	 */
	public void setImageAndSize(int picID,int width,int height){
	      Bitmap bmp0=BitmapFactory.decodeResource(getResources(), picID);
		  int width1=bmp0.getWidth();
		  int height1=bmp0.getHeight();
		  this.mywidth=width;
		  float scale1 =(float)width/width1;
		  float scale2 =(float)height/height1;
		  Matrix matrix=new Matrix();
		  matrix.postScale(scale1, scale2);
		  resizeBmp=null;
		  resizeBmp=Bitmap.createBitmap(bmp0,0,0,width1,height1,matrix,true);
		  if(resizeBmp != bmp0) bmp0.recycle();
		  this.setImageBitmap(resizeBmp);
		  this.setClickable(true);	
	}
	
	/**
	 * Keeps the aspect ratio from the height instead: 200×80 with btnheight 40 gives 100×40;
	 * mywidth is left unchanged here.
	 */
	public void setImageAndHeight(int picID,int btnheight){
	      Bitmap bmp0=BitmapFactory.decodeResource(getResources(), picID);
    	  int height1=bmp0.getHeight();
		  int width1=bmp0.getWidth();
		  float scale1 =(float)btnheight/height1;
		  Matrix matrix=new Matrix();
		  matrix.postScale(scale1, scale1);
		  resizeBmp=null;
		  resizeBmp=Bitmap.createBitmap(bmp0,0,0,width1,height1,matrix,true);
		  if(resizeBmp != bmp0) bmp0.recycle();
		  this.setImageBitmap(resizeBmp);
		  this.setClickable(true);	
	}

	/**
	 * Same steps as setImageAndSize with a width only.
	 */
	public void refreshImageAndSize(int picID,int width){
	      Bitmap bmp0=BitmapFactory.decodeResource(getResources(), picID);
		  int width1=bmp0.getWidth();
		  int height1=bmp0.getHeight();
		  this.mywidth=width;
		  float scale1 =(float)width/width1;
		  Matrix matrix=new Matrix();
		  matrix.postScale(scale1, scale1);
		  resizeBmp=null;
		  resizeBmp=Bitmap.createBitmap(bmp0,0,0,width1,height1,matrix,true);
		  if(resizeBmp != bmp0) bmp0.recycle();
		  this.setImageBitmap(resizeBmp);
		  this.setClickable(true);	
	}
	
	/**
	 * Like the two-size setter but for a bitmap the caller already has; it does not set the view
	 * clickable.
	 */
	public void setBmpAndSize(Bitmap bmp0,int width,int height){
		  int width1=bmp0.getWidth();
		  int height1=bmp0.getHeight();
		  this.mywidth=width;
		  float scale1 =(float)width/width1;
		  float scale2 =(float)height/height1;
		  Matrix matrix=new Matrix();
		  matrix.postScale(scale1, scale2);
		  resizeBmp=null;
		  resizeBmp=Bitmap.createBitmap(bmp0,0,0,width1,height1,matrix,true);
		  // The caller's bitmap is recycled here unless it is shown as is, and must not be used afterward.
		  if(resizeBmp!=bmp0) bmp0.recycle();
		  this.setImageBitmap(resizeBmp);
	}


}
