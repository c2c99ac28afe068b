/*
 * Draws a fixed-size round control that shows either a play-button bitmap or, while progress lies
 * strictly between 0.01 and 0.99, a 4-pixel arc sweeping that fraction of a full circle. init must
 * run before layout and drawing, because it sets the size that onMeasure reports and decodes the
 * bitmap chosen by the style. setCurX then stores the progress and requests a redraw. Style -1
 * loads no bitmap, draws a grey arc that starts from the left instead of the top, and draws
 * nothing at either end of the range.
 */
package com.telmerix.juju99;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class cool_PlayBtn extends View {
 
  /**
   * Created lazily on the first draw and reused afterwards; each arc path resets its colour,
   * stroke width and style before drawing.
   */
  private Paint mPaint2=null;                 // Play-状态
  private int mWidth;
  public  int mHeight;
    private Bitmap bmp_play=null;
    /**
     * Progress fraction, where 1 is a full turn; values at or below 0.01, or at or above 0.99,
     * show the button instead of an arc.
     */
    private float   mCurF=0;
    /**
     * Selects the bitmap and the arc colour; -1 means arc only, and any value outside -1..4 looks
     * the same as style 1.
     */
    private int     mStyle=0;     
    // C.设置种类
    public void setStyle(int inStyle)
    {
      // Changes only the arc colour and the draw branch; the bitmap decoded by init stays as it
      // was.
      mStyle=inStyle;
    }

  public cool_PlayBtn(Context context,AttributeSet attrs,int defStyle){
    super(context, attrs,defStyle);
  }
  public cool_PlayBtn(Context context,AttributeSet attrs){
    super(context, attrs);
  }
	public cool_PlayBtn(Context context) 
	{
        super(context);
        // Only this constructor clears the will-not-draw flag explicitly.
        setWillNotDraw(false);
    }
  // B.设置进度并重绘
  public void setCurX(float inX)
  {
    try{
        mCurF=inX;
        // Requests an onDraw pass with the new fraction; any Throwable raised here is swallowed.
        invalidate();
    }
    catch(Throwable ex)
    {
    }
  }
    // clearMemory
    public void clearMemory()
    {
        // The check lets this be called before init or more than once.
        if(bmp_play!=null && bmp_play.isRecycled()==false)
        {
            bmp_play.recycle();
            bmp_play=null;
        }
    }
       
    // init 
    public void init(bobo16Activity inbobo,int inWidth,int inHeight,int inStyle)
    {
        mWidth=inWidth;
        mHeight=inHeight;
        mStyle=inStyle;
        // Style 2 leaves bmp_play null, and styles 0 and 3 decode the same drawable.
        if(mStyle!=-1)
        {
            if(mStyle==0)
            {
                bmp_play=BitmapFactory.decodeResource(this.getResources(), R.drawable.cool_play);
            }
            else if(mStyle==1)
            {
                bmp_play=BitmapFactory.decodeResource(this.getResources(), R.drawable.cool_play2);
            }
            else if(mStyle==2)
            {
                // 样式2不使用位图
            }
            else if(mStyle==3)
            {
                bmp_play=BitmapFactory.decodeResource(this.getResources(), R.drawable.cool_play);
            }
            else if(mStyle==4)
            {
                bmp_play=BitmapFactory.decodeResource(this.getResources(), R.drawable.cool_play4);
            }
            else
            {
                bmp_play=BitmapFactory.decodeResource(this.getResources(), R.drawable.cool_play2);
            }
        }
    }
  @Override
   protected void onDraw(Canvas canvas)
   {
	   super.onDraw(canvas);

	      if(mPaint2==null)
	      {
	        mPaint2= new Paint();
	        mPaint2.setAntiAlias(true);
	      }
    
        
      // Example: mCurF 0.25 draws a quarter arc, while 0 or 1.0 show the static button, or nothing
      // at all for style -1.
      if(mCurF>0.01 && mCurF<0.99)
      {
          if(mStyle==-1)
              drawPlayPos_1(canvas);
          else
              drawPlayPos(canvas);
      }
      else
      {
          if(mStyle!=-1)
              drawPlayBtn(canvas);
      }
    }

   // 给出位置-彩色
   protected void drawPlayPos(Canvas canvas)
   {
	 try{
         if(mStyle==0) mPaint2.setARGB(255,255,255,0);
         else if(mStyle==1) mPaint2.setARGB(200,200,200,99);
         else if(mStyle==2) mPaint2.setARGB(200,255,255,255);
         else if(mStyle==3) mPaint2.setARGB(255,0  ,0  ,153);
         else if(mStyle==4) mPaint2.setARGB(255,255 ,255  , 255);
         else mPaint2.setARGB(200,200,200,99);
		    mPaint2.setStrokeWidth(4);
		    mPaint2.setStyle(Paint.Style.STROKE);
		    // The 4 px inset on each side keeps the 4 px stroke, which is centred on the oval's
		    // edge, inside the view bounds.
		    RectF  oval=new RectF();
		    //设置个新的长方形，扫描测量
		    oval.left=4;
		    oval.top=4;
		    oval.right=mWidth-4;
		    // The arc starts at 270 degrees, the top of the oval, and sweeps clockwise by
		    // mCurF*360, so 0.5 draws the right half.
		    oval.bottom=mHeight-4;
		    //画弧，参数依次为：外接矩形、起始角度、扫过的角度、是否连接圆心、画笔
	        canvas.drawArc(oval, 270, mCurF*360, false , mPaint2);  
		}
		catch(Throwable ex)
	    {
		}
   }
// 给出位置-灰色
 protected void drawPlayPos_1(Canvas canvas)
 {
	 try{
         mPaint2.setARGB(255,180,180,180);
	        mPaint2.setStrokeWidth(4);
	        mPaint2.setStyle(Paint.Style.STROKE);
	        RectF  oval=new RectF();
	        oval.left=4;
	        oval.top=4;
	        oval.right=mWidth-4;
	        oval.bottom=mHeight-4;
	        // Starts at 180 degrees, the left side, so 0.25 sweeps clockwise up to the top.
	        canvas.drawArc(oval, 180, mCurF*360, false , mPaint2);
	}
	catch(Throwable ex)
    {
	}
 }
   // drawPlayBtn
 protected void drawPlayBtn(Canvas canvas)
 {
	 try{
     	 // Scales the whole bitmap into the full view size; any Throwable from drawing is
     	 // swallowed.
     	 RectF   rect1=new RectF(0,0,mWidth,mHeight);
	     canvas.drawBitmap(bmp_play, null, rect1, null);
	}
	catch(Throwable ex)
    {
	}
 }
  
/*一些尺寸不变动*/
@Override
protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
{
	// Ignores the parent's constraints and reports the size given to init; before init both values
	// are 0.
	setMeasuredDimension(mWidth, mHeight);
}
 
}
