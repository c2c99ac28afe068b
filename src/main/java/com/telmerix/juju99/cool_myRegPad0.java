package com.telmerix.juju99;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/// cool_myRegPad0: 手机号 -> 新用户注册(cool_myRegPad) / 老用户密码登录
public class cool_myRegPad0  extends LinearLayout {
	// member
	private bobo16Activity mbobo = null;			//  父窗口
	// 编辑框
	EditText ePhone  = null;
	EditText eMySn   = null;
	
	TextView bCheck=null;                           // 下一步
	TextView bLogin=null;                           // 登录
	String   mPhone="";                             // 手机号
	LinearLayout		BtnBox1=null;
	LinearLayout		BtnBox2=null;
	// Constructor
	  public cool_myRegPad0(Context context) {
		super(context);
	  }
	 // 初始化-来自主界面
	 public void init0(bobo16Activity inbobo)
	 {
	    String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li = (LayoutInflater)getContext().getSystemService(infService);
		li.inflate(R.layout.cool_regpad0, this, true);
        mbobo=inbobo;
		showPhoneCtls(); 
	 }
	///////////////////////////////////////////////////////////////////////////////////////////
 	// A.手机号 Ctls
	 void showPhoneCtls()
	 {
		 LinearLayout titlebox = (LinearLayout) findViewById(R.id.editBox0);
		 TextView tTitle= new TextView(mbobo);
		 tTitle.setText("手机号注册/登录");
		 tTitle.setTextSize((float) 16);
		 tTitle.setTextColor(Color.rgb(255, 255, 255));
		 tTitle.setGravity(Gravity.CENTER);
		 tTitle.setPadding(5, 5, 5, 5);
		 titlebox.setBackgroundResource(R.drawable.listitem02);
		 titlebox.addView(tTitle);
		 LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		 lp.setMargins(0, mbobo.getPX(2), 0, mbobo.getPX(2));
		 // 手机号
		 LinearLayout editBox = (LinearLayout) findViewById(R.id.editBox);
		 editBox.removeAllViews();
		 ePhone = new EditText(mbobo);
		 ePhone.setHint("手机号（11位）");
		 ePhone.setTextSize((float) 14);
		 ePhone.setHeight(mbobo.getPX(54));
		 ePhone.setWidth(mbobo.minScreenWidth);
		 ePhone.setInputType(InputType.TYPE_CLASS_PHONE);
		 ePhone.setGravity(Gravity.CENTER);
		 ePhone.setPadding(5, 5, 5, 5);
		 ePhone.setLayoutParams(lp);
		 editBox.addView(ePhone);
		 // 下一步
		 BtnBox1 = (LinearLayout) findViewById(R.id.btnBox);
		 BtnBox1.removeAllViews();
		 BtnBox1.setBackgroundResource(R.drawable.listitem08);
		 bCheck=new TextView(mbobo);
		 bCheck.setText("下一步");
		 bCheck.setTextSize((float)14);
		 bCheck.setPadding(mbobo.getPX((float)5), mbobo.getPX((float)10),
				 mbobo.getPX((float)5), mbobo.getPX((float)10));
		 bCheck.setGravity(Gravity.CENTER);
		 bCheck.setTextColor(Color.rgb(255,255,255));
		 bCheck.setLineSpacing((float) 3.4, (float) 1.1);
         bCheck.setClickable(true);
         bCheck.setOnTouchListener(new View.OnTouchListener() {
  		 @Override
  		 public boolean onTouch(View v, MotionEvent event) {
  			 switch (event.getAction()) 
  			 {
  			 case MotionEvent.ACTION_DOWN:
  				    if(BtnBox1!=null)
  						BtnBox1.setBackgroundResource(R.drawable.listitem11);
  				break;	
  			 case MotionEvent.ACTION_UP:
  			        if(BtnBox1!=null)
  						BtnBox1.setBackgroundResource(R.drawable.listitem08);
  			        OnCheck();
  				break;
  		 	  }
  			 return true;
  		 }});
         BtnBox1.addView(bCheck);
      }
	 // B.老用户: 密码 + 登录 Ctls
	 void showLoginCtls()
	 {
		 LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		 lp.setMargins(0, mbobo.getPX(2), 0, mbobo.getPX(2));
		 // 密码
		 LinearLayout editBox2 = (LinearLayout) findViewById(R.id.editBox2);
		 editBox2.removeAllViews();
		 eMySn = new EditText(mbobo);
		 eMySn.setHint("密码");
		 eMySn.setTextSize((float) 14);
		 eMySn.setHeight(mbobo.getPX(54));
		 eMySn.setWidth(mbobo.minScreenWidth);
		 eMySn.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		 eMySn.setGravity(Gravity.CENTER);
		 eMySn.setPadding(5, 5, 5, 5);
		 eMySn.setLayoutParams(lp);
		 editBox2.addView(eMySn);
		 // 登录
		 BtnBox2 = (LinearLayout) findViewById(R.id.btnBox2);
		 BtnBox2.removeAllViews();
		 bLogin=new TextView(mbobo);
		 bLogin.setText("登录");
		 bLogin.setTextSize((float) 14);
		 bLogin.setPadding(mbobo.getPX((float)5), mbobo.getPX((float)10),
				 mbobo.getPX((float)5), mbobo.getPX((float)10));
		 BtnBox2.setBackgroundResource(R.drawable.listitem08);
		 bLogin.setGravity(Gravity.CENTER);
		 bLogin.setTextColor(Color.rgb(250,250,250));
		 bLogin.setLineSpacing((float) 3.4, (float) 1.1);
		 BtnBox2.setOnTouchListener(new View.OnTouchListener() {
		 @Override
		 public boolean onTouch(View v, MotionEvent event) {
			 switch (event.getAction()) 
			 {
			 case MotionEvent.ACTION_DOWN:
				    if(BtnBox2!=null)
						BtnBox2.setBackgroundResource(R.drawable.listitem11);
				break;	
			 case MotionEvent.ACTION_UP:
			        if(BtnBox2!=null)
						BtnBox2.setBackgroundResource(R.drawable.listitem08);
					OnLogin();
				break;
		 	  }
			 return true;
		 }});
		 BtnBox2.addView(bLogin);
	 }
	// 0.button-下一步: 手机号是否已注册
	public void OnCheck()
	{
		try{
		mPhone=ePhone.getText().toString().trim();
		if(mPhone.length()!=11)
			mbobo.ShowDlg1("手机号格式不正确!");
		else {
			myPostPhp mPostPhp=new  myPostPhp(this);
			String    lurl="http://vip.regserver.example/oss/coolCheckUser.php?userid="+mPhone;
			mPostPhp.execute(new String []{"reg0_ok",lurl});
			}
	} catch (Throwable ex) {
	}
	}
	// 1.[new] 新用户注册 / [have] 输入密码
	public void resvOK(String outStr)
	{
	  try{
		if(outStr.indexOf("[new]")>=0)
			mbobo.showRegPad2(mPhone);
		else if(outStr.indexOf("[have]")>=0)
			showLoginCtls();
		else mbobo.ShowDlg1("查询未成功!");
	  }
	  catch(Throwable ex)
	  {
	  }
	}
	// 2.button-登录
	public void OnLogin()
	{
		try{
		String mysn=eMySn.getText().toString().trim();
		if(mysn.length()<6)
			mbobo.ShowDlg1("密码长度不足!");
		else {
			myPostPhp mPostPhp=new  myPostPhp(this);
			String    lurl="http://vip.regserver.example/oss/coolLogin.php?userid="+mPhone+"&sn="+mysn;
			mPostPhp.execute(new String []{"reg0_ok2",lurl});
			}
	} catch (Throwable ex) {
	}
	}
	// 3.帐号串 -> 登录成功
	public void resvOK2(String outStr)
	{
	  try{
		if(outStr.indexOf("|")>0)
		{
			mbobo.mSN.parseSnStr(outStr);
			mbobo.ShowDlg1("欢迎回来, "+mbobo.mSN.niName+"!");
	        mbobo.main_closeRegPad();
		}
		else mbobo.ShowDlg1("手机号或密码不正确!");
	  }
	  catch(Throwable ex)
	  {
	  }
	}
}
