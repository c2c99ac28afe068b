/*
 * A custom View that draws a waveform strip from a char array, one char per sample, over two
 * translucent rounded background halves. waveStrToArr loads the array, addNewPoint1 marks a sample
 * with 255 and cutPoint resets marked samples in a range to 1. setCurX moves a red play line that
 * is drawn only while playing, with two text labels when looping is on. init must be called before
 * anything shows, because onDraw returns early while mbobo is null. The size is fixed by mWidth
 * and mHeight through onMeasure.
 */
package com.telmerix.juju99;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

//=================== recWaveView
public class recWaveView extends View {

    public recWaveView(Context context) {
        super(context);
    }
    public recWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * Stores the fixed size and the P1..P2 range that setCurX maps onto the width; mbobo stays
     * null here, so the view draws nothing until init.
     */
    public recWaveView(Context context, String inTimeStr, int width, int height, int P1, int P2) {
        super(context);
        timeStr = inTimeStr;
        mWidth = width;
        mHeight = height;
        mP1 = P1;
        mP2 = P2;
    }
    bobo16Activity mbobo = null;
    private int isShowMove = 0;
    private Paint mPaintBk = null;
    private Paint mPaintBk2 = null;
    private Paint mPaintWave = null;
    private Paint mPaintLine = null;
    private Paint mPaintText = null;
    public int mWidth = 400; //child Width
    private int mHeight = 90;
    /**
     * Pixel x of the play line, set by setCurX.
     */
    private int mNow = 0;
    private boolean isPlaying = false;
    private boolean isLoop = true;
    int segID = -1; //seg ID
    public int mP1 = 0;
    public int mP2 = 0;

    /**
     * One char per sample: 1..250 is drawn as a bar, 0 and 251..255 draw nothing, and 255 is the
     * value addNewPoint1 uses for a marked point.
     */
    private char[] waveheight = null;
    /**
     * The default of 2400 holds until waveStrToArr replaces it with the data length; it is used
     * both to map pixels to indices and as the array bound.
     */
    private int mDataLen = 2400;
    String timeStr = "";

    //-----------------------------------------------------
    public void waveStrToArr(String dataStr) {
        try {
            // An empty string or a width of 10 or less keeps the previous array and length; a null
            // string throws inside the try and is swallowed by the catch.
            if (dataStr.equals("")) return;
            if (mWidth <= 10) return;
            mDataLen = dataStr.length();
            if (mDataLen==0) return;
            waveheight = dataStr.toCharArray();
        } catch (Throwable t) {}
    }

    //-----------------------------------------------------
    public void setID(int inID) {
        segID = inID;
    }
    public void init(bobo16Activity inbobo, String inStr) {
        mbobo = inbobo;
        waveStrToArr(inStr);
    }

    //-----------------------------------------------------
    public String OutputWaveData() {
        // With nothing loaded, this allocates mDataLen+2 zero chars, so the returned string is two
        // chars longer than mDataLen; otherwise it has the loaded length.
        if (waveheight==null) {
            waveheight = new char[mDataLen+2];
            for (int ii=0;ii<mDataLen;ii++) waveheight[ii] = '\0';
        }
        String outstr = new String(waveheight);
        return outstr;
    }

    //-----------------------------------------------------
    public void addNewPoint() {
        if (isShowMove==2) {
            invalidate(); //refresh
        }
    }
    //-----------------------------------------------------
    public void addNewPoint1(float x) { //add new point x
        // Maps pixel x to a sample index; with 2400 samples and a width of 400, x=100 gives index
        // 600.
        int data111 = (int)((float)mDataLen*x/mWidth); //update data[data111]
        if (waveheight!=null && data111 >=0 && data111 < mDataLen) {
            // onDraw skips values above 250, so a marked sample shows as a gap.
            waveheight[data111] = (char)255;
        }
        invalidate(); //refresh
    }

    //-----------------------------------------------------
    public void cutPoint(float x1, float x2) { //cut points
        // Both ends become sample indices in ascending order whichever way they are given; on the
        // same scale, x1=50 and x2=20 give 120..300.
        int data1 = (int)(Math.min(x1,x2) * mDataLen / mWidth);
        int data2 = (int)(Math.max(x1,x2) * mDataLen / mWidth);
        int ii;
        // The start is clamped to 0, the end is inclusive and capped below mDataLen, and a null
        // array skips the loop.
        for (ii=Math.max(data1,0);waveheight!=null && ii<=data2 && ii<mDataLen;ii++) {
            // Only marked samples change; a 1 then draws as the shortest bar, 1/260 of the half
            // height.
            if (waveheight[ii]==255) { //blue point cut
                waveheight[ii] = (char)1;
            }
        }
        invalidate(); //refresh
    }
    //-----------------------------------------------------
    public void setIsLoop(boolean isloop) { //click top two line for 全文 or 复读
        isLoop = isloop;
        invalidate();
    }

    //-----------------------------------------------------
    public void readWaveData() {
        String wavestr = "";
        if (wavestr.length() < mDataLen) return;
        int i = 0;
        while (true) {
            if (i>=mDataLen) break;
            waveheight[i] = wavestr.charAt(i);
            i++;
        }
        invalidate(); //refresh
    }

