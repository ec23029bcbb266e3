/*
 * Plain Dialog subclass with no content or behaviour of its own.
 */
package com.weldatra.paysdk.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * The order tip that MCPayModel2 dismisses; nothing in the SDK shows one.
 */
public class MCTipDialog extends Dialog {
	public MCTipDialog(Context context) {
		super(context);
	}
}
