/*
 * Supplies the rows of qqgroupPad's list: each HashMap built by resvListStr is bound into a
 * group_item row with a downloaded picture, a title, info text with the group id, and an enter
 * button. The button carries the row's fields packed into its tag and, on release, unpacks them
 * and passes them to qqgroupPad.saveIdAndName_qq. Row views are recycled through holder objects
 * kept in each view's tag, pictures go through a myBmpLib made in the constructor, and clearMemory
 * frees those bitmaps and empties the row list it shares with the pad.
 */
package com.telmerix.juju99;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class qqgroupPad_adapter extends BaseAdapter {

    bobo16Activity mbobo = null;
    qqgroupPad mPad = null;
    private Context context; 
    private LayoutInflater inflator; 
    /**
     * Same list instance the pad appends to, so the pad's notifyDataSetChanged is enough to show
     * new rows.
     */
    private List<HashMap<String,Object>> mList;
    
    picsDownloadMap picsMap = null;  
    myBmpLib bmpLib = null;
    
    public qqgroupPad_adapter(){}
    public qqgroupPad_adapter(Context context, List<HashMap<String, Object>> mylist1, bobo16Activity bobo, qqgroupPad inPad)
    {
    	super();
    	this.context=context;
    	this.mList=mylist1;
    	this.mbobo = bobo;
    	this.mPad = inPad;
    	
    	// The picture library receives the activity and this adapter.
    	picsMap = new picsDownloadMap();
    	bmpLib = new myBmpLib(mbobo, this);
    	
    	mylist1.size();
    }
    
    public void setBmpBlank()
	{
		 
	}
    
    /**
     * Frees the library's bitmaps, then empties the shared list and drops the reference; the pad
     * calls this just before closing.
     */
    public void clearMemory()
   	 {
	   	 if (bmpLib != null)
	   	 {
	   		bmpLib.FreeBitmap_strMap();
	   	 }
	   	 
	   	 if (mList != null)
	   	 {
	   		mList.clear();
	   		mList = null;
	   	 }
   }

	@Override
	public int getCount() 
	{
		  return mList.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// A row's id is simply its position.
		return position;
	}
	
	/**
	 * View type values must fall in 0..getViewTypeCount()-1, which 0 and 1 do for the count of 2.
	 */
	final int TYPE_item = 0; 
    final int TYPE_pic = 1; 
    
    /**
     * Reads the row's "tag", defaulting to "text" when the row is missing; both branches and the
     * error path return TYPE_item, so every row gets the group_item layout.
     */
    public int getItemViewType(int pos)
    {
    	try
      	{
    	   String itype = "text";
    	   HashMap<String,Object>ML = null;
    	   if(mList!=null&&pos<mList.size()&&mList.get(pos)!=null)
    	   {
    	      ML = mList.get(pos); 
    	      itype = ML.get("tag").toString();
    	   }

    	    if (itype.equals("group"))
    		   return TYPE_item; 
    	    else
    		   return TYPE_item; 
      	}
      	catch (Throwable e2) {}
      	
    	return TYPE_item; 
    }
    
	@Override
	public int getViewTypeCount() {
		return 2; 
	}
	
    /**
     * Holder for a group_item row, stored in the row view's tag so reused views skip findViewById.
     */
    private class vItem
    {
    	 RelativeLayout box0;
    	 public ImageView topimg;
		 public TextView  itemTitle;
		 public TextView  itemText;
		 public TextView  itemBtn;
	}

    /**
     * Holder for the mybookpad_pic layout.
     */
    private class vPic
    {
		 public ImageView img;
		 public TextView  txt;
	}
    
    /**
     * Bold red 16-size title; setLineSpacing adds 3.4 extra plus a 1.1 multiplier between lines.
     */
    public void addTitleText(TextView inview, String intext)
    {
		inview.setTextColor(Color.rgb(255,0,0)); 
		inview.getPaint().setFakeBoldText(true);
		inview.setGravity(Gravity.LEFT);
		inview.setTextSize(16);
		inview.setLineSpacing((float) 3.4, (float) 1.1);
		inview.setText(intext);
    }
    
    /**
     * Same styling as addTitleText but in a darker red.
     */
    public void addTitleText_group(TextView inview, String intext)
    {
		inview.setTextColor(Color.rgb(99,0,0)); 
		inview.getPaint().setFakeBoldText(true);
		inview.setGravity(Gravity.LEFT);
		inview.setTextSize(16);
		inview.setLineSpacing((float) 3.4, (float) 1.1);
		inview.setText(intext);
    }
   
    /**
     * Grey 12-size body text with the same line spacing as the titles.
     */
    public void addText2(TextView inview, String inStr)
	{
		inview.setTextColor(Color.rgb(66, 66, 66)); 
		inview.setTextSize(12);
		inview.setGravity(Gravity.LEFT);
		inview.setLineSpacing((float) 3.4, (float) 1.1);
		inview.setText(inStr);
	}
    
    /**
     * Turns the row's text view into the enter button; the tag is parsed on release, so it needs
     * at least three "|" separators for anything to be saved.
     */
    public void addBtn_setup(TextView inView, String inGroup)
    {
    	 inView.setBackgroundResource(R.drawable.listitem11);	
		 inView.setTag(inGroup);
		 inView.setGravity(Gravity.CENTER);
		 inView.setText( "    进入    ");
		 inView.setTextColor(Color.rgb(255, 255, 255));
		 inView.setOnTouchListener(new View.OnTouchListener()
		   {
		      public boolean onTouch(View v, MotionEvent event) 
		      {								
			     switch (event.getAction())
			     {
			         case MotionEvent.ACTION_DOWN:
			          { 
			        	 ((TextView)v).setBackgroundResource(R.drawable.listitem16);	
				         break;
			          }
			         case MotionEvent.ACTION_UP:
			         { 			        	 
			        	((TextView)v).setBackgroundResource(R.drawable.listitem11);	
			          // tag holds "kind+qqid|qqtitle|pic|link"
			          String tag = v.getTag().toString().trim();
					  // Unpacks the tag: kind "k", qqid "123", title "T", pic "p.png" and link
					  // "u|v" give "k123|T|p.png|u|v", so qqid becomes "k123", name "T", pic
					  // "p.png" and link "u|v", because the link takes everything after the third
					  // "|".
					  int p1 = tag.indexOf("|"); 
					  
					  if(p1 >= 0)
					  {
					    String qqid = tag.substring(0, p1);
					    tag = tag.substring(p1+1);
					    p1 = tag.indexOf("|"); 
					    if(p1 >= 0)
						{
					       String qqname = tag.substring(0, p1);
					       tag = tag.substring(p1+1);
					       p1 = tag.indexOf("|"); 
					       if(p1 >= 0)
						   {
					            String pic = tag.substring(0, p1);
					            String link = tag.substring(p1+1);
					            mPad.saveIdAndName_qq(qqid, qqname, pic, link);
					       }
						}
					  }
			    	 break; 
			         }
		         }
		         // Consuming every event keeps the gesture on this view so ACTION_UP reaches the
		         // handler.
		         return true;
		     }
		});
    }
    
    /**
     * Rows are not selectable as list items; the only interaction is through each row's button.
     */
    public boolean isEnabled(int pos)
    {
    	return false; 
    }
  
    public View getView(final int position, View convertView, ViewGroup parent)
    {
    	// Guards against a position beyond the row count before any view is built.
    	if (position > mList.size()) return null;
    	
    	int mItemType = getItemViewType(position);
        
        vItem hItem = null;
        vPic hPic = null;
        // A fresh view is inflated for its type and its holder cached; a reused view returns its
        // holder from the tag. The holder class always matches the type because both come from
        // getItemViewType.
        if (convertView == null) 
        {
            switch (mItemType)
        	{
      	         case TYPE_item: 
      	         {
	        		inflator=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		            convertView = inflator.inflate(R.layout.group_item, null);
		            hItem = new vItem();	
	            
		            hItem.box0 =(RelativeLayout)convertView.findViewById(R.id.myListItem);	
	            
		            hItem.topimg = (ImageView) convertView.findViewById(R.id.topimg);	
		            hItem.itemTitle = (TextView) convertView.findViewById(R.id.itemTitle);
		            hItem.itemText = (TextView) convertView.findViewById(R.id.itemText);
		            hItem.itemBtn = (TextView) convertView.findViewById(R.id.itemBtn);
              
	                convertView.setTag(hItem);
	                break;
      	         }
      	         case TYPE_pic: 
         	     {
           	         inflator=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
   		             convertView = inflator.inflate(R.layout.mybookpad_pic, null);
   		             hPic = new vPic();	   	            		             
   		             hPic.img = (ImageView) convertView.findViewById(R.id.img1);
   		             hPic.txt = (TextView) convertView.findViewById(R.id.txt1);
 
   		             convertView.setTag(hPic);
                    break;
         	     }
        	}
        }
        else 
        {
        	switch (mItemType)
        	{
      	         case TYPE_item: 
      	         {	            
	                 hItem = (vItem)convertView.getTag();                
	                break;
      	         }
      	         case TYPE_pic: 
      	         {
      	        	 hPic = (vPic)convertView.getTag();                
                    break;
      	         }
        	}
        }
		
        HashMap<String,Object>ML = mList.get(position); 
        
        switch (mItemType)
    	{
  	         case TYPE_item: 
  	         {
  	        	 try
  	        	 {
  	        		 // Without an activity the row is returned unbound.
  	        		 if (mbobo == null) break;
  	        		 
  	        		 String kind = ML.get("kind").toString().trim();
  	        		 String qqid = ML.get("qqid").toString();
  	        		 String qqtitle = ML.get("qqtitle").toString();
  	        		 String pic = ML.get("pic").toString();
  	        		 String link = ML.get("link").toString();
  	        		 String infor = ML.get("infor").toString();

        	    	addPic(hItem.topimg, pic);
                	addTitleText(hItem.itemTitle, qqtitle);      
        	        // Info text first, then the group id on its own line, each indented two
        	        // spaces.
        	        addText2(hItem.itemText, "  " + infor + "\r\n" + "  交流群:"+qqid);
        	        // kind is joined to qqid with no separator, so the id parsed back in
        	        // addBtn_setup starts with kind.
        	        addBtn_setup(hItem.itemBtn, kind + qqid+"|"+qqtitle+"|"+pic+"|"+link);

        	        hItem.box0.setBackgroundResource(R.drawable.line01);
        	 }
        	 catch (Throwable e2) {}
	                break;
  	         }
    	}
        return convertView;        
    }  
    
    /**
     * Passes the picture URL (twice) and the screen width to bmpLib; any exception is swallowed.
     */
    public void addPic(ImageView inView, String inUrl)
    {
        try
        {
            if (bmpLib != null)
               bmpLib.addBmp_banner_bookpad2(inView, inUrl, inUrl, mbobo.minScreenWidth, 0);  
        }
        catch (Throwable e){} 
    }
    
    /**
     * Loads a getPX(40) square icon through bmpLib, or sets the static btnmp3 background when
     * there is no bmpLib.
     */
    public void addIcon(ImageView inView, String pic)
	{
    	if (bmpLib == null) {addIcon_0(inView); return;}
		
		bmpLib.addBmp_item("share_item", inView, pic, mbobo.getPX(40), mbobo.getPX(40));
	}
    
    public void addIcon_0(ImageView inView)	    
	{
		inView.setBackgroundResource(R.drawable.btnmp3);
	}

}
