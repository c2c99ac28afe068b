/*
 * A header bar with a title text and a back arrow that routes a back press to an activity method
 * chosen by a string key. init must run first: it inflates the topsub layout into this view and
 * wires both children to onReturn, so the text and the arrow act alike. setReturnFold picks the
 * target and setSubText sets the shown title.
 */
package com.telmerix.juju99;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class mySubTitle extends LinearLayout {

    private bobo16Activity  mbobo=null;
    /**
     * Header height passed to setBw, applied as a layout params height in pixels.
     */
    private int bw = 50;
    /**
     * Routing key read by onReturn; the default single space matches none of its cases, so a press
     * does nothing until setReturnFold is called.
     */
    String mReturnID=" ";
    String mTitle = "";

    public int mMenuID = 0;

    public mySubTitle(Context context) {

        super(context);

    }

    public mySubTitle(Context context, AttributeSet attrs) {

        super(context, attrs);

    }

    /**
     * Needs init first, because myTextBox0 only exists after inflation; it changes the height in
     * the existing layout params object.
     */
    public void setBw(int inBw)
    {
        bw = inBw;
        RelativeLayout Layout5=(RelativeLayout)findViewById(R.id.myTextBox0);
        ViewGroup.LayoutParams lp = Layout5.getLayoutParams();
        lp.height = bw;
    }

    public String getTitle()
    {
        return mTitle;
    }

    public void init(bobo16Activity inbobo ) {
        String infService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li;
        li = (LayoutInflater)getContext().getSystemService(infService);
        li.inflate(R.layout.topsub, this, true);
        mbobo              = inbobo;
        TextView mText = (TextView)findViewById(R.id.righttext);
        mText.setTextColor(Color.WHITE);
        mText.setTextSize(15);
        mText.setClickable(true);
        mText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onReturn(event);
            }
        });

        ImageView mReturnBtn = (ImageView)findViewById(R.id.returnbtn);
        mReturnBtn.setImageResource(R.drawable.pre2);
        mReturnBtn.setClickable(true);
        mReturnBtn.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onReturn(event);
            }
        });
    }


    /**
     * Acts only on ACTION_DOWN but returns true for every action, so the listener consumes the
     * whole gesture. Exact keys are tested before the substring keys, so a key containing both
     * mybook_ and fromPad goes to return_boboPad.
     */
    public boolean onReturn(MotionEvent event)
    {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                if (mReturnID.equals("tv_today"))
                    mbobo.return_tvToday();
                else
                if (mReturnID.equals("local_mulu"))
                    mbobo.return_local();
                else
                if (mReturnID.equals("act_list"))
                    mbobo.return_actlist();
                else
                if (mReturnID.equals("tv_library"))
                    mbobo.return_tvLibrary();
                else
                if (mReturnID.indexOf("mybook_") != -1)
                    mbobo.return_boboPad();
                else
                if (mReturnID.indexOf("fromPad") != -1)
                    mbobo.return_removePad();
                break;
            default:
                break;
        }

        return true;
    }

    public void setReturnFold(String instr)
    {
        mReturnID = instr;
    }

    public String getSubText()
    {
       return mTitle;
    }

    /**
     * Before init the text view is absent, and then neither the view nor mTitle changes.
     */
    public void setSubText(String instr)
    {
        TextView mText = (TextView)findViewById(R.id.righttext);
        if (mText != null) {
            mText.setText(instr);
            mTitle = instr;
        }
    }

}
