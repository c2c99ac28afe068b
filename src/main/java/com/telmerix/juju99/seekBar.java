/*
 * A LinearLayout that inflates R.layout.seekbar into itself, then styles its container and its
 * edit box and attaches a click handler to the search icon that reads the current text. init must
 * run first; until then mEdit is null, and setEditHint does nothing.
 */
package com.telmerix.juju99;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

//-------------------------------------------------------------------
public class seekBar  extends LinearLayout {

    private bobo16Activity mbobo = null;
    EditText mEdit = null;
    ImageView mBtn = null;
    String mOrder = "";

    //-------------------------------------------------------------------
    public seekBar(Context context) {
        super(context);
    }
    public seekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //-------------------------------------------------------------------
    public void init(bobo16Activity inbobo) {
        String infService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li;
        li = (LayoutInflater)getContext().getSystemService(infService);
        // With attachToRoot true, the inflated views become children of this layout, which the
        // findViewById calls in showSnCtls1 rely on.
        li.inflate(R.layout.seekbar, this, true); //载入xml文件
        mbobo = inbobo;
        // This must follow inflate, because every lookup in it needs the inflated children.
        showSnCtls1();
    }

    //-------------------------------------------------------------------
    public void setEditHint(String inText) {
        // This does nothing before init, since mEdit is only assigned in showSnCtls1.
        if (mEdit!=null) mEdit.setHint(inText);
    }
    //-------------------------------------------------------------------
    void showSnCtls1() {
        RelativeLayout bkBox00 = (RelativeLayout) findViewById(R.id.BarBox);
        bkBox00.setBackgroundColor(Color.rgb(0,0,0));

        mEdit = (EditText) findViewById(R.id.seekedit);
        mEdit.setTextSize(14);
        mEdit.setBackgroundColor(Color.rgb(255,255,255));

        //------------------------------
        mBtn = (ImageView) findViewById(R.id.seekbtn);
        mBtn.setBackgroundResource(R.drawable.top_search);
        // The handler reads mEdit when it is clicked, so it sees whatever has been typed at that
        // moment.
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mEdit!=null) {
                    String inStr = mEdit.getText().toString();

                }
            }
        });
    }

}
