/*
 * Robolectric tests for the MainActivity bridge in this lower-case package. Its SDKInit takes the
 * game values, the key and the server address as arguments, and its Pay takes the item as a JSON
 * string. startSignedIn initialises the SDK against the test server, checks the init callback and
 * logs in. The tests then cover the floating button, the personal center's logout and the JSON
 * payment path.
 */
package com.garneno.bossanova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.garneno.SdkTestBase;
import com.weldatra.open.ApiCallback;
import com.weldatra.paysdk.activity.MCPersonalInfoActivity;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.dialog.ChoosePayDialog;
import com.weldatra.paysdk.dialog.LoginDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

public class MainActivityTest extends SdkTestBase {

	private MainActivity startSignedIn() throws Exception {
		MainActivity bridge = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The server address is passed in directly, so no settings screen is needed.
		bridge.SDKInit("71", "test game", "APPID71", "KEY71", server.address());
		assertTrue(unity().contains("BaseSDKInterface InitCallback \"\""));
		bridge.Login();
		signIn("player01", "secret1");
		return bridge;
	}

	@Test
	public void loginStartsTheFloatingButton() throws Exception {
		MainActivity bridge = startSignedIn();
		View button = floatView();
		assertTrue(button.isAttachedToWindow());
		// An identity check: the button is built on the bridge activity itself.
		assertTrue(button.getContext() == bridge);
	}

	@Test
	public void personalCenterLogoutRestartsLogin() throws Exception {
		MainActivity bridge = startSignedIn();
		floatView().findViewById(id("ll_mch_floating_personal")).performClick();
		Intent page = shadowOf(bridge).getNextStartedActivity();
		assertEquals(MCPersonalInfoActivity.class.getName(), page.getComponent().getClassName());
		// The page is built from the intent that the floating menu fired, so it gets that intent's
		// extras.
		MCPersonalInfoActivity center = Robolectric.buildActivity(MCPersonalInfoActivity.class, page).setup().get();
		assertEquals("player01", ((TextView) center.findViewById(id("txt_mch_float_account"))).getText().toString());

		center.findViewById(id("btn_perifo_ext")).performClick();
		// Logging out sets the session's channelAndGame to null.
		assertNull(PersonalCenterModel.getInstance().channelAndGame);
		assertTrue(ShadowLog.getLogsForTag("sdktag").stream().anyMatch(l -> l.msg.equals("个人中心的退出账号回调")));
		// The login dialog reopens at once, so a new account can sign in without another call to
		// Login.
		assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		awaitUnity("LoginCallback", () -> typeLogin("player02", "secret2"));
		assertEquals("player02", PersonalCenterModel.getInstance().channelAndGame.getAccount());
	}

	@Test
	public void jsonPayAndBadJson() throws Exception {
		MainActivity bridge = startSignedIn();
		// An itemPrice of 600 is shown as 6.00, the same as with the numeric Pay.
		bridge.Pay("{\"itemName\":\"60 gems\",\"itemDes\":\"gem pack\",\"itemPrice\":600}", "ext-2");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("ext-2", ApiCallback.order().getExtendInfo());
		assertEquals("6.00", ((TextView) ChoosePayDialog.cpd.findViewById(id("txt_price"))).getText().toString());
		String result = awaitUnity("PayCallback", () -> ChoosePayDialog.cpd.findViewById(id("ll_jby")).performClick());
		// The order number is matched by a pattern because the class shares one server, and its
		// count depends on which tests ran first.
		assertTrue(result, result.matches("0&JBY\\d+ 60 gems 6.00元 未支付"));

		bridge.Pay("not json", "ext-3");
		// Bad JSON is logged under sdktag, yet an order is still attempted with the extension
		// info.
		assertTrue(ShadowLog.getLogsForTag("sdktag").stream().anyMatch(l -> l.msg.startsWith("json 解析失败")));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("ext-3", ApiCallback.order().getExtendInfo());
		// That order is refused with status 0 and the amount error text.
		assertEquals("0&订单金额错误", awaitUnity("PayCallback", () -> ChoosePayDialog.cpd.findViewById(id("ll_jby")).performClick()));
	}
}
