/*
 * Groups string constants used across the app: an app id, three key strings nested in
 * ShowMsgActivity, and action and result key strings under the WX_ prefix.
 */
package com.telmerix.juju99;

/**
 * 常量类
 *
 */
public class AppConstants {
	public static final String APP_ID = "222222";

    /**
     * Nested only to give its three key strings their own namespace.
     */
    public static class ShowMsgActivity {
        public static final String BAThumbData = "showmsg_thumb_data";
        public static final String SMessage = "showmsg_message";
        public static final String STitle = "showmsg_title";
    }

    public static final String WX_ACTION = "action";
    public static final String WX_ACTION_INVITE = "invite";
    public static final String WX_APP_ID = "YOUR_WX_APP_ID"; //改为自己的AppID
    public static final String WX_RESULT = "result";
    public static final String WX_RESULT_CODE = "ret";
    public static final String WX_RESULT_MSG = "msg";


	
}
