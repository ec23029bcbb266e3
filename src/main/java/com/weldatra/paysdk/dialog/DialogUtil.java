/*
 * Drops the window's default background and returns the same dialog so the call can be chained;
 * the dialog must already have a window.
 */
package com.weldatra.paysdk.dialog;

import android.app.Dialog;

public class DialogUtil {
	/**
	 * Gives the dialog a transparent window, so only its layout shows.
	 */
	public static Dialog setDialog(Dialog dialog) {
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		return dialog;
	}
}
