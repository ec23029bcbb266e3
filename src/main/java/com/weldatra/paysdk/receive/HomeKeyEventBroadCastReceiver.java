/*
 * Broadcast receiver whose onReceive does nothing, so any broadcast delivered to it is dropped.
 */
package com.weldatra.paysdk.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The home-key receiver that MCHFloatManager declares; nothing registers it.
 */
public class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
