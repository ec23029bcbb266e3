/*
 * Base activity whose onDestroy logs the event and calls stopFloating on the factory's API for
 * this activity before the platform teardown runs.
 */
package com.weldatra.open;

import com.weldatra.paysdk.utils.MCLog;

public class Activity extends android.app.Activity {
	protected String TAG = Activity.class.getName();
	
	@Override
	protected void onDestroy() {
		MCLog.e(TAG, TAG+"-----------------------onDestroy()");
		MCApiFactory.getMCApi().stopFloating(this);
		super.onDestroy();
	}

}
