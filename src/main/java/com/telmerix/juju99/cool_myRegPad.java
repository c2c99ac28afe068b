/*
 * Phone-number registration panel that inflates a layout and fills it with a user-id label, a
 * gender avatar picker, password and code fields, and two touch buttons, while keeping a random
 * four-digit code in mRandStr. Releasing the send button sends that code in a text message through
 * an HTTP request. recvRegStr takes the reply, greys the button and blocks resending for one
 * minute. Releasing the OK row checks the typed code against mRandStr and validates the other
 * fields before sending the registration request. resvOk takes that reply, stores the account on
 * the parent activity and closes the panel. init0 or init must run first, because they inflate the
 * layout and set the fields the handlers read.
 */
package com.telmerix.juju99;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

/// cool_myRegPad
public class cool_myRegPad  extends LinearLayout {
	// member
	private bobo16Activity mbobo = null;			//  父窗口
	// 编辑框
	TextView eUserid = null;
	EditText eMySn   = null;
	EditText eSn     = null;
	EditText eNiname = null;
	
	TextView bSendMsg=null;                         // 发短信
	TextView bOk=null;                              // OK
	TextView bChangeSN=null;
	/**
	 * Placeholder until init0 or init replaces it with a fresh random code.
	 */
	String   mRandStr = "1133";                // 随机验证码
	/**
	 * Only init0 sets this; after init it stays empty, so the 11-character checks in OnOK and
	 * OnSendMsg reject it.
	 */
	String   mPhone="";                             // 手机号
	// 锁定系列
	LinearLayout		BtnBox1=null;
	LinearLayout		BtnBox2=null;
	/**
	 * True for the minute after a successful send; the send button's release handler skips
	 * OnSendMsg while it is set.
	 */
	boolean             msg_isSending=false;
	
