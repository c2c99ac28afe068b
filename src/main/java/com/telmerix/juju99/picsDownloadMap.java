/*
 * Records which image URLs are already downloaded in one string, each URL followed by '#'. Lookup,
 * add and remove all search that string for the URL plus '#', and add skips URLs already present.
 */
package com.telmerix.juju99;

public class picsDownloadMap 
 {
   public String picsStr="";//存放已经下载的图的url，以 # 分隔。
	   
   //-------------------------
   // 是否已记录该图片
   //---------------------------  
   public boolean isPicHave(String url)
   {
	   return (picsStr.indexOf(url+"#")>=0);
   }
     
   //----------------------
   // 记录图片
   //----------------------
   public void addPic( String myUrl )
   {
	   if(picsStr.indexOf(myUrl+"#")>=0) return;
	   picsStr+=(myUrl+"#");	   
   }
   
   //----------------------
   // 移去
   //----------------------
   public void removePic( String myUrl )
   {
	   if(picsStr.indexOf(myUrl+"#")<0) return;
	   picsStr=picsStr.replace((myUrl+"#"), "");
   }
   
 }
