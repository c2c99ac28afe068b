/*
 * Custom view that draws an amplitude strip from single-digit samples, with overlays for a looped
 * segment and the play position. init fixes the measured size, setBeginAndEnd loads samples from a
 * string, and setSeg2* and setCurX move the loop bounds and cursor. Most setters invalidate so
 * onDraw repaints. onDraw draws the translucent loop box and the cursor fill first, then the wave
 * bars on top.
 */
package com.telmerix.juju99;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class myWavePad1 extends View {

    public int mHeight = 0;
    private int mWidth = 0;

    public int []waveheight = null;
    /**
     * Sample count; sample i is drawn at x = mWidth*i/mDataLen. setBeginAndEnd replaces it and
     * zeroWavePad sets it to 0.
     */
    public int mDataLen     = 2402;

    private bobo16Activity mbobo = null;
    
    private  Paint   mPaint = null;

    /**
     * Loop state: Seg2Pos1 and Seg2Pos2 are pixel x bounds for the box, while seg2Len1 and
     * seg2Len2 are the matching sample indices showWave uses to split the bars.
     */
    private  boolean isSeg2Loop = false;
    private  int Seg2Pos1 = 0;
    private  int Seg2Pos2 = 0;
    private  int seg2Len1 = 0;
    private  int seg2Len2 = 0;
    /**
     * Fraction of mHeight covered by the overlays: 1.0 by default, a third after setAbPad.
     */
    private float sin = 1.0f;

    /**
     * mSegBegin and mSegEnd hold the span given to setBeginAndEnd; mCurX is the cursor in pixels.
     */
    public int mSegBegin = 0;
    public int mSegEnd = 0;
    public int mCurX = 0;

    private int isABPad = 0;

    public char[] wavedata = null;

    public myWavePad1(Context context) {
        super(context);

    }

    public myWavePad1(Context context, AttributeSet attrs) {
        super(context, attrs);

    }
    
	public  myWavePad1(Context context, AttributeSet attrs,int defStyle) 
	{ 
		super(context, attrs, defStyle); 

	} 

    /**
     * With mWidth 400, mDataLen 2402, f1 0.25 and f2 0.5, the box spans pixels 100 to 200 and the
     * samples split at 600 and 1201. Capping f2 at 1.0 keeps seg2Len2 within mDataLen.
     */
    public void setSeg2LoopArea(boolean isbl,float f1,float f2)
    {
        isSeg2Loop = isbl;
        if (f2 > 1.0f) f2 = 1.0f;
        Seg2Pos1  = (int)(mWidth * f1);
        Seg2Pos2  = (int)(mWidth * f2);

        seg2Len1  = (int)(mDataLen * f1);
        seg2Len2  = (int)(mDataLen * f2);

        invalidate();
    }

    public void setAbPad(int inAb)
    {
        isABPad = inAb;
        sin = 0.33333f;
    }

    /**
     * Sets the loop start in pixels and stretches the end to the right edge until setSeg2BPos
     * narrows it; the sample indices are left as they were.
     */
    public void setSeg2APos(boolean isbl,float pos)
    {
        isSeg2Loop = isbl;
        Seg2Pos1  = (int)pos;
        Seg2Pos2  = mWidth;

        invalidate();
    }

    public void setSeg2BPos(boolean isbl,float pos)
    {
        isSeg2Loop = isbl;
        Seg2Pos2  = (int)pos;
        invalidate();
    }

    /**
     * x is a fraction of the width, so 0.5 on a 400-pixel view puts the cursor at 200.
     */
    public void setCurX(float x)
    {
          mCurX = (int)(mWidth * x);
          invalidate();
    }

    public void zeroWavePad()
    {
        Seg2Pos1  = 0;
        Seg2Pos2  = 0;
        seg2Len1  = 0;
        seg2Len2  = 0;

        mDataLen = 0;

        mSegBegin = 0;
        mSegEnd = 0;

        mCurX = 0;
        isSeg2Loop = false;
        invalidate();
    }

    /**
     * Clears the loop, then loads samples only when the span is at least 10 and below 60000;
     * otherwise the earlier samples remain. The string holds two characters per sample and only
     * the first is parsed, so "3a7b" gives samples 3 and 7. A non-digit stops parsing and leaves
     * the remaining samples at 0.
     */
    public void setBeginAndEnd(int inBegin,int inEnd,String inWave)
    {
        mSegBegin = inBegin;
        mSegEnd   = inEnd;
        
        setSeg2LoopArea(false,0.0f,0.0f);
        if (mSegEnd - mSegBegin < 10 ||  mSegEnd - mSegBegin >= 60000 )
            return;

        int i = mSegBegin / 30000;
        int i1 = mSegEnd / 30000;
        {
            mDataLen = inWave.length() / 2;
            waveheight = null;
          
            waveheight = new int[mDataLen];
            try{
                for (int i2 = 0; i2 < mDataLen; i2++) {
                    String ss = inWave.substring(i2 * 2, i2 * 2 + 1);
                    waveheight[i2] = Integer.parseInt(ss);
                }
           } catch(Throwable e){}
            invalidate();
        }


    }

    /**
     * Must run before layout, because onMeasure reports exactly these sizes and the setters scale
     * by mWidth.
     */
    public void init(bobo16Activity inbobo,int inWidth,int inHeight) 
    {

        mbobo = inbobo;
        mWidth = inWidth;
        mHeight = inHeight;

    }

    /**
     * Each sample becomes a vertical bar centered at mHeight/6 (integer division) with half-length
     * (mHeight/6)*v/20, so with mHeight 120 a sample of 10 runs from y 10 to 30. Bars before and
     * after the loop are drawn first, then the loop range, and negative samples from seg2Len2 on
     * are set to 0 in the array. mPaint must already exist, which onDraw ensures.
     */
    public void showWave(Canvas canvas) {

         if (waveheight == null) return;

         int showx = 0;
         float f1=0,f2=0;

         mPaint.setARGB(255, 0, 0, 0);

         int iii = 0;
         for (iii = 0; iii < seg2Len1; iii++)
         {
                showx = mWidth * iii / mDataLen ;
                f1 =  mHeight / 6*(1.0f - waveheight[iii]/20.0f);
                f2 =  mHeight / 6*(1.0f + waveheight[iii]/20.0f);
                canvas.drawLine(showx,f1,showx,f2,mPaint);
          }

          for (iii = seg2Len2; iii < mDataLen; iii++)
          {
                showx = mWidth * iii / mDataLen ;

                if (waveheight[iii] < 0) waveheight[iii] = 0;

                f1 =  mHeight / 6*(1.0f - waveheight[iii]/20.0f);
                f2 =  mHeight / 6*(1.0f + waveheight[iii]/20.0f);
                canvas.drawLine(showx,f1,showx,f2,mPaint);
          }

          mPaint.setARGB(255, 0, 0, 0);

          for (iii = seg2Len1; iii < seg2Len2; iii++)
          {
                showx = mWidth * iii / mDataLen ;
                f1 =  mHeight / 6*(1.0f - waveheight[iii]/20.0f);
                f2 =  mHeight / 6*(1.0f + waveheight[iii]/20.0f);
                canvas.drawLine(showx,f1,showx,f2,mPaint);
          }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // The Paint is created on the first draw and reused; its color is set again before each
        // use.
        if (mPaint == null) {
            mPaint = new Paint();
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setAntiAlias(true);
            mPaint.setARGB(255, 255, 255, 200);
        }

        float f1,f2;

        f1 = 4.0f;
        // Both branches give mHeight*sin, so the overlay height depends only on sin.
        f2 = isSeg2Loop ? mHeight * sin  : mHeight * sin ;

        if (isSeg2Loop) {
            mPaint.setARGB(80, 0, 0,0);
            canvas.drawRect(new Rect((int)Seg2Pos1, (int)f1, (int)Seg2Pos2, (int)f2), mPaint);
        }

        f1 = 0;
        f2 = isSeg2Loop ? mHeight * sin : mHeight * sin;
        // The cursor fill depends on isABPad. With a loop set, 3 draws yellow from the loop start
        // to the cursor only while the cursor is inside the loop, and other positive values draw a
        // dark fill there or a thin line outside it. Otherwise, including when no loop is set, the
        // fill runs from the left edge to the cursor.
        if (mCurX > 0) {

            if (isABPad == 3 && isSeg2Loop )
            {
                if ( mCurX >= Seg2Pos1 &&  mCurX <= Seg2Pos2) {
                    mPaint.setARGB(200, 255, 255, 0);
                    canvas.drawRect(new Rect((int) Seg2Pos1, (int) f1, (int) mCurX, (int) f2), mPaint);
                }
            }
            else
            if (isABPad > 0 && isSeg2Loop )
            {
                if ( mCurX >= Seg2Pos1 &&  mCurX <= Seg2Pos2) {
                    mPaint.setARGB(80, 0, 0,0);
                    canvas.drawRect(new Rect((int) Seg2Pos1, (int) f1, (int) mCurX, (int) f2), mPaint);
                }
                else
                {
                    mPaint.setARGB(80, 0, 0,0);
                    canvas.drawLine(mCurX,0,mCurX,(int) f2,mPaint);
                }
            }
            else {
                mPaint.setARGB(100, 255, 255, 100);
                canvas.drawRect(new Rect((int) f1, 4, (int) mCurX, (int) f2), mPaint);
            }

        }

        showWave(canvas);

        mPaint.setARGB(255, 255, 255, 255);
        mPaint.setStyle(Paint.Style.FILL);

        // 字体大小
        mPaint.setTextSize(16);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec)
    {
         // Size comes only from init and ignores the parent's measure specs, so before init the
         // view is 0 by 0.
         setMeasuredDimension(mWidth,mHeight);
    }
}
