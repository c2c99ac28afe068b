/*
 * Looks up an English word by sending a dictionary query through myPostPhp with the "dic_getMean"
 * command, then formats the JSON reply handed to rescWordMean. The constructor used records which
 * pad asked, and that pad decides where the meaning appears: the two adapters get showWordMean,
 * and the other pads get an activity dialog. mWord carries the word from askWord to the reply
 * handler.
 */
package com.telmerix.juju99;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

public class myDic {
	bobo16Activity mbobo=null;
	liantingPad lianting=null;
	wybMangtingPad mangting=null;
	fullScreenPad fullpad=null;
	speakPad_teacher_adapter speakpad=null;
	speakPad_teacher_wyb_adapter speak_wyb_adapter=null;
	public myDic(Context context,bobo16Activity inBobo){
		mbobo=inBobo;
	}
	public myDic(bobo16Activity inBobo,fullScreenPad inPad){
		mbobo=inBobo;
		fullpad=inPad;
	}
	public myDic(bobo16Activity inBobo,liantingPad inPad){
		mbobo=inBobo;
		lianting=inPad;
	}
	public myDic(bobo16Activity inBobo,speakPad_teacher_adapter inPad){
		mbobo=inBobo;
		speakpad=inPad;
	}
	public myDic(bobo16Activity inBobo,speakPad_teacher_wyb_adapter inPad){
		mbobo=inBobo;
		speak_wyb_adapter=inPad;
	}
	public myDic(bobo16Activity inBobo,wybMangtingPad inPad){
		mbobo=inBobo;
		mangting=inPad;
	}
	
	String mWord="";
	public void init(bobo16Activity inbb){
		mbobo=inbb;
	}
	/**
	 * The request runs asynchronously, so the meaning arrives only through rescWordMean.
	 */
	public void askWord(String inword){
		
		mWord=inword;
		
    	String urlpath="http://fanyi.youdao.com/openapi.do?keyfrom=YOUR_KEYFROM&key=YOUR_API_KEY&type=data&doctype=json&version=1.1&q=";
    	urlpath+=inword;
    	
    	myPostPhp php1=new myPostPhp(this);
    	php1.execute(new String[] {
    			"dic_getMean",
    			urlpath
    			});
    }
    /**
     * Sends the same request but leaves mWord as it was, and returns "" at once because the reply
     * comes later.
     */
    public String askWord_youdao(String inword){
    	String urlpath="http://fanyi.youdao.com/openapi.do?keyfrom=YOUR_KEYFROM&key=YOUR_API_KEY&type=data&doctype=json&version=1.1&q=";
    	urlpath+=inword;
    	
    	myPostPhp php1=new myPostPhp(this);
    	php1.execute(new String[] {
    			"dic_getMean",
        		urlpath
    			});
    	
    	return "";
    }
	public void rescWordMean(String outstr){
		String wordMean="";
		try{
			JSONObject json1=new JSONObject(outstr);
			JSONObject dataresult=json1.getJSONObject("basic");
			JSONArray contentArray=dataresult.getJSONArray("explains");
			// Each entry of basic.explains becomes one line, so ["n. book","v. reserve"] gives "n.
			// book\r\nv. reserve\r\n".
			for(int i=0;i<contentArray.length();i++){
				String str2=contentArray.getString(i);
				wordMean+=str2.toString()+"\r\n";
			}
			
			// getString throws on a missing key. The catch then keeps the text built so far and
			// skips the later phonetic lines.
			if(outstr.indexOf("phonetic")!=-1){
				String yibiao0=dataresult.getString("phonetic");
				if(yibiao0.equals("")==false){
					wordMean+="音:["+yibiao0+"]\r\n";
				}
				String yibiao1=dataresult.getString("us-phonetic");
				if(yibiao1.equals("")==false){
					wordMean+="美:["+yibiao1+"]\r\n";
				}
				String yibiao2=dataresult.getString("uk-phonetic");
				if(yibiao2.equals("")==false){
					wordMean+="英:["+yibiao2+"]\r\n";
				}
			}
		}catch(Throwable e){}
		// Only one target gets the meaning, checked in this order. An empty result, including a
		// failed parse, shows the not-found dialog through mbobo.
		if(wordMean.equals("")==false)
		{
			if(speak_wyb_adapter!=null){
				speak_wyb_adapter.showWordMean(mWord, wordMean);
			}
			else if(lianting!=null){
				mbobo.ShowDlg1(mWord+"\r\n"+wordMean);
			}
			else if(mangting!=null){
				mbobo.ShowDlg1(mWord+"\r\n"+wordMean);
			}
			else if(fullpad!=null){
				mbobo.ShowDlg1(mWord+"\r\n"+wordMean);
			}
			else if(speakpad!=null){
				speakpad.showWordMean(mWord, wordMean);
			}
			else if(mbobo!=null){
				mbobo.ShowDlg1(mWord+"\r\n"+wordMean);
			}
		}
		else{
			mbobo.ShowDlg1("未查到单词 "+mWord);
		}
	}
}
