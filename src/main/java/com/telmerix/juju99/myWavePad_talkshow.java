/*
 * A custom view that draws a horizontal progress bar over an optional dark background, with a
 * small title at the lower left and a group title centred in the middle. init must run before
 * layout and drawing, because onMeasure reports the width and height it stores and onDraw asks the
 * activity it stores for the font offset. The other setters store a value and, except setClr, call
 * invalidate so the next onDraw repaints with it.
 */
package com.telmerix.juju99;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class myWavePad_talkshow extends View {
		private bobo16Activity mbobo = null;
	    private int mWidth;
	    public int mHeight;//高度,宽度(正常一直不变的)
	    private Paint mPaint = null;
	    private float sin = 1.0f;
	    private String mTitle = "";
		private int fontSize = 35;
		private float fontY = -1;
		
		String gTitle = "公共群";

	    public int mSegBegin = 0;            //进度条起点
	    public int mSegEnd = 0;            //进度条终点
	    public int mCurX=0;//当前的位置，一般在进度条终点之间
	    private int isShowBk=0;//是否显示背景色
	    //进度条的颜色
	    int iAlpha   = 255;
	    int rColor   = 150;
	    int gColor   = 150;
	    int bColor   = 150;
		
	    public myWavePad_talkshow(Context context) {
			super(context);
		}
		
		public myWavePad_talkshow(Context context, AttributeSet attrs) {
	        super(context, attrs);
	    }
		
	    public myWavePad_talkshow(Context context, AttributeSet attrs, int defStyle){
	        super(context, attrs, defStyle);
	    }
	    /**
	     * 设置进度条的颜色
	     */
	    public void setClr(int inA,int inR,int inG,int inB)
	    {
	    	// No invalidate here, so the new colour only shows on the next redraw caused by
	    	// another setter or by the system.
	    	iAlpha   = inA;
		    rColor   = inR;
		    gColor   = inG;
		    bColor   = inB;
	    }
	    public void setTitle(String inTitle)
	    {
	    	mTitle = inTitle;
	    	invalidate();
	    }
	    public void setGTitle(String inTitle)
	    {
	    	gTitle = inTitle;
	    	invalidate();
	    }
	    /**
	     * 设置进度条的当前位置
	     * @param x 占宽度的比例
	     */
		public void setCurX(float x)
		{
	        // x is a fraction of the width set by init; for example, a width of 400 and x = 0.25
	        // give mCurX = 100.
	        mCurX=(int)(mWidth*x);
			invalidate();
		}
		
		public void setBeginAndEnd(int inBegin,int inEnd)
		{
			mSegBegin = inBegin;
			mSegEnd   = inEnd;
	        invalidate();
		}
		/**
		 * 设置背景颜色
		 * @param bkstyle(0,不显示,1,不透明,大于1,作为alpha传进去)
		 */
		public void setBkColor(int bkstyle)
		{
			try {
				isShowBk = bkstyle;
				invalidate();
			} catch (Throwable e) {
			}
		}
		
		public void init(bobo16Activity inbobo,int inWidth,int inHeight,String inTitle)
		{
	        mbobo = inbobo;
	        mWidth = inWidth;
	        mHeight = inHeight;
			gTitle = inTitle;
	    }
	    @Override
	    protected void onDraw(Canvas canvas) {
	        super.onDraw(canvas);
			
	        if (mPaint == null) {
	            mPaint = new Paint();
	            mPaint.setStyle(Paint.Style.FILL);
	            mPaint.setAntiAlias(true);
	            mPaint.setARGB(255, 255, 255, 200);
	        }
	        //背景色
	        if(isShowBk==1){
	        	mPaint.setARGB(255, 17, 17, 17);
	        	canvas.drawRect(new Rect(0, 0, mWidth, mHeight), mPaint);
	        }else if(isShowBk>1){
	        	mPaint.setARGB(isShowBk, 17, 17, 17);
	        	canvas.drawRect(new Rect(0, 0, mWidth, mHeight), mPaint);
	        }
	        
	        // The bar spans mCurX pixels from the left edge, and sin is 1, so it fills the full
	        // height.
	        if (mCurX > 0) {
	        	mPaint.setARGB(iAlpha, rColor, gColor, bColor);
	            canvas.drawRect(new Rect(0, 0, mCurX, (int) (mHeight * sin)), mPaint);
	        }
	        
	        
	        mPaint.setARGB(255, 255, 255, 255);       
			mPaint.setTextAlign(Paint.Align.LEFT);
			mPaint.setStyle(Paint.Style.FILL); 
			mPaint.setTextSize(fontSize); 
			// -1 marks the offset as not yet computed, so it is fetched once at fontSize and then
			// reused on every later draw.
			if (fontY == -1) {
				fontY = mbobo.getFontY(mPaint, fontSize);
			}
			canvas.drawText(mTitle, 10, mHeight-fontY/2-10, mPaint);
			
			mPaint.setARGB(255, 255, 255, 255);       
			mPaint.setTextAlign(Paint.Align.CENTER);
			mPaint.setStyle(Paint.Style.FILL); 
			mPaint.setTextSize(fontSize); 
			
	        
			// With CENTER alignment, x = mWidth/2 centres the text, and the baseline sits fontY/2
			// below the vertical middle.
			canvas.drawText(gTitle, mWidth/2,mHeight/2+fontY/2, mPaint);
	    }
	    
	    @Override
	    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	        // The measure specs are ignored, so the view always asks for the size passed to init.
	        setMeasuredDimension(mWidth, mHeight);
	    }

}
