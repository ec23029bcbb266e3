/*
 * A dialog whose content is a loading layout found by name; the static field is for other code to
 * hold the one shown, and nothing here sets or clears it.
 */
package com.weldatra.paysdk.dialog;

import android.app.Dialog;
import android.content.Context;

import com.weldatra.paysdk.utils.MCHInflaterUtils;

/**
 * "Loading" shown while the pay ways are got ready.
 */
public class LoadingDialog extends Dialog {
	public static LoadingDialog dialog;

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		setContentView(MCHInflaterUtils.getLayout(context, "activity_custom_loding_dialog_layout"));
	}
}
