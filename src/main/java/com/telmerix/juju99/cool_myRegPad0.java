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
	
	String   mPhone="";                             // 手机号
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
		 ePhone = addEdit(R.id.editBox, "手机号（11位）", InputType.TYPE_CLASS_PHONE);
		 addBtn(R.id.btnBox, "下一步");
	 }
	 // B.老用户: 密码 + 登录 Ctls
	 void showLoginCtls()
	 {
		 eMySn = addEdit(R.id.editBox2, "密码", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		 addBtn(R.id.btnBox2, "登录");
	 }
	 // 编辑框
	 EditText addEdit(int boxId, String hint, int inputType)
	 {
		 LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		 lp.setMargins(0, mbobo.getPX(2), 0, mbobo.getPX(2));
		 LinearLayout editBox = (LinearLayout) findViewById(boxId);
		 editBox.removeAllViews();
		 EditText edit = new EditText(mbobo);
		 edit.setHint(hint);
		 edit.setTextSize((float) 14);
		 edit.setHeight(mbobo.getPX(54));
		 edit.setWidth(mbobo.minScreenWidth);
		 edit.setInputType(inputType);
		 edit.setGravity(Gravity.CENTER);
		 edit.setPadding(5, 5, 5, 5);
		 edit.setLayoutParams(lp);
		 editBox.addView(edit);
		 return edit;
	 }
	 // 按钮: 下一步 -> OnCheck, 登录 -> OnLogin
	 void addBtn(int boxId, final String text)
	 {
		 final LinearLayout btnBox = (LinearLayout) findViewById(boxId);
		 btnBox.removeAllViews();
		 btnBox.setBackgroundResource(R.drawable.listitem08);
		 TextView btn=new TextView(mbobo);
		 btn.setText(text);
		 btn.setTextSize((float)14);
		 btn.setPadding(mbobo.getPX((float)5), mbobo.getPX((float)10),
				 mbobo.getPX((float)5), mbobo.getPX((float)10));
		 btn.setGravity(Gravity.CENTER);
		 btn.setTextColor(Color.rgb(255,255,255));
		 btn.setLineSpacing((float) 3.4, (float) 1.1);
		 btnBox.setOnTouchListener(new View.OnTouchListener() {
		 @Override
		 public boolean onTouch(View v, MotionEvent event) {
			 switch (event.getAction()) 
			 {
			 case MotionEvent.ACTION_DOWN:
				    btnBox.setBackgroundResource(R.drawable.listitem11);
				break;	
			 case MotionEvent.ACTION_UP:
				    btnBox.setBackgroundResource(R.drawable.listitem08);
				    if(text.equals("登录")) OnLogin();
				    else OnCheck();
				break;
		 	  }
			 return true;
		 }});
		 btnBox.addView(btn);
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
