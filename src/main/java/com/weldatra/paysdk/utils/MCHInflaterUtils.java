/*
 * Every lookup goes through getIdentifier with the caller's package name, so resources must sit in
 * the app's own package, and a missing name gives id 0.
 */
package com.weldatra.paysdk.utils;

import android.content.Context;

/**
 * Resource ids by name, looked up in the app's package.
 */
public class MCHInflaterUtils {
	public static int getIdByName(Context context, String className, String name) {
		return context.getResources().getIdentifier(name, className, context.getPackageName());
	}

	public static int getLayout(Context context, String name) {
		return getIdByName(context, "layout", name);
	}

	public static int getControl(Context context, String name) {
		return getIdByName(context, "id", name);
	}

	public static int getDrawable(Context context, String name) {
		return getIdByName(context, "drawable", name);
	}

	public static String getStringRes(Context context, String name) {
		// A missing name gives id 0, and getString then throws Resources.NotFoundException.
		return context.getString(getIdByName(context, "string", name));
	}
}
