/*
 * Looks up the platform's status_bar_height dimension by name; getIdentifier gives 0 when it is
 * absent, which is why 0 is returned then.
 */
package com.weldatra.paysdk.utils;

import android.app.Activity;

public class DeviceInfo {
	/**
	 * Height of the system status bar in pixels, 0 when the system names none.
	 */
	public static int getStatusBarHeight(Activity activity) {
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
	}
}
