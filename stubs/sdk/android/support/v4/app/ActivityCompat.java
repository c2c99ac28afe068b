// Stand-in for android.support.v4.app.ActivityCompat: support-v4 r7 has this class without the
// two permission calls that bobo16Activity makes, and this source copy replaces it on the class
// path. The permission calls hand on to the Activity's own methods; startActivities is kept
// because r7's TaskStackBuilder calls it (no other r7 class calls ActivityCompat).
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;

public class ActivityCompat {

	/**
	 * Unlike support-v4, there is no fallback below API 23: the Activity's own method is called
	 * directly.
	 */
	public static int checkSelfPermission(Activity activity, String permission) {
		return activity.checkSelfPermission(permission);
	}

	public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
		activity.requestPermissions(permissions, requestCode);
	}

	public static boolean startActivities(Activity activity, Intent[] intents) {
		activity.startActivities(intents);
		return true;
	}
}