    //-----------------------------------------------------
    public void setPlaying(boolean inPlaying) { //play/stop, isplayback 全文
        isPlaying = inPlaying;
        invalidate(); //refresh
    }

    //-----------------------------------------------------
    @Override
    protected void onDraw(Canvas canvas) { //Called to draw a canvas; canvas is clear
        super.onDraw(canvas);
        if (mbobo==null) return;

        //---------init -----------------
        if (mPaintBk==null) {
            mPaintBk = new Paint();
            mPaintBk.setStyle(Paint.Style.FILL);
            mPaintBk.setAntiAlias(true); //平滑，减锯齿
        }
        if (mPaintBk2==null) {
            mPaintBk2 = new Paint();
            mPaintBk2.setStyle(Paint.Style.FILL);
            mPaintBk2.setAntiAlias(true); //平滑，减锯齿
        }
        // Both background tints are set again on every draw, so toggling setPlaying changes the
        // colours on the next refresh.
        if (isPlaying) {
            mPaintBk.setARGB(150, 255, 255, 255);
            mPaintBk2.setARGB(180, 221, 221, 221);
        } else {
            mPaintBk.setARGB(100, 221, 221, 255);
            mPaintBk2.setARGB(120, 204, 204, 255);
        }

        if (mPaintWave==null) {
            mPaintWave = new Paint();
            mPaintWave.setStyle(Paint.Style.FILL);
            mPaintWave.setAntiAlias(true); //平滑，减锯齿
            mPaintWave.setARGB(255, 0, 0, 0);
        }
        if (mPaintLine==null) {
            mPaintLine = new Paint();
            mPaintLine.setStyle(Paint.Style.FILL);
            mPaintLine.setAntiAlias(true); //平滑，减锯齿
            mPaintLine.setARGB(255, 255, 0, 0);
        }
        //----- draw background
        RectF oval1 = new RectF(0, 0, mWidth, mHeight/2);
        RectF oval2 = new RectF(0, mHeight/2, mWidth, mHeight);
        canvas.drawRoundRect(oval1, 3,3,mPaintBk); //draw rect
        canvas.drawRoundRect(oval2, 3,3,mPaintBk2); //draw rect

        //----- draw wave
        int iii,showx;
        if (waveheight!=null) {
            for (iii=0;iii<mDataLen;iii++) {
                // Spreads the samples over the width; sample 1200 of 2400 lands at x=200 when the
                // width is 400.
                showx = mWidth*iii/mDataLen;
                if (waveheight[iii]>0 && waveheight[iii]<=250) {
                    // The bar is symmetric about mHeight/2 and spans value/260 of the half height
                    // each way; a value of 130 with height 90 runs from 22.5 to 67.5.
                    canvas.drawLine(showx, mHeight/2*(1.0f-waveheight[iii]/260.0f),
                            showx, mHeight/2*(1.0f+waveheight[iii]/260.0f), mPaintWave);
                }
            }
        }
        if (isPlaying) { //draw play-line
            // Inset 5 px from the top and bottom edges.
            canvas.drawLine(mNow, 5, mNow, mHeight - 5, mPaintLine);
            if (isLoop) showText(canvas);
        }
    }
    //-----------------------------------------------------
    public void showText(Canvas canvas) {
        if (mPaintText==null) {
            mPaintText = new Paint();
            mPaintText.setStyle(Paint.Style.FILL);
            mPaintText.setAntiAlias(true); //平滑，减锯齿
            mPaintText.setARGB(255, 102, 51, 51);

            mPaintText.setTextSize(20);
            mPaintText.setTextAlign(Paint.Align.CENTER);
        }

        Paint.FontMetrics fontMetrics = mPaintText.getFontMetrics();
        float top = fontMetrics.top;//为基线到字体上边框的距离
        float bottom = fontMetrics.bottom;//为基线到字体下边框的距离
        Rect rect1 = new Rect(0, 0, mWidth, mHeight/2);
        // top is negative and bottom positive, so subtracting their average from centerY centres
        // the glyphs vertically in the top half.
        int baseLineY = (int) (rect1.centerY() - top/2 - bottom/2);//基线中间点的y轴计算公式
        Rect rect2 = new Rect(0, mHeight/2, mWidth, mHeight);
        int baseLineY2 = (int) (rect2.centerY() - top/2 - bottom/2);//基线中间点的y轴计算公式

        canvas.drawText("全文",mWidth/2, baseLineY, mPaintText);
        canvas.drawText("复读",mWidth/2, baseLineY2, mPaintText);
    }
    //-----------------------------------------------------
    public void setCurX(int t0) {
        // Maps t0 linearly from mP1*25..mP2*25 onto 0..mWidth; with mP1=2, mP2=6 and width 400,
        // t0=100 gives (100-50)/100*400=200. If mP1 equals mP2, the float division yields infinity
        // or NaN, which the int cast turns into Integer.MAX_VALUE, Integer.MIN_VALUE or 0.
        mNow = (int)((float)(t0-mP1*25)/(mP2*25-mP1*25)*mWidth);
        invalidate();
    }

    //-------------------------------------------------------
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //---- determine view height
        setMeasuredDimension(mWidth, mHeight);
    }

}
