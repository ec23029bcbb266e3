/*
 * Shows a packs layout looked up by name; it has no behaviour beyond what its base class gives.
 */
package com.weldatra.paysdk.activity;

import android.os.Bundle;

import com.weldatra.open.Activity;
import com.weldatra.paysdk.utils.MCHInflaterUtils;

/**
 * The packs page of the floating menu.
 */
public class MCPacksActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MCHInflaterUtils.getLayout(this, "activity_mch_packs"));
	}
}
