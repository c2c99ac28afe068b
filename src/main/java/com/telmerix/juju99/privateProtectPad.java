/*
 * Builds a consent panel: a title, a fixed privacy notice with two tappable links, and a
 * disagree/agree button bar, all driven through the host activity mbobo. init inflates the
 * privatepad layout into this view, stores the activity and title, then calls myMain. myMain fills
 * the inflated containers: initMText sets the notice, showText renders the title and notice into
 * the articles container, and ShowBtmBtns fills the button container. Every created TextView uses
 * mbobo as its Context and sizes come from mbobo.getPX, so init must run before the other methods.
 * Agreeing calls closeBookJpg then main_addRegPad on the activity; disagreeing calls its dialog
 * method.
 */
package com.telmerix.juju99;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class privateProtectPad extends LinearLayout {

    // ===========================================================
    // Fields
    // ===========================================================
    private bobo16Activity mbobo = null;
    webPad webpad = null;
    
    /**
     * Shown as the bold heading in showText; set only by init.
     */
    String mTitle = "";
    /**
     * Notice body that showText turns into a SpannableString.
     */
    String mText = "";

    // ===========================================================
    // Constructors
    // ===========================================================

    public privateProtectPad(Context context) {
            // Leaves mbobo null, so showText and ShowBtmBtns work only after init has supplied an
            // activity.
            super(context);
    }

    public privateProtectPad(Context context, AttributeSet attrs) {
            super(context, attrs);
    }
    
    public privateProtectPad(Context context, bobo16Activity inbobo) {
        super(context);
        // init later replaces this with its own argument, and that is the activity the rendering
        // uses.
        mbobo = inbobo;
    }
    
    
    public void init(bobo16Activity inbobo,String inTitle) {
        String infService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li = (LayoutInflater)getContext().getSystemService(infService);
        // With attachToRoot true the layout's views become children of this LinearLayout, so the
        // findViewById calls in myMain, showText and ShowBtmBtns look them up on this view.
        li.inflate(R.layout.privatepad, this, true);
        // Must be set before myMain, because showText and ShowBtmBtns dereference mbobo for
        // contexts and sizes.
        mbobo = inbobo;
        mTitle = inTitle;
        myMain();
    }
    
    public void setInfo(String inText) {
        // Only stores the text and redraws nothing; myMain calls initMText, which replaces it.
        mText = inText;
    }
    
    public void myMain() {
        RelativeLayout layout = (RelativeLayout)findViewById(R.id.privateBox0);
        // Each lookup is null-checked, so a layout lacking one of these ids just skips that part.
        if (layout != null) {
            layout.setBackgroundResource(R.drawable.listitem_white);
        }
        // The text must be set before showText builds the spans from it.
        initMText();
        showText() ;
        ShowBtmBtns(); //显示下部按钮
    }
    
    public void initMText() {
        // Each item ends in \r\n so the TextView breaks lines; item 6 contains both bracketed keys
        // that showText makes clickable.
        mText =  "感谢您信任并使用句句！我们非常重视您的个人信息和隐私保护。\r\n";
        mText += "1、我们可能会申请录音权限，以用于您进行口语练习时进行回放和比对。\r\n";
        mText += "2、我们可能会申请存储权限，用于下载、发布外语学习所需的图文、视频及缓存相关内容。\r\n";
        mText += "3、我们可能会申请电话状态权限，用于有电话进入时及时暂停播放服务。(注:不收集IMEI、MAC地址)\r\n";
        mText += "4、未经您同意，我们不会从第三方处获取、共享或向其提供您的信息。\r\n";
        mText += "5、您可以查询、更正、删除您的个人信息，我们也提供账户注销的渠道。\r\n";
        mText += "6、您可查看完整版《用户协议》和《隐私政策》。以便了解我们收集、使用、共享、存储信息情况及对信息的各护措施.\r\n";
    }
    
    
    public void showText() {
        LinearLayout layout1 = (LinearLayout) findViewById(R.id.articles);
        if (layout1 != null) {
            // Clearing first makes a second call to showText replace the content rather than
            // append a copy.
            layout1.removeAllViews();
            // A colour value of 0 is fully transparent, so the RelativeLayout background set in
            // myMain shows through.
            layout1.setBackgroundColor(0);
            layout1.setPadding(mbobo.getPX(5), mbobo.getPX(8), mbobo.getPX(5), mbobo.getPX(8));
            {
                //title
                TextView titleView = new TextView(mbobo);
                titleView.setText(mTitle);
                titleView.setPadding(mbobo.getPX(5), mbobo.getPX(5), mbobo.getPX(5), mbobo.getPX(5));
                titleView.setTextSize(16);
                titleView.getPaint().setFakeBoldText(true);
                titleView.setWidth(mbobo.getPX(270));
                titleView.setGravity(Gravity.CENTER);
                titleView.setTextColor(Color.rgb(0, 0, 0));
                layout1.addView(titleView);
            }
            


            {
                TextView info = new TextView(mbobo);
                int p1,p2;
                int len = mText.length();
                // A SpannableString is used so the ClickableSpans can be attached to ranges of the
                // plain text.
                SpannableString msp = new SpannableString(mText);
                String key1="《用户协议》",key2="《隐私政策》";
                // indexOf returns the first match only. Each key is 6 characters, two brackets
                // around four characters, which is why each span ends at p + 6.
                p1 = mText.indexOf(key1);
                p2 = mText.indexOf(key2);
                msp.setSpan(new ClickableSpan() {

                @Override
                public void onClick(View widget) {
                 // Opens the agreement page bundled in the app assets, through the activity.
                 mbobo.addWebPad("用户协议", "file:///android_asset/useragreement.html",false);
                }
                }, p1, p1+6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                msp.setSpan(new ClickableSpan() {

                @Override
                public void onClick(View widget) {
                 mbobo.addWebPad("隐私政策", "file:///android_asset/protect.html",false);
                }
                }, p2, p2+6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                info.setText(msp);
                info.setLineSpacing(3.4f, 1.1f);
                info.setPadding(mbobo.getPX(5), mbobo.getPX(5), mbobo.getPX(5), mbobo.getPX(5));
                info.setTextSize(14);
                info.setWidth(mbobo.getPX(270));
                info.setGravity(Gravity.LEFT);
                info.setTextColor(Color.rgb(51, 51, 51));
                info.setClickable(true);
                // Without LinkMovementMethod the ClickableSpans would still be drawn but taps
                // would never reach their onClick.
                info.setMovementMethod(LinkMovementMethod.getInstance());
                layout1.addView(info);
            }
        }
    }
    
    //显示下部按钮
    public void ShowBtmBtns() {
        LinearLayout pauseBox = (LinearLayout) findViewById(R.id.btnBoxs_private);
        if (pauseBox != null) {
            pauseBox.setBackgroundResource(R.drawable.line_up_fff);    
            pauseBox.removeAllViews();
            // Setting a click listener makes the bar clickable, so taps in the gaps between the
            // buttons are consumed here.
            pauseBox.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
            }
            });    
            {
                //不同意
                TextView Btn1 = new TextView(mbobo);
                Btn1.setPadding(mbobo.getPX(5), mbobo.getPX(2), mbobo.getPX(5), mbobo.getPX(2));
                Btn1.setText("不同意");
                Btn1.setTextColor(Color.rgb(0, 0, 0));
                Btn1.setTextSize(18);
                Btn1.setGravity(Gravity.CENTER);
                Btn1.setHeight(mbobo.getPX(40));
                Btn1.setWidth(mbobo.getPX(130));
                // The two buttons use swapped drawables: disagree rests on listitem17 and shows
                // listitem08 while pressed; agree does the reverse.
                Btn1.setBackgroundResource(R.drawable.listitem17);
                Btn1.setClickable(true);
                // A touch listener is used in place of a click listener to swap the pressed look.
                // Returning true on ACTION_DOWN is what makes the later UP or CANCEL events
                // arrive. UP acts without checking whether the finger is still over the button.
                Btn1.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                    ((TextView)v).setBackgroundResource(R.drawable.listitem08);
                                    break ;
                            case MotionEvent.ACTION_CANCEL:
                                    ((TextView)v).setBackgroundResource(R.drawable.listitem17);
                                    break ;
                            case MotionEvent.ACTION_UP:
                                    ((TextView)v).setBackgroundResource(R.drawable.listitem17);
                                    mbobo.dialog(); //不同意时，要弹出提示对话框
                                    break ;
                        }
                        return true ;
                    }
                });
                pauseBox.addView(Btn1);
            }
            {
                // Empty spacer, 10 wide and as tall as the buttons, to separate them.
                TextView txt3 = new TextView(mbobo);
                txt3.setWidth(mbobo.getPX(10));
                txt3.setHeight(mbobo.getPX(40));
                pauseBox.addView(txt3);
            }
            {
                //同意
                TextView Btn2 = new TextView(mbobo);
                Btn2.setPadding(mbobo.getPX(5), mbobo.getPX(2), mbobo.getPX(5), mbobo.getPX(2));
                Btn2.setText("同意");
                Btn2.setTextColor(Color.rgb(0, 0, 0));
                Btn2.setTextSize(18);
                Btn2.setGravity(Gravity.CENTER);
                Btn2.setHeight(mbobo.getPX(40));
                Btn2.setWidth(mbobo.getPX(130));
                Btn2.setBackgroundResource(R.drawable.listitem08);
                Btn2.setClickable(true);
                Btn2.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                    ((TextView)v).setBackgroundResource(R.drawable.listitem17);
                                    break ;
                            case MotionEvent.ACTION_CANCEL:
                                    ((TextView)v).setBackgroundResource(R.drawable.listitem08);
                                    break ;
                            case MotionEvent.ACTION_UP:
                                    ((TextView)v).setBackgroundResource(R.drawable.listitem08);
                                    // The book image is closed before the registration pad is
                                    // added on agreement.
                                    mbobo.closeBookJpg();
                                    mbobo.main_addRegPad();
                                    break ;
                        }
                        return true ;
                    }
                });
                pauseBox.addView(Btn2);
            }
        }            
    }
}
