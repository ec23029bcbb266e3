/*
 * Confirmation dialog that MCApi.exit opens, built from a style and a layout found by name. ok
 * dismisses the dialog and then hands -2 to the observer; cancel only dismisses, so the game hears
 * nothing.
 */
package com.weldatra.paysdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.weldatra.open.GPExitResult;
import com.weldatra.open.IGPExitObsv;
import com.weldatra.paysdk.utils.MCHInflaterUtils;

/**
 * Asks before leaving the game: confirm gives the observer -2, cancel only closes.
 */
public class ExitDialog extends Dialog {

	public ExitDialog(Context context, final IGPExitObsv exitObsv) {
		// Uses the ChoosePayDialog style; a missing style gives id 0, and the dialog then takes
		// the context's default dialog theme.
		super(context, MCHInflaterUtils.getIdByName(context, "style", "ChoosePayDialog"));
		setContentView(MCHInflaterUtils.getLayout(context, "dialog_mch_alert_exit_main"));
		findViewById(MCHInflaterUtils.getControl(context, "ok")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// The dialog is dismissed before the observer runs.
				exitObsv.onExitFinish(new GPExitResult(-2));
			}
		});
		findViewById(MCHInflaterUtils.getControl(context, "cancel")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
