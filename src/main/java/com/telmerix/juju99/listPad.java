/*
 * Builds a panel that shows a ranked list of users fetched from the server. init inflates the
 * layout, prepares two scaled header bitmaps, builds a header bar with an exit image, a title and
 * an OK image, and then asks showList to send the request. When the response text reaches
 * resvListStr, it is parsed into one map per user, sorted by score and then time, and shown in a
 * new ListView backed by listPad_adapter. Only the constructor taking a bobo16Activity sets mbobo,
 * which init and everything after it rely on.
 */
package com.telmerix.juju99;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class listPad extends LinearLayout {
	/**
	 * Host activity that supplies the view context, pixel sizes, dialogs and the helper library;
	 * stays null with the first two constructors.
	 */
	private bobo16Activity	mbobo	=	null;
	
	/**
	 * Exit button image, scaled to a getPX(45) square by setBmpBlank and recycled by clearMemory.
	 */
	Bitmap  bmpBtn1 = null;
	Bitmap  bmpBtn2 = null;
    /**
     * Rows parsed from the latest response; cleared and refilled on each response and handed to
     * the adapter by reference.
     */
    List<HashMap<String, Object>> mList    = null;
	ListView listView = null;
    listPad_adapter mAdapter = null;	
	String		mTitle		=	"";
	
	public listPad(Context context) {
		super(context);
	}

	public listPad(Context context,AttributeSet attrs) {
		super(context, attrs);				
	}

	public listPad(Context context,bobo16Activity inbobo) {
		super(context);

		mbobo = inbobo;		
	}

    /**
     * Order matters: the layout must be inflated before findViewById can find the header and body
     * boxes, and the bitmaps must exist before showTopBtns checks bmpBtn1.
     */
    public void init(String inTitle){
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li;		
		li = (LayoutInflater)getContext().getSystemService(infService);
		li.inflate(R.layout.listpad, this, true);

		mTitle  =  inTitle;
		this.setBmpBlank();	
		this.showTopBtns();
		this.showList();
		
    } 
	
	//显示OK按钮（设置窗口返回)
	void showTopBtns(){		
		// If the inflated layout has no header box, no header is built at all.
		LinearLayout box1 = (LinearLayout)findViewById(R.id.inputTopBox);
		
		if(box1!=null){
			
			box1.removeAllViews();
			box1.setBackgroundColor(Color.rgb(89, 120, 227));
			// The exit image is added only when its bitmap decoded, but the OK image below is
			// added even if bmpBtn2 is null.
			if(bmpBtn1 != null){		        
				ImageView img = new ImageView(mbobo);
				img.setBackgroundColor(Color.rgb(89, 120, 227));
				img.setImageBitmap(bmpBtn1);
				box1.addView(img);
				img.setOnTouchListener(new OnTouchListener() {
					public  boolean onTouch(View v, MotionEvent event) {
					  switch (event.getAction()) {
					    // The action fires on press, not on release; ACTION_UP only restores the
					    // normal colour, and returning true keeps the gesture on this view.
					    case MotionEvent.ACTION_DOWN:
							((ImageView)v).setBackgroundColor(Color.rgb(110, 110, 30));
					    	onExit();  
					      break;
					    case MotionEvent.ACTION_UP:
					    	((ImageView)v).setBackgroundColor(Color.rgb(89, 120, 227));
					      break;
					    default:
					      break;
					  }
					  
					  return true;
					}
				});

					
				}				
				TextView text1 = new TextView(mbobo);
				text1.setText(mTitle);
				text1.setTextSize(14);									
				text1.setBackgroundColor(Color.rgb(89, 120, 227));			
				text1.setGravity(Gravity.CENTER);
				text1.setHeight(mbobo.getPX(35));
				// The title width leaves getPX(90) of the narrower screen side free, room for the
				// two getPX(45) images beside it.
				text1.setWidth(mbobo.minScreenWidth - mbobo.getPX(90));
				text1.setTextColor(Color.rgb(255,255,255));
				text1.setPadding(5, 5, 5, 5);
				
				box1.addView(text1);


				ImageView img2 = new ImageView(mbobo);
				img2.setBackgroundColor(Color.rgb(89, 120, 227));
				img2.setImageBitmap(bmpBtn2);
				box1.addView(img2);	
				img2.setOnTouchListener(new OnTouchListener() {
					public  boolean onTouch(View v, MotionEvent event) {
					  switch (event.getAction()) {
					    case MotionEvent.ACTION_DOWN:
							((ImageView)v).setBackgroundColor(Color.rgb(100, 100, 30));
					    	onOK();
					      break;
					    case MotionEvent.ACTION_UP:
							((ImageView)v).setBackgroundColor(Color.rgb(89, 120, 227));
						  break;
					    default:
					      break;
					  }
					  
					  return true;
					}
				});
		}
	}
	
	
	/**
	 * Empty hooks run when the OK or exit image is pressed; a subclass overrides them to act.
	 */
	public void  onOK(){		
	}

	public void  onExit(){		
	}
	
	
	
    public void showList(){
 		String mGroup2  =  "";
        
        // With no registered user a dialog is shown and no request is sent.
        if(mbobo.mSN.userID.equals("")){
        	mbobo.ShowDlg1("用户未注册");
        }else {
 			mGroup2 = mbobo.mLib.getGroup1();
 		
 			// The asynchronous task is given this pad and a URL whose group parameter comes from
 			// the helper library.
 			myPostPhp mPostPhp  = new myPostPhp(this);
 			mPostPhp.execute(new String[]{ "list_getlist[post]", "http://vip.ranking.example/show/star_getTurns.php?group1=" 
 	                                               + mGroup2 });        	
         }    	
    }    
    
	/**
	 * Parses records separated by "*@*", each with pipe-separated fields user id, nickname, score,
	 * an ignored field and time, each ending in "|". For example, "7|Ann|120|x|T|*@*" yields u1=7,
	 * niname=Ann, fen1=120, ttt0=T. Records with user id 0 are skipped, and a record missing a
	 * field stops parsing, keeping the rows read so far.
	 */
	public void  resvListStr(String r){
		String  str = r;
		String  str0="";
		int     p0=0;
		int     pt=0;
		String u1="",ttt="",fen1="";
		String  niname="";
		
		// Uses > 0, so "nouser" at the very start of the text is not caught here.
		if(str.indexOf("nouser")>0){
			 mbobo.ShowDlg1("排行榜为空");
			 return;
		 }
					 
		// Without any record separator the list is reported as empty.
		if(str.indexOf("*@*")>=0){
			if(mList != null) mList.clear();
			else mList  =  new ArrayList<HashMap<String, Object>>();

            while(true){
            	p0 = str.indexOf("*@*");
            	if(p0>=0){
                    str0 = str.substring(0, p0).trim();  
                    
                    pt = str0.indexOf("|");
                    if(pt>=0) u1 = str0.substring(0, pt).trim();
                    else break;
                    str0 = str0.substring(pt+1);
                    
                    if(u1.equals("0")){
                    	str = str.substring(p0+3);
                    	continue;
                    }
                    pt = str0.indexOf("|");
                    if(pt>=0) niname = str0.substring(0, pt).trim();
                    else break;
                    str0 = str0.substring(pt+1);
                         
                    pt = str0.indexOf("|");
                    if(pt>=0) fen1 = str0.substring(0, pt).trim();
                    else break;
                    str0 = str0.substring(pt+1);

                    pt = str0.indexOf("|");
                    // The fourth field is located only to step past it; its value is discarded.
                    if(pt>=0) str0.substring(0, pt).trim();
                    else break;
                    str0 = str0.substring(pt+1);

                    pt = str0.indexOf("|");
                    if(pt>=0) ttt = str0.substring(0, pt).trim();
                    else break;

                    
                    HashMap<String, Object> map    = new HashMap<String, Object>();
					map.put("tag",  "user");
					map.put("u1",  u1);
					map.put("ttt0",  ttt);
					// The raw time is kept for sorting, while ttt holds the display form.
					map.put("ttt",  mbobo.mLib.getTimeShow(ttt));
					map.put("niname",  niname);
					map.put("fen1",  fen1);
					mList.add(map);
					
                	str = str.substring(p0+3);
                	continue;                	
                    	
                	
            	}else break;		
            }		
			
			if(mList != null){
				Collections.sort(mList, new turnsComparator()); 
			}

			LinearLayout Layout7 = (LinearLayout)findViewById(R.id.inputBodyBox);
			
			if(Layout7 != null){
	
				Layout7.removeAllViews();
		
				Layout7.setOnClickListener(new View.OnClickListener() {
					@Override
				     public void onClick(View v) { 
						
					 } 
				});

				
				
				// Each response gets a new adapter and ListView, replacing whatever the body box
				// held.
				mAdapter  = new listPad_adapter(mbobo, mList,mbobo, this);					
				listView = null;
				//创建ListView
				listView = new ListView(mbobo);
				listView.setCacheColorHint(0);
				listView.setAdapter(mAdapter);
				listView.setFooterDividersEnabled(true);
				listView.setDivider(new ColorDrawable(0xFF93A1AC));//listViewBoundLineColor
				listView.setDividerHeight(2);//listViewBoundHeight
				
				// 0xFFFFFF has a zero alpha byte, so the body background is transparent.
				Layout7.setBackgroundColor(0xFFFFFF);
				Layout7.addView(listView);		
			}
			
		}else{		
			mbobo.ShowDlg1("排行榜为空");
		}				
		
		
	}

	
	/**
	 * Orders rows by integer score from high to low, then by the raw time string ascending,
	 * ignoring case. Scores 120 and 95 give -1, putting 120 first. If a score is missing or not a
	 * number, the pair is treated as equal.
	 */
	public class turnsComparator implements Comparator<HashMap<String, Object>> {    

    	public int compare(HashMap<String, Object> map1, HashMap<String, Object> map2) {    
    	//先根据分数从高到低排序
    		int    flag  =  0;  
            String  f1="",f2="";  
            int     fen1=0,fen2=0;
                  	
    		try{    		
    			f1  =  map1.get("fen1").toString();
    			f2  =  map2.get("fen1").toString();
    			
    			fen1  =  Integer.parseInt(f1);    		
    			fen2  =  Integer.parseInt(f2);
    			
    			if(fen1  <  fen2)	flag  =  1;
    			else  if(fen1  >  fen2) flag  =  -1;    		
    			else {
    				//再根据时间来
        			f1  =  map1.get("ttt0").toString();
        			f2  =  map2.get("ttt0").toString();
        			int     comp2 = f1.compareToIgnoreCase(f2);
        			if(comp2  >  0)	 flag  =  1;
        			else  if(comp2  <  0) flag  =  -1;
        			else flag  =  0;
    			}
			}catch(Throwable e){
				flag  =  0;
			}
    		
    		return flag;    
        }    	
    } 	
    
    
	/**
	 * Decodes and scales both header images only when bmpBtn1 is null, so repeated calls reuse the
	 * first result. Each image is scaled to getPX(45) on both sides. The source bitmap is recycled
	 * when createBitmap returned a new one. Any failure is swallowed and can leave one or both
	 * fields null.
	 */
	public void  setBmpBlank(){
    	if(bmpBtn1==null){
    	try{{        		    		
	        Bitmap bmp =  BitmapFactory.decodeResource(mbobo.getResources(), R.drawable.top_exit3_3);
 	
			float scaleWidth = (float)mbobo.getPX(45)/bmp.getWidth();
			float scaleHeight= (float)mbobo.getPX(45)/bmp.getHeight();
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight); 		
			bmpBtn1  =  Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
			if(bmpBtn1 != bmp) bmp.recycle();
			bmp=null;
    	
	        Bitmap bmp2 =  BitmapFactory.decodeResource(mbobo.getResources(), R.drawable.top_my3e_4);
	 	
			float scaleWidth2 = (float)mbobo.getPX(45)/bmp2.getWidth();
			float scaleHeight2= (float)mbobo.getPX(45)/bmp2.getHeight();
			Matrix matrix2 = new Matrix();
			matrix2.postScale(scaleWidth2, scaleHeight2); 		
			bmpBtn2  =  Bitmap.createBitmap(bmp2, 0, 0, bmp2.getWidth(), bmp2.getHeight(), matrix2, true);
			if(bmpBtn2 != bmp2) bmp2.recycle();
			bmp2=null;
    	}
		}catch(Throwable e){}
    	}
	}
    
    
	/**
	 * Recycles both header bitmaps; the header images must not be drawn afterwards.
	 */
	public void clearMemory(){
		if(bmpBtn1!=null) bmpBtn1.recycle();
		if(bmpBtn2!=null) bmpBtn2.recycle();
	}
	
}
