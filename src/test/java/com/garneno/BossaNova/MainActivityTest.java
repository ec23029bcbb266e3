/*
 * Robolectric tests that drive the MainActivity bridge in this package the way a game would,
 * through SDKInit, Login, Pay and Exit. Results are read from the UnitySendMessage lines that
 * SdkTestBase captures from standard output, and from the dialogs, toasts and log lines the SDK
 * leaves behind. startSignedOut initialises the SDK and then points it at the test server through
 * the settings screen. startSignedIn adds a full login on top of that, so any later step starts
 * with one LoginCallback already sent.
 */
package com.garneno.BossaNova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.garneno.SdkTestBase;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.dialog.ChoosePayDialog;
import com.weldatra.paysdk.dialog.LoadingDialog;
import com.weldatra.paysdk.dialog.LoginDialog;
import com.fanwei.jubaosdk.shell.JubaoPay;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class MainActivityTest extends SdkTestBase {

	private MainActivity startSignedOut() {
		MainActivity bridge = Robolectric.buildActivity(MainActivity.class).setup().get();
		bridge.SDKInit();
		useServerThroughSettings();
		return bridge;
	}

	private MainActivity startSignedIn() throws Exception {
		MainActivity bridge = startSignedOut();
		bridge.Login();
		signIn("player01", "secret1");
		return bridge;
	}

	@Test
	public void sdkInitSendsInitCallback() {
		MainActivity bridge = Robolectric.buildActivity(MainActivity.class).setup().get();
		bridge.SDKInit();
		// The init callback carries an empty string as its argument.
		assertTrue(unity(), unity().contains("UnitySendMessage BaseSDKInterface InitCallback \"\""));
	}

	@Test
	public void loginSendsTokenAndUidAndFillsTheSession() throws Exception {
		MainActivity bridge = startSignedOut();
		bridge.Login();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof LoginDialog);
		// The callback text is the token and the user id joined by '&', so the split puts the
		// token at index 0 and the id at index 1.
		String[] tokenAndUid = awaitUnity("LoginCallback", () -> typeLogin("player01", "secret1")).split("&");
		assertEquals(PersonalCenterModel.getInstance().getUserId(), tokenAndUid[1]);
		// Only the token's length of 36 characters is checked, not its content.
		assertEquals(36, tokenAndUid[0].length());
		assertEquals("player01", PersonalCenterModel.getInstance().channelAndGame.getAccount());
		assertFalse(dialog.isShowing());

		bridge.Login();
		// A second login with another account must report a user id that differs from the first.
		assertFalse(tokenAndUid[1].equals(awaitUnity("LoginCallback", () -> typeLogin("player02", "other22")).split("&")[1]));
	}

	@Test
	public void refusedOrInvalidLoginKeepsTheDialog() throws Exception {
		MainActivity bridge = startSignedIn();
		bridge.Login();
		// Only the server can detect the wrong password, so the test waits for the toast instead
		// of reading it at once.
		Dialog dialog = typeLogin("player01", "wrong");
		await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(ShadowLog.getLogsForTag("SdkBridge").stream().anyMatch(l -> l.msg.equals("登录回调:登录失败")));
		assertTrue(dialog.isShowing());
		// The count is still the single callback from startSignedIn: a refused login writes a
		// failure log line but sends nothing to Unity.
		assertEquals(1, count("LoginCallback"));

		// Both of these inputs are refused before any request is made, which is why their toasts
		// can be read without waiting; "ab" has 2 characters and the password is empty.
		typeLogin("ab", "secret1");
		assertEquals("账号须为6到15位字母或数字", ShadowToast.getTextOfLatestToast());
		typeLogin("player03", "");
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		// One second of looper time gives any late reply a chance to send a callback, and none may
		// arrive.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, count("LoginCallback"));
		assertTrue(dialog.isShowing());
	}

	@Test
	public void loginWithoutServerFails() throws Exception {
		MainActivity bridge = Robolectric.buildActivity(MainActivity.class).setup().get();
		bridge.SDKInit();
		// Sets a loopback address where nothing answers, directly rather than through the settings
		// screen.
		MCHConstant.getInstance().setIpAddress("http://127.0.0.1:1/sdk.php");
		MCHConstant.getInstance().initSDKChannelUrl();
		bridge.Login();
		typeLogin("player01", "secret1");
		await(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
		// A network failure shows a toast and sends no LoginCallback.
		assertEquals(0, count("LoginCallback"));
	}

	@Test
	public void exitConfirmGoesHomeAndCancelOnlyCloses() {
		MainActivity bridge = Robolectric.buildActivity(MainActivity.class).setup().get();
		bridge.SDKInit();
		bridge.Exit();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(id("cancel")).performClick();
		assertFalse(dialog.isShowing());
		// Cancel only dismisses the dialog and starts no activity.
		assertNull(shadowOf(bridge).getNextStartedActivity());

		bridge.Exit();
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(id("ok")).performClick();
		assertFalse(dialog.isShowing());
		Intent home = shadowOf(bridge).getNextStartedActivity();
		// Confirming launches an intent with the home category.
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void jubaoPayShowsTheOrderAndReportsItsResult() throws Exception {
		MainActivity bridge = startSignedIn();
		bridge.Pay(600, 1, "60 gems", "gem pack", "order-ext-1");
		// The loading dialog shows while the order is prepared; two seconds of looper time are
		// enough for it to close and for the dialog held in ChoosePayDialog.cpd to appear.
		assertTrue(LoadingDialog.dialog.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(LoadingDialog.dialog.isShowing());
		ChoosePayDialog dialog = ChoosePayDialog.cpd;
		assertTrue(dialog.isShowing());
		assertEquals("60 gems", ((TextView) dialog.findViewById(id("txt_goods_name"))).getText().toString());
		// The amount 600 is shown as 6.00, that is, divided by 100.
		assertEquals("6.00", ((TextView) dialog.findViewById(id("txt_price"))).getText().toString());
		assertTrue(dialog.findViewById(id("ll_wx")).isShown());
		// JubaoPay's user is set not to pay (the base class default), so the callback has status
		// 0, then order JBY1, the item name, the price and an unpaid status text.
		assertEquals("0&JBY1 60 gems 6.00元 未支付", awaitUnity("PayCallback", () -> dialog.findViewById(id("ll_jby")).performClick()));

		// The simulated user now pays, so the next order, JBY2, reports status 1.
		JubaoPay.setUserPays(true);
		bridge.Pay(600, 1, "60 gems", "gem pack", "order-ext-1");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("1&JBY2 60 gems 6.00元 支付成功", awaitUnity("PayCallback", () -> ChoosePayDialog.cpd.findViewById(id("ll_jby")).performClick()));

		bridge.Pay(600, 1, "60 gems", "gem pack", "order-ext-1");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Closing the dialog without choosing a method reports status -1.
		assertEquals("-1&支付取消", awaitUnity("PayCallback", () -> ChoosePayDialog.cpd.findViewById(id("iv_mch_pay_close")).performClick()));
	}

	@Test
	public void refusedOrderAndMissingGameInfo() throws Exception {
		MainActivity bridge = startSignedOut();
		bridge.Pay(600, 1, "60 gems", "gem pack", "order-ext-1");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// While signed out, the order is refused and the callback carries status 0 followed by the
		// refusal text.
		assertEquals("0&用户不存在", awaitUnity("PayCallback", () -> ChoosePayDialog.cpd.findViewById(id("ll_jby")).performClick()));

		MCHConstant.getInstance().setGameId("");
		// Clearing cpd first lets assertNull prove that no new dialog was made, because the dialog
		// from the first half would otherwise still be there.
		ChoosePayDialog.cpd = null;
		bridge.Pay(600, 1, "60 gems", "gem pack", "order-ext-1");
		// With an empty game id, Pay stops at a toast and opens no dialog.
		assertEquals("渠道信息异常", ShadowToast.getTextOfLatestToast());
		assertNull(ChoosePayDialog.cpd);
	}
}
