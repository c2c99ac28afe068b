/*
 * Draws a solid horizontal bar from the left edge, whose length is a fraction of a fixed width.
 * setChiCun sets the size the view reports when measured, and setCurX turns a 0..1 ratio into a
 * pixel end point. onDraw then fills from 0 to that end in the set RGB colour at full opacity,
 * unless the bar is hidden.
 */
package com.telmerix.juju99;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

/**
 * 课程视频上方的进度条：按播放比例画一条实心条
 */
public class mySeekBar_point extends View {
		bobo16Activity mbobo = null;
	    private int mWidth = 0;
	    private int mHeight = 0;//由setChiCun设定的固定宽高
	    private Paint mPaint = null;
	    private boolean isVisible = true;//false时什么都不画
	    public int mCurX = 0;//当前的位置(像素)
	    //进度条的颜色
	    int rColor   = 0;
	    int gColor   = 160;
	    int bColor   = 230;

	    public mySeekBar_point(Context context, bobo16Activity inbobo) {
			super(context);
			mbobo = inbobo;
		}
	    /**
	     * 设置进度条的宽高
	     */
	    public void setChiCun(int inWidth, int inHeight)
	    {
	    	mWidth = inWidth;
	    	mHeight = inHeight;
	    	requestLayout();
	    }
	    /**
	     * 设置进度条的颜色
	     */
	    public void setColor(int inR, int inG, int inB)
	    {
	    	rColor = inR;
	    	gColor = inG;
	    	bColor = inB;
	    	invalidate();
	    }
	    public void setVisible(boolean inVisible)
	    {
	    	isVisible = inVisible;
	    	invalidate();
	    }
	    /**
	     * 设置进度条的当前位置
	     * @param x 占宽度的比例(0..1)
	     */
		public void setCurX(float x)
		{
	        // Uses the width at call time: a width of 300 and x of 0.5 give 150. A later setChiCun
	        // leaves the pixel length as it is until the next call.
	        mCurX = (int)(mWidth*x);
			invalidate();
		}
		public void setCurX(int x)
		{
			// The int is taken as the same ratio as the float form, so 0 empties the bar and 1
			// fills the width.
			setCurX((float)x);
		}
	    @Override
	    protected void onDraw(Canvas canvas) {
	        super.onDraw(canvas);
	        if (isVisible == false) return;
	        if (mPaint == null) {
	            mPaint = new Paint();
	            mPaint.setStyle(Paint.Style.FILL);
	            mPaint.setAntiAlias(true);
	        }
	        // Nothing is drawn at zero or negative length.
	        if (mCurX > 0) {
	        	mPaint.setARGB(255, rColor, gColor, bColor);
	            canvas.drawRect(new Rect(0, 0, mCurX, mHeight), mPaint);
	        }
	    }
	    
	    @Override
	    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	        // Ignores the parent's measure specs and reports the setChiCun size, which is 0 by 0
	        // until that method is called.
	        setMeasuredDimension(mWidth, mHeight);
	    }
}
