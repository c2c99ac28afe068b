package com.telmerix.juju99;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Relays telephony call-state changes to the owning activity so playback pauses during a call and
 * resumes afterwards.
 */
class MyPhoneStateListener extends PhoneStateListener
	{
		/**
		 * Stays null until setBobo is called; every callback checks for null, so events arriving
		 * before then are ignored.
		 */
		private bobo16Activity mbobo=null;
		public void setBobo(bobo16Activity inbobo)
		{
			mbobo=inbobo;
		}

		@Override
		public void onCallStateChanged(int state, String incomingNumber) { 
				switch(state)
				{
				// Idle: the call has ended, so playback is started again.
				case TelephonyManager.CALL_STATE_IDLE://挂断
					{
						if(mbobo!=null)
						{
							mbobo.startMp();
						}				
					}
					break;
				// Ringing: playback is paused, and if pausing throws, restartMp is called instead.
				// Off-hook takes the same path, as an outgoing call skips the ringing state.
				case TelephonyManager.CALL_STATE_RINGING://接入
				case TelephonyManager.CALL_STATE_OFFHOOK://拨号
					{
						
						try{
							if(mbobo!=null)
							{
								mbobo.pauseMp();
							}
						}catch(Throwable ee){
							if(mbobo!=null)
							{
								mbobo.restartMp();
							}
						}
					}
					break;
				default:
					
					break;
				}
			} 

		
	}
