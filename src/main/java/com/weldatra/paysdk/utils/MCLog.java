/*
 * Passes error, warning and info messages to android.util.Log, and drops every one of them unless
 * the shared static isDebug flag is true when the call is made.
 */
package com.weldatra.paysdk.utils;

import android.util.Log;

/**
 * SDK log: prints only while isDebug is set.
 */
public class MCLog {
	public static boolean isDebug = false;

	public static void e(String tag, String msg) {
		if (isDebug)
			Log.e(tag, msg);
	}

	public static void w(String tag, String msg) {
		if (isDebug)
			Log.w(tag, msg);
	}

	public static void i(String tag, String msg) {
		if (isDebug)
			Log.i(tag, msg);
	}
}
