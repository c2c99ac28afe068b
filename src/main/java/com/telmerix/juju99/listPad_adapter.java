/*
 * Supplies the rows of listPad's ranking ListView from its list of maps. Rows tagged "user" use
 * the item layout showing avatar, nickname, formatted time and score; rows tagged "pic" use a
 * picture layout that is left unfilled. Views are recycled through holder objects stored as view
 * tags, and avatars are loaded through a myBmpLib owned by the adapter. clearMemory frees that
 * image cache and empties the shared row list.
 */
package com.telmerix.juju99;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

//listView适配器

public class listPad_adapter extends BaseAdapter {
	
	bobo16Activity		mbobo	=	null;
	listPad	mPad = null;

	/**
	 * Avatar loader created per adapter and freed in clearMemory.
	 */
	myBmpLib	bmpLib	=	null;

	
	
	
	
    String tepU2 = "";
	
	//用来导入布局
	private   LayoutInflater  inflator;
    private List<HashMap<String,Object>> mList;
    private Context context;
    public listPad_adapter(){}
    
	public listPad_adapter(Context context,List<HashMap<String,Object>> mylist1
			,bobo16Activity bobo,listPad inPad){
		this.context=context;
		this.mList=mylist1;
		this.mbobo = bobo;//界面Acitvity
		this.mPad = inPad;
		bmpLib = new myBmpLib(mbobo,this);
		
    }
	
	
	public void setBmpBlank(){
	}
	
	/**
	 * Clearing mList also empties the list object held by listPad, since both refer to the same
	 * instance.
	 */
	public void clearMemory(){
			if(bmpLib!=null)    bmpLib.FreeBitmap_strMap();
			if(mList!=null){
				mList.clear();
				mList=null;
			}
		
	}
		
	/**
	 * 每次刷新ListView时都会进来
	 */
	// 获取项目数
	public int getCount() { 
		return mList.size();
	}
	
	public Object getItem(int item) {
		return mList.get(item);
	}
	//通过位置，来从链表里面获得数据
	
	public long getItemId(int id) {
		return id;
	}
	//获取项目id  

	//两种布局
	final int   TYPE_item  =  0;//item
	final int   TYPE_pic  =  1;//图片
	
	// 根据当前项目判断类型
	public int getItemViewType(int position) {
		// A missing or unknown tag, or any exception, falls back to the user item type.
		int Ttag=0;
		
		try{
			String tag = mList.get(position).get("tag").toString();
			if(tag.equals("user")){
				Ttag  = TYPE_item;
			}else if(tag.equals("pic")){
				Ttag  =  TYPE_pic;
			}
		}catch(Throwable e){}
		
		return Ttag;		
	}

	// 条目类型数，总共两个
	public int getViewTypeCount() {
		// Must cover both values getItemViewType can return, so ListView only hands back a
		// recycled view of the same type.
		return 2;
	}
	

	//可以直接设定自定义布局
    private class vItem {
        public RelativeLayout  box0;
        public ImageView   image1;
        public TextView itemTitle;   // 标题    	
    	public  TextView itemText;   // 内容  
    	public TextView itemBtn;   // 按钮    			

	}
    
    //定制图片
    private class vPic{
        public ImageView   img;       
        public TextView txt;
    }

	
	/**
	 * Nickname style: red, bold and 16sp.
	 */
	public void  addTitleText(TextView inview,String intext){
		inview.setTextColor(Color.rgb(255, 0, 0));
		inview.getPaint().setFakeBoldText(true);	
		inview.setGravity(Gravity.LEFT);
		inview.setTextSize(16);
		inview.setLineSpacing(3.4F, 1.1F);
		inview.setText(intext);		
	}
	
	public void  addText2(TextView inview,String intext){
		inview.setTextColor(Color.rgb(66, 66, 66));		
		inview.setTextSize(12);
		inview.setGravity(Gravity.LEFT);
		inview.setLineSpacing(3.4F, 1.1F);
		inview.setText(intext);
	}
	
	
    /**
     * Every row is disabled, so taps on rows are not reported as item clicks.
     */
    public boolean isEnabled(int position) {
		return false;//不监听item的按钮响应事件了
	}   

    public View getView(int position, View convertView, ViewGroup parent) {
    	
		if(position > mList.size()){
			return null;
		}
		
		
		
		vItem  hItem  =  null;
		vPic   hPic  =  null;
		
    	int  type = getItemViewType(position);

    	// A new view is inflated and its holder cached in the tag; a recycled view just has its
    	// holder read back.
    	if(convertView == null){
    		
        	switch (type){
                
            case TYPE_item:{  
            	
                
                	inflator = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                	convertView = inflator.inflate(R.layout.afriend_item, null);  
                	
                	hItem = new vItem() ;
                	hItem.box0 =  (RelativeLayout)convertView.findViewById(R.id.myListItem);
                	hItem.image1 =  (ImageView)convertView.findViewById(R.id.image1);
                	hItem.itemTitle =  (TextView)convertView.findViewById(R.id.itemTitle);
                	hItem.itemText =  (TextView)convertView.findViewById(R.id.itemText);
                	hItem.itemBtn =  (TextView)convertView.findViewById(R.id.itemBtn);
                	

                	convertView.setTag(hItem);
                	break;
            
            }        	
            case TYPE_pic:{
            	inflator = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            	convertView = inflator.inflate(R.layout.mybookpad_pic, null);  
            	
            	hPic = new vPic() ;
            	hPic.img =  (ImageView)convertView.findViewById(R.id.img1);
            	hPic.txt =  (TextView)convertView.findViewById(R.id.txt1);
            	
            	convertView.setTag(hPic);
            	break;
            }
        	}
    	}else{
            
    		
        	switch (type){
    		case TYPE_item:
                hItem = (vItem) convertView.getTag();
                break;
            case TYPE_pic:
            	hPic = (vPic) convertView.getTag();
                break;
    		}

    	}
		
		// 设置资源  
    	HashMap<String, Object>  map  =  mList.get(position);
    	
    	// Only user rows are filled. If a key is missing, the exception is swallowed and the row
    	// keeps whatever a recycled view showed.
    	switch (type){
        case TYPE_item:  
        	try{
        	if(mbobo!=null){

        					
				String   u1 = map.get("u1").toString();
				String   ttt = map.get("ttt").toString();	
				String   niname = map.get("niname").toString();
				String   fen = map.get("fen1").toString();
				
		                            	  
	                	addUserIcon(hItem.image1,u1);
	                	addTitleText(hItem.itemTitle,niname);
	                	addText2(hItem.itemText,ttt);
	                	addBtn(hItem.itemBtn,fen);

        		}
        	
        	}catch(Throwable e){}
        	break;
        
        case TYPE_pic:
        	break;
    	}
 
		return convertView;
	}
	
 
    public  void  addUserIcon(ImageView  iview,String userID){
        
        // The avatar URL is built from the user id, and bmpLib loads it into the image view.
        String urlbmp="http://icons.example/0icon/"+userID+".jpg";
        //添加用户头像
        bmpLib.addBmp_user(iview,userID, urlbmp);

    }	
	
    
    /**
     * Shows the score as centred white text over the item background drawable.
     */
    public  void  addBtn(TextView inView,String inText){
    	inView.setBackgroundResource(R.drawable.listitem11);
    	inView.setGravity(Gravity.CENTER);
    	inView.setText(inText);		
    	inView.setTextColor(Color.rgb(255, 255, 255));	
    }
    

    
}
