/*
 * A LinearLayout panel that inflates its own layout and fills it in three areas: stacked text
 * views in showBox1, a bottom row of two image buttons, and a hidden animated audio icon. Both
 * buttons, when released, stop the current recording through recordLib and call Pcm2Mp3_youdao2
 * with a fixed output path under mbobo.rootPath. Callers must construct it with a bobo16Activity
 * and then call init, because text views, bitmaps and sizes all come from mbobo. Audio can be
 * played either through the panel's own MediaPlayer (mpPlay/removeMp) or through AudioMgr with the
 * icon animating (playVoice). clearMemory releases the player and the scaled bitmaps.
 */
package com.telmerix.juju99;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class speakPad_youdao2 extends LinearLayout {
 	/**
 	 * The animated play icon; start and stop cast its drawable to AnimationDrawable, so the
 	 * layout's audio_iv must carry one.
 	 */
 	private ImageView mMyAudioIv;
 	/**
 	 * Host activity; stays null with the one- and two-argument constructors, and init, the text
 	 * methods and setBmpBlank all dereference it.
 	 */
 	private bobo16Activity mbobo = null;

	/**
	 * Button and play bitmaps, built once by setBmpBlank and recycled by clearMemory.
	 */
	Bitmap bmpBtn1 = null;
	Bitmap bmpBtn2 = null;
	Bitmap bmpPlay = null;
	
	juMainPad jumain = null;

	TextView pBtn = null;
	public MediaPlayer mp = null;
	/**
	 * Set by init before the text is built; it is shown after the score and is the input file of
	 * the second button's conversion.
	 */
	String mAudioFile = "";

	boolean mIsPlaying = false;
	
	/**
	 * Created lazily in init with this panel and jumain, and used by both bottom buttons.
	 */
	recordLib rLib = null;


	public speakPad_youdao2(Context context) {
        super(context);
    }

    public speakPad_youdao2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public speakPad_youdao2(Context context, bobo16Activity inbobo) {
        super(context);
        mbobo = inbobo;
    }

    public speakPad_youdao2(Context context, bobo16Activity inbobo, juMainPad inPad) {
        super(context);
        mbobo = inbobo;
        jumain=inPad;
    }
    
    /**
     * Row layout params for the button row: full width, wrapped height.
     */
    private final int WC = LinearLayout.LayoutParams.WRAP_CONTENT;
	private final int FP = LinearLayout.LayoutParams.FILL_PARENT;
	
    /**
     * Inflates with attachToRoot true, so the layout's views become children of this panel;
     * nothing else is built if Box01 is missing.
     */
    public void init(SpannableStringBuilder text1, String text2,String fen, String AudioFile) {
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(infService);
		li.inflate(R.layout.speakpad_youdao2, this, true);

		RelativeLayout box01=(RelativeLayout)findViewById(R.id.Box01);
		if(box01!=null) {
			box01.setBackgroundResource(R.drawable.bobo_bk001);
			box01.setClickable(true);
			// A clickable view with an empty listener consumes taps, so touches on the panel do
			// not reach views underneath.
			box01.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});

			mAudioFile= AudioFile;
			mMyAudioIv=(ImageView)findViewById(R.id.audio_iv);
			if(mMyAudioIv!=null) {
				// Stays invisible until playVoice starts the animation.
				mMyAudioIv.setVisibility(View.INVISIBLE);
			}

			// Order matters: bitmaps must exist before the buttons use bmpBtn1, and showShowText1
			// clears showBox1, so it runs before the other two text methods append.
			setBmpBlank();
			showBottomBtns();
			showShowText1(fen);
			showTopJu(text1);
			showShowText2(text2);
			
			// Guard keeps a repeated init from creating a second recordLib.
			if(rLib ==null){
				rLib =new recordLib(mbobo,this,jumain);
			}
		}
    }

    /**
     * Appends the 30sp sentence to showBox1 (not topBox), below whatever showShowText1 left there.
     */
    void showTopJu(SpannableStringBuilder txtJu){
    
    	LinearLayout box1 = (LinearLayout)findViewById(R.id.showBox1);
		if (box1 != null) {
	    	
			box1.setClickable(true);
			box1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});

			TextView txtView1 = new TextView(mbobo);

			txtView1.setTextSize(30);
	    	txtView1.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER);
			txtView1.setTextColor(Color.rgb(238, 238, 238));

	    	// Vertical padding goes through mbobo.getPX while horizontal padding is a raw 5
	    	// pixels.
	    	txtView1.setPadding(5, mbobo.getPX(15), 5, mbobo.getPX(15));

	    	txtView1.setText(txtJu);
	    	box1.addView(txtView1);
	    	
	    }
    }
    
      
    public void onOK() {

    }

	/**
	 * Removal is delegated to jumain; without it this does nothing.
	 */
	public void onExit() {
		if(jumain!=null){
			jumain.removeAllPad();
		}
    }
	     
    /**
     * Clears showBox1 before adding, so calling it after showTopJu or showShowText2 would erase
     * their text.
     */
    public void showShowText1(String fen){
    	
    	
    	LinearLayout box1 = (LinearLayout)findViewById(R.id.showBox1);
		if (box1 != null) {
    		box1.removeAllViews();
	    	
			box1.setClickable(true);
			box1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});

			TextView txtView1 = new TextView(mbobo);

			txtView1.setTextSize(50);
			txtView1.setTextColor(Color.rgb(170, 170, 255));
			txtView1.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER);
	    	txtView1.setPadding(5, 5, 5, 5);
	    	// The score and the audio file name are joined with no separator, e.g. fen "85" and
	    	// mAudioFile "a.wav" show "85a.wav".
	    	txtView1.setText(fen+""+mAudioFile);
	    	box1.addView(txtView1);
	    	
	    }
    }
    
    public void showShowText2(String text2){
        	
        	
	    LinearLayout box1 = (LinearLayout)findViewById(R.id.showBox1);
	    if (box1 != null) {
				        	
    	    box1.setClickable(true);
    	    box1.setOnClickListener(new OnClickListener() {
		    	@Override
    		    public void onClick(View v) {
		        }
		    });
		        	    
		    TextView txtView2 = new TextView(mbobo);
		    txtView2.setTextSize(16);
		      		  
		    txtView2.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER);
		    txtView2.setTextColor(Color.rgb(238, 238, 238));
		        	    
		    txtView2.setPadding(5, 5, 5, 5);
		    txtView2.setText(text2);
		    box1.addView(txtView2);
	        	    
		}
	}
    
    /**
     * Clears and makes non-clickable both showBox1 and topBox; topBox is only touched when
     * showBox1 exists.
     */
    public void removeFrontText(){

		LinearLayout box2 = (LinearLayout)findViewById(R.id.showBox1);
		if (box2 != null) {
		   	box2.removeAllViews();
			box2.setBackgroundColor(Color.TRANSPARENT);
    		box2.setClickable(false);

			LinearLayout box3 = (LinearLayout)findViewById(R.id.topBox);
			if (box3 != null) {
		    	box3.removeAllViews();
				box3.setBackgroundColor(Color.TRANSPARENT);
    			box3.setClickable(false);
			}
		}
    }
   
	/**
	 * Rebuilds the bottom table from scratch, so calling it again does not duplicate buttons;
	 * stretched columns give the two buttons equal width.
	 */
	public void showBottomBtns(){
    	
    	
    	TableLayout box1 = (TableLayout)findViewById(R.id.bottomBox);
	    if (box1 != null) {
		    box1.removeAllViews();
			box1.setBackgroundColor(Color.rgb(89,120,227));
    		box1.setClickable(true);
	    	box1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			
			box1.setStretchAllColumns(true);
			
			TableRow mBtnsRow = new TableRow(mbobo);
			
			ImageView img = new ImageView(mbobo);
			img.setBackgroundColor(Color.rgb(89,120,227));
		    img.setImageBitmap(bmpBtn1);
			// Down highlights the button and up restores the colour and runs the action; returning
			// true consumes every event so the up event always arrives here.
			img.setOnTouchListener(new OnTouchListener(){

								@Override
								public boolean onTouch(View v, MotionEvent event) {
								 	
								 	switch(event.getAction())
									{
									case MotionEvent.ACTION_DOWN:
									  	((ImageView)v).setBackgroundColor(Color.rgb(110, 110, 30));
									  	break;
									
									case MotionEvent.ACTION_UP:
									  	((ImageView)v).setBackgroundColor(Color.rgb(89, 120, 227));
									  	
									  	try {
									  		if(rLib!=null){
									  		
									  			rLib.stopRecord();
									  		
												// The WAV path is derived from the MP3 path by
												// swapping the extension, e.g. rootPath "/x" gives
												// "/x/aaa111.mp3" and "/x/aaa111.wav";
												// getCanonicalPath can throw IOException, caught
												// below.
												File file1 = new File(mbobo.rootPath + "/"+"aaa111.mp3");
												String mp3File = file1.getCanonicalPath();
												String wavFile=mp3File.replace(".mp3", ".wav");
												rLib.Pcm2Mp3_youdao2(wavFile,mp3File);
												
						 		
									  		}
									  			
										} catch (Throwable e) {
										}

									  	
									  	break;
									
									default:
									  break;
								 	}
								 	return true;
								}
		    });
		    
		    mBtnsRow.addView(img);
		    
		    // Second button shows the same bmpBtn1 image, as bmpBtn2 is not used here.
		    ImageView img2 = new ImageView(mbobo);
			img2.setBackgroundColor(Color.rgb(89,120,227));
		    img2.setImageBitmap(bmpBtn1);
			img2.setOnTouchListener(new OnTouchListener(){

								@Override
								public boolean onTouch(View v, MotionEvent event) {
								 	
								 	switch(event.getAction())
									{
									case MotionEvent.ACTION_DOWN:
									  	((ImageView)v).setBackgroundColor(Color.rgb(110, 110, 30));
									  	break;
									
									case MotionEvent.ACTION_UP:
									  	((ImageView)v).setBackgroundColor(Color.rgb(89, 120, 227));
									  	
									  	try {
									  		if(rLib!=null){
									  		
									  		rLib.stopRecord();
									  		
												   // Unlike the first button, the input is the
												   // mAudioFile passed to init and the output is
												   // 2345.mp3 under rootPath.
												   File file1 = new File(mbobo.rootPath + "/"+"2345.mp3");
												   String mp3File = file1.getCanonicalPath();
												 
												   
												   rLib.Pcm2Mp3_youdao2(mAudioFile,mp3File);

												   
									  		}
									  			
										} catch (Throwable e) {
										}

									  	
									  	break;
									
									default:
									  break;
								 	}
								 	return true;
								}
		    });
		    
		    mBtnsRow.addView(img2);
		    
		    box1.addView(mBtnsRow, new TableLayout.LayoutParams(FP,WC));
	    }
	}
	
	/**
	 * Copies in 1444-byte chunks and prints the running byte total; a missing source does nothing
	 * and errors are only printed.
	 */
	public void copyFile(String oldPath, String newPath) { 
        try { 
	        int bytesum = 0; 
	        int byteread = 0; 
	        File oldfile = new File(oldPath); 
	        if (oldfile.exists()) {
		        InputStream inStream = new FileInputStream(oldPath);
		        FileOutputStream fs = new FileOutputStream(newPath); 
		        byte[] buffer = new byte[1444]; 
		        while ( (byteread = inStream.read(buffer)) != -1) { 
			        bytesum += byteread;
			        System.out.println(bytesum); 
			        fs.write(buffer, 0, byteread); 
		        } 
		        inStream.close(); 
		        fs.close(); 
	        }
	    }catch (Exception e) { 
		        System.out.println("复制单个文件操作出错"); 
		        e.printStackTrace(); 
	    } 
    } 

	/**
	 * Runs only while bmpBtn1 is null, so repeated calls reuse the existing bitmaps; any failure
	 * is swallowed and leaves the remaining fields null.
	 */
	public void setBmpBlank(){
    	try{
    		if(bmpBtn1==null){
				Bitmap bmp0 = BitmapFactory.decodeResource(mbobo.getResources(),
                                                                     R.drawable.read_sayit);
				
				// Scales to a getPX(45) square, e.g. getPX(45) = 90 and a 180-pixel-wide source
				// give scaleX 0.5.
				float	scaleX=(float)mbobo.getPX(45)/ (float)bmp0.getWidth() ;
    	    	float	scaleY=(float)mbobo.getPX(45)/ (float)bmp0.getHeight();
    	    	Matrix matrix2 = new Matrix();
    	    	matrix2.postScale(scaleX,scaleY);
    	    	bmpBtn1 = Bitmap.createBitmap(bmp0,0,0,bmp0.getWidth(), 
    		                                      bmp0.getHeight(), 
    		                                      matrix2, true);
    	    	
    	    	// createBitmap can hand back the source itself, so the source is recycled only
    	    	// when a new bitmap was made.
    	    	if(bmpBtn1 != bmp0) bmp0.recycle();

    	    	
                bmp0 = BitmapFactory.decodeResource(mbobo.getResources(),
                                                             R.drawable.top_my3e_4);
				
    		    scaleX=(float)mbobo.getPX(45)/ (float)bmp0.getWidth() ;
                scaleY=(float)mbobo.getPX(45)/ (float)bmp0.getHeight();
                Matrix matrix3 = new Matrix();
                matrix3.postScale(scaleX,scaleY);
                bmpBtn2 = Bitmap.createBitmap(bmp0,0,0,bmp0.getWidth(), 
                                                       bmp0.getHeight(), 
                                                       matrix3, true);
                if(bmpBtn2 != bmp0) bmp0.recycle();


				bmp0 = BitmapFactory.decodeResource(mbobo.getResources(),
						R.drawable.talk_loop);

				// The play bitmap targets a quarter of mbobo.minScreenWidth instead of the 45-unit
				// button size.
				scaleX=(float)(mbobo.minScreenWidth /4)/ (float)bmp0.getWidth() ;
				scaleY=(float)(mbobo.minScreenWidth /4)/ (float)bmp0.getWidth();
				Matrix matrix4 = new Matrix();
				matrix4.postScale(scaleX,scaleY);
				bmpPlay = Bitmap.createBitmap(bmp0,0,0,bmp0.getWidth(),
						bmp0.getHeight(),
						matrix4, true);
				if(bmpPlay != bmp0) bmp0.recycle();
            }
    	}catch (Throwable e){
		}
	}

	
	/**
	 * Releases the player first, pauses the host's playback, then recycles the three bitmaps.
	 */
	public void clearMemory(){

		removeMp();

		if(mbobo!=null){
			mbobo.pauseAll();
		}
		
		if(bmpBtn1!=null){
    		bmpBtn1.recycle();
    	}
    	if(bmpBtn2!=null){
    		bmpBtn2.recycle();
    	}
		if(bmpPlay!=null){
			bmpPlay.recycle();
		}
    }


	/**
	 * Replaces any existing player, prepares asynchronously and starts in onPrepared; every
	 * exception in setup is swallowed.
	 */
	public void mpPlay(String url) {

		try {
		    if (mp != null) {
				removeMp();
		    } 
	    
			mp = new MediaPlayer();
			mp.setLooping(false);
	     	mp.setDataSource(url);

         	mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer player) {
	     		    player.start();
			}
		    });
		    
	       	// Returning true marks the error handled, so the completion listener does not run and
	       	// the player stays until the next mpPlay or removeMp.
	       	mp.setOnErrorListener(new MediaPlayer.OnErrorListener(){

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
								mbobo.ShowDlg1("读取网络文件发生错误!");

								return true;
							}
				
	     	});
		    
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					// Releases the player as soon as playback ends, so mp is null afterwards.
					removeMp();

				}
	     	});
		  
			mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener(){

							@Override
							public void onBufferingUpdate(MediaPlayer mp, int percent) {

							}
			});

			// Returns immediately; playback begins only when the prepared callback fires.
			mp.prepareAsync();

		} catch (Throwable e) {

		}
	}
	
	public void removeMp() {
		if (mp != null) {
	    	// Stop is called without checking state. If the player has not been prepared it can
	    	// throw, and release and nulling still run.
	    	try {
	    		mp.stop();
	    	} catch (IllegalStateException e) {
	    	}
	    	mp.release();
	    	// Nulling lets mpPlay and clearMemory see that no player is held.
	    	mp = null;
		}
	}

	/**
	 * Shows and starts the icon animation, then hands playback to AudioMgr; only playover stops
	 * the animation, success just clears the flag.
	 */
	public synchronized void playVoice(String speakUrl){
		startPlayAudioAnim();
		AudioMgr.startPlayVoice(speakUrl, new AudioMgr.SuccessListener(){

			@Override
			public void success() {
				mIsPlaying = false;
			}

			@Override
			public void playover(){
				mIsPlaying = false;
				stopPlayAudioAnim();
			}
		});
	}


	private void startPlayAudioAnim() {
		if (mMyAudioIv != null) {
			mMyAudioIv.setVisibility(View.VISIBLE);
			AnimationDrawable animationDrawable = (AnimationDrawable) mMyAudioIv.getDrawable();
			animationDrawable.start();
		}
	}

	private void stopPlayAudioAnim(){
		if (mMyAudioIv != null) {
			// Uses GONE, unlike the INVISIBLE set in init, so the icon stops taking layout space
			// after the first playback.
			mMyAudioIv.setVisibility(View.GONE);
			AnimationDrawable animationDrawable = (AnimationDrawable) mMyAudioIv.getDrawable();
			animationDrawable.stop();
		}
	}

}