	// 头像
	myImageBtn manBtn=null;
	myImageBtn ladyBtn=null;
	/**
	 * 1 selects the lady avatar and 0 the man; the two click handlers flip this value and swap
	 * which image is shown highlighted.
	 */
	int        isLady=0;
	boolean    isFromMain=false;
	// Constructor
	  public cool_myRegPad(Context context) {
		super(context);
	  }
	  public cool_myRegPad(Context context, AttributeSet attrs) {
		  super(context, attrs);
	  }
	 // 初始化-来自主界面
	 public void init0(bobo16Activity inbobo,String inUserid)
	 {
	    String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li = (LayoutInflater)getContext().getSystemService(infService);
		li.inflate(R.layout.cool_regpad, this, true);
        mbobo=inbobo;
        mPhone=inUserid;
		// mbobo and mPhone are assigned first because showSnCtls1 uses mbobo as the view context
		// and for getPX, and puts mPhone into the label.
		showSnCtls1(); 
	    // 随机验证码保存
	  	int   maxNum = 9999;  
	  	int   minNum = 1000;  
	  	// nextInt(8999) yields 0..8998, so r ranges from 1000 to 9998 and always has four digits,
	  	// which matches the length check in OnOK.
	  	int   r = (int)(new SecureRandom().nextInt(maxNum - minNum) + minNum);  
        mRandStr = String.valueOf(r); 
        isFromMain=true;
	 }
	// 初始化-Dlg=true
	public void init(bobo16Activity inbobo)
	{
	    String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li = (LayoutInflater)getContext().getSystemService(infService);
		li.inflate(R.layout.cool_regpad, this, true);
        mbobo=inbobo;
		showSnCtls1(); 
	    // 随机验证码保存
	  	int   maxNum = 9999;  
	  	int   minNum = 1000;  
	  	int   r = (int)(new SecureRandom().nextInt(maxNum - minNum) + minNum);  
        mRandStr = String.valueOf(r); 
        // Unlike init0, this leaves mPhone unset.
        isFromMain=false;
	}
	///////////////////////////////////////////////////////////////////////////////////////////
	//----------------点击   
 	// A.显示输入输入SN Ctls
	 void showSnCtls1()
	 {
		 // The four editable boxes are emptied with removeAllViews before they are refilled, so
		 // calling this again does not stack duplicate fields or buttons there.
		 eUserid=null;
		 eMySn=null;
		 eSn=null;
		 eNiname=null;
		 // 0.Userid
		 LinearLayout idbox = (LinearLayout) findViewById(R.id.editBox0);
		 eUserid= new TextView(mbobo);
		 eUserid.setText("用户号:"+mPhone);
		 eUserid.setTextSize((float) 16);
		 eUserid.setTextColor(Color.rgb(255, 255, 255));
		 eUserid.setGravity(Gravity.CENTER);
		 eUserid.setPadding(5, 5, 5, 5);
		 idbox.setBackgroundResource(R.drawable.listitem02);
		 idbox.addView(eUserid);
		 // 头像
		 LinearLayout ladybox = (LinearLayout) findViewById(R.id.ladybox);
		 ladyBtn=new myImageBtn(mbobo);
		 // The avatar shown as selected follows isLady, so rebuilding the controls keeps the
		 // current choice.
		 if(isLady==0)
		      ladyBtn.setImageAndSize(R.drawable.talk_lady, mbobo.getPX(50));
		 else ladyBtn.setImageAndSize(R.drawable.talk_lady2, mbobo.getPX(50));
		 ladyBtn.setClickable(true);
		 ladyBtn.setOnClickListener(new OnClickListener() {
		 @Override
		 public void onClick(View V) {
			 isLady=1;
		     if(manBtn!=null)
		          manBtn.setImageAndSize(R.drawable.talk_man, mbobo.getPX(50));
		     if(ladyBtn!=null)
		          ladyBtn.setImageAndSize(R.drawable.talk_lady2, mbobo.getPX(50));
		       }
		      });  
		 ladybox.addView(ladyBtn);
		 LinearLayout manbox = (LinearLayout) findViewById(R.id.manbox);
		 manBtn=new myImageBtn(mbobo);
		 if(isLady==0)
		     manBtn.setImageAndSize(R.drawable.talk_man2, mbobo.getPX(50));
		 else
			 manBtn.setImageAndSize(R.drawable.talk_man, mbobo.getPX(50));
		 manBtn.setClickable(true);
		 manBtn.setOnClickListener(new OnClickListener() {
		 @Override
		 public void onClick(View V) {
			  isLady=0;
		    if(manBtn!=null)
		         manBtn.setImageAndSize(R.drawable.talk_man2, mbobo.getPX(50));
		    if(ladyBtn!=null)
		         ladyBtn.setImageAndSize(R.drawable.talk_lady, mbobo.getPX(50));
		        }
		        });  
		 manbox.addView(manBtn);
		     // 密码 12 ctrl
		 LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		 lp.setMargins(0, mbobo.getPX(2), 0, mbobo.getPX(2));
		 // 呢称
		 eNiname = (EditText)findViewById(R.id.editName);
		 eNiname.setHint(" 呢称");    
		 eNiname.setTextSize((float) 14);
   	     eNiname.setGravity(Gravity.CENTER);
		 eNiname.setPadding(5, 5, 5, 5);
		   // 密码1
		 LinearLayout editBox2 = (LinearLayout) findViewById(R.id.editBox2);
		 editBox2.removeAllViews();
		 eMySn = new EditText(mbobo);
		 eMySn.setHint("自设密码（不少于6位）");
		 eMySn.setTextSize((float) 14);
		 eMySn.setHeight(mbobo.getPX(54));
		 eMySn.setWidth(mbobo.minScreenWidth);
		 // Numeric input type, so the password keyboard offers digits only.
		 eMySn.setInputType(InputType.TYPE_CLASS_NUMBER);
		 eMySn.setGravity(Gravity.CENTER);
		 eMySn.setPadding(5, 5, 5, 5);
		 eMySn.setLayoutParams(lp);
		 editBox2.addView(eMySn);
		 // 发送验证码
		 BtnBox1 = (LinearLayout) findViewById(R.id.btnBox);
		 BtnBox1.removeAllViews();
		 BtnBox1.setBackgroundResource(R.drawable.listitem08);
		 bSendMsg=new TextView(mbobo);
		 bSendMsg.setText("发验证码到手机");
		 bSendMsg.setTextSize((float)14);
		 bSendMsg.setPadding(mbobo.getPX((float)5), mbobo.getPX((float)10),
				 mbobo.getPX((float)5), mbobo.getPX((float)10));
		 bSendMsg.setGravity(Gravity.CENTER);
		 bSendMsg.setTextColor(Color.rgb(255,255,255));
		 bSendMsg.setLineSpacing((float) 3.4, (float) 1.1);
         bSendMsg.setClickable(true);
         // Handles raw touches rather than clicks: a press shows the pressed background, and a
         // release restores it and sends, unless a send is still locked. Returning true consumes
         // every event.
         bSendMsg.setOnTouchListener(new View.OnTouchListener() {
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
  			        if(msg_isSending==false)
  			            OnSendMsg();
  				break;
  		 	  }
  			 return true;
  		 }});
         BtnBox1.addView(bSendMsg);
    	 // 验证码
             LinearLayout editBox3 = (LinearLayout) findViewById(R.id.editBox3);
             editBox3.removeAllViews();
             eSn=new EditText(mbobo);
             eSn.setHint(" 验证码");
             eSn.setTextSize((float) 14);
             eSn.setInputType(InputType.TYPE_CLASS_NUMBER);
             eSn.setHeight(mbobo.getPX(54));
             eSn.setWidth(mbobo.minScreenWidth);
             eSn.setGravity(Gravity.CENTER);
             eSn.setPadding(5, 5, 5, 5);
             eSn.setLayoutParams(lp);
             editBox3.addView(eSn);
	       
  		        // OK键
               BtnBox2 = (LinearLayout) findViewById(R.id.btnBox2);
               BtnBox2.removeAllViews();
              
               bOk=new TextView(mbobo);
               bOk.setText("免费注册/登录");
               bOk.setTextSize((float) 14);
               bOk.setPadding(mbobo.getPX((float)5), mbobo.getPX((float)10),
            		   mbobo.getPX((float)5), mbobo.getPX((float)10));
               BtnBox2.setBackgroundResource(R.drawable.listitem08);
               bOk.setGravity(Gravity.CENTER);
               bOk.setTextColor(Color.rgb(250,250,250));
               bOk.setLineSpacing((float) 3.4, (float) 1.1);
               // The listener sits on the whole row rather than on bOk. There is no lock here, so
               // every release calls OnOK.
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
       					OnOK();
       				break;
   		 	           }
   			            return true;
   		            }});
               BtnBox2.addView(bOk);
              
      }
	 // 0.button-OK
	public void OnOK()
	{
		try{
		// The fields are null until showSnCtls1 has run; any exception here is swallowed by the
		// catch.
		String sn= eSn.getText().toString().trim();
		String  niname=eNiname.getText().toString().trim();
		// Only the nickname is URL-encoded as UTF-8 before going into the query string; the phone
		// and password are inserted as they were typed.
		String  niname_1=java.net.URLEncoder.encode(niname,"utf-8");
		
		String mysn=eMySn.getText().toString().trim();
		// The checks run in this order and only the first failure is shown. Example: code 1234
		// with mRandStr 1234, an 11-digit phone, a nickname and a five-digit password stop at the
		// password-length message.
		if(sn.length()!=4)
			mbobo.ShowDlg1("验证不正确!");
		else if(sn.equals(mRandStr)==false)
			mbobo.ShowDlg1("验证不正确!");
		else if(mPhone.length()!=11)
			mbobo.ShowDlg1("手机号格式不正确!");
		else if(niname.equals(""))
			mbobo.ShowDlg1("呢称不能为空!");
		else if(mysn.length()<6)
			mbobo.ShowDlg1("密码长度不足!");
		else if(mysn.length()>12)
			mbobo.ShowDlg1("过长的密码!");
		else {
			myPostPhp mPostPhp=new  myPostPhp(this);
			String    lurl="http://vip.regserver.example/oss/coolNewUser.php?userid="+mPhone+"&sn="+mysn+"&mid=123&"+"niname="+niname_1;
			// Passes two strings to the task: a tag and the full URL.
			mPostPhp.execute(new String []{"reg_ok",lurl});
			}
	} catch (Throwable ex) {
	}
	}
	// 1.is Ok-1
	public void resvOk(String outStr)
	{
	  try{
		// Only an exact "[ok]" reply counts as success; any other text, including extra
		// whitespace, shows the failure message.
		String vv="[ok]";
		if(outStr.equals(vv))
		{
			String sn=eMySn.getText().toString().trim();
			String niname=eNiname.getText().toString().trim();
			float   money=0;
			// The nickname and password are read again from the fields, and a new account starts
			// with zero money and zero counters.
			mbobo.mSN.setCoolStr(mPhone,niname,"99999900001$today",sn,0,0,0,money,"0000-00-00");
			mbobo.ShowDlg1("恭喜小伙伴!成功注册!");
	        mbobo.main_closeRegPad();
		}
		else mbobo.ShowDlg1("用户注册未成功!");
	  }
	  catch(Throwable ex)
	  {
	  }
	}
	// ok
	///////////////////////////////////////////////////////////////////////////////////////////
	//----------------短信验证码系列
    public void  OnSendMsg()
	{
		try{
		   // 用户识别   
		     if(eUserid!=null)
		     {
		      if(mPhone.length()!=11){
			     mbobo.ShowDlg1("手机号格式不正确!");
			     return;
		      }
		      // The message text, which contains the code, is URL-encoded as UTF-8 because it is
		      // sent in the query string.
		      String content2 = java.net.URLEncoder.encode("句句学习验证码: "+mRandStr+".欢迎使用示例软件句句客户端!【示例】","UTF-8"); 
		      String httpUrl="http://sms.kingtto.com:9999/sms.aspx";  
		      String httpArg="action=send&userid=YOUR_USERID&account=YOUR_ACCOUNT&password=YOUR_PASSWORD&mobile="+mPhone+"&content="+content2;
		      myPostPhp mPostPhp=new  myPostPhp(this);
		      httpUrl = httpUrl +  "?"  +  httpArg;  
		      // The request uses the tag regNewUser, while OK uses reg_ok.
		      mPostPhp.execute(new String []{"regNewUser",httpUrl});
		    }
	   } catch (Throwable ex) {
	   }
	}
	// reciev S
	public void recvRegStr(String r)
	{
		// A reply containing "<error>" past its first character counts as failure; any other reply
		// is treated as a successful send.
		if(r.indexOf("<error>")>0)
			mbobo.ShowDlg1("手机验证码发送失败!");
		else if(bSendMsg!=null)
		{
			mbobo.ShowDlg1("手机验证码发送,如未收到1分钟后重试!");
			bSendMsg.setTextColor(Color.rgb(150,150,150));
			sendDelayMsg();
		}
	}
	public void sendDelayMsg()
	{
		 // new Handler() binds to the calling thread's looper, so this must run on a thread that
		 // has one, such as the UI thread.
		 Handler handler=new Handler();		
		 Runnable runnable=new Runnable(){
	        @Override
	        public void run() {
	          try{
	            msg_isSending=false;
	        	if(bSendMsg!=null)
	        	    bSendMsg.setTextColor(Color.rgb(255,255,255));
	          }catch(Throwable ex)
	          {
	          }
	        }
          };
        // Set before posting; the runnable clears it 60000 ms later and turns the button text
        // white again.
        msg_isSending=true;
        handler.postDelayed(runnable, 60000);  // 一分钟
	}
	///////////////////////////////////////////////////////////////////////////////////////////
	//----------------
	
	//服务器 
    public static String request(String httpUrl, String httpArg) {      
       String result=null;  
       StringBuffer sbf = new StringBuffer();  
       String strRead = null;  
       httpUrl = httpUrl +  "?"  +  httpArg;  
       try {    
    	   //  建立连接-get方式  
           URL url = new URL(httpUrl);    
           HttpURLConnection connection = (HttpURLConnection) url    
                   .openConnection();    
           connection.setRequestMethod("GET");    
           connection.connect();    
           InputStream is = connection.getInputStream();    
          // 输入结果        
          BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));    
          while ((strRead = reader.readLine()) != null) {  
            sbf.append(strRead);    
            sbf.append("\r\n");    
          }   
          // Closing the reader also closes the connection's input stream.
          reader.close();   
          result = sbf.toString();    
        } catch (Exception e) {    
          e.printStackTrace();  
       }  
       return result;    
  }
    
    
}
