/*
 * Shows the account held in PersonalCenterModel. Its leave button closes the page and signs out
 * through MCApi.logoutFromPersonInfo, which clears the session and hands -4 to the game's
 * observer.
 */
package com.weldatra.paysdk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.weldatra.open.Activity;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.utils.MCHInflaterUtils;

/**
 * The personal center: the signed-in account and a button to leave it.
 */
public class MCPersonalInfoActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MCHInflaterUtils.getLayout(this, "activity_mch_personal_info"));
		// Read once at creation; the text is empty when nobody is signed in.
		PersonalCenterModel.ChannelAndGameInfo info = PersonalCenterModel.getInstance().channelAndGame;
		((TextView) findViewById(MCHInflaterUtils.getControl(this, "txt_mch_float_account")))
				.setText(info == null ? "" : info.getAccount());
		findViewById(MCHInflaterUtils.getControl(this, "btn_perifo_ext")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish is called before the logout, so the page is already closing when the
				// game's exit observer runs.
				finish();
				MCApiFactory.getMCApi().logoutFromPersonInfo();
			}
		});
	}
}
