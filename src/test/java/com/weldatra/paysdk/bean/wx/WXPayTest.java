/*
 * Follows the WX pay path through Android's package handling. Choosing WX in the pay dialog sets
 * Pay.isWxPay, writes the plugin APK to the app's external files directory and starts its install.
 * When the package-added broadcast reaches the SDK's manifest receiver, the plugin is launched
 * with the amount, the return package and class, and an ext flag; the flag is then cleared and the
 * APK deleted. The plugin returns to WXPayResult, which queries the order and sends PayCallback. A
 * removed plugin is reinstalled only while Pay.isAuto is set.
 */
package com.weldatra.paysdk.bean.wx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.garneno.BossaNova.MainActivity;
import com.garneno.SdkTestBase;
import com.weldatra.paysdk.activity.MCPersonalInfoActivity;
import com.weldatra.paysdk.bean.pay.Pay;
import com.weldatra.paysdk.dialog.ChoosePayDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.List;

public class WXPayTest extends SdkTestBase {
	/**
	 * The package name the plugin app is installed under; its activity is PLUGIN plus
	 * ".PayActivity".
	 */
	static final String PLUGIN = "app.webchat.payment.agree";

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The path where the SDK is expected to write the plugin APK.
	 */
	private final File apk = new File(app.getExternalFilesDir(null), "pay20161026.apk");

	/** Android's part: the plugin app gets installed and reported. */
	private void installPlugin() throws Exception {
		PackageInfo info = new PackageInfo();
		info.packageName = PLUGIN;
		PackageManager pm = app.getPackageManager();
		shadowOf(pm).installPackage(info);
		ComponentName pay = new ComponentName(PLUGIN, PLUGIN + ".PayActivity");
		// Gives the plugin a launcher activity, which is what a launch-intent lookup for the
		// package finds.
		shadowOf(pm).addActivityIfNotPresent(pay);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(pm).addIntentFilterForActivity(pay, launcher);
		// The broadcast tells the SDK that the plugin is now installed.
		deliver(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PLUGIN)));
	}

	/** Android's part: a package broadcast reaches the receivers the manifest registers for it. */
	private void deliver(Intent intent) throws Exception {
		List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
		// Exactly one manifest receiver must match the package broadcast.
		assertEquals(1, receivers.size());
		for (ResolveInfo receiver : receivers) {
			((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, intent);
		}
	}

	/** The plugin's part: it returns to the address it was given. */
	private WXPayResult returnFromPlugin(String result, String ext) {
		// result holds the order number, pckName and localName are the return address the plugin
		// was given, and ext is passed back unchanged.
		Intent back = new Intent(app, WXPayResult.class).putExtra("result", result)
				.putExtra("pckName", app.getPackageName()).putExtra("localName", WXPayResult.class.getName())
				.putExtra("ext", ext);
		return Robolectric.buildActivity(WXPayResult.class, back).setup().get();
	}

	@Test
	public void installResumeReturnAndQuery() throws Exception {
		MainActivity bridge = Robolectric.buildActivity(MainActivity.class).setup().get();
		bridge.SDKInit();
		useServerThroughSettings();
		bridge.Login();
		signIn("player01", "secret1");
		bridge.Pay(600, 1, "60 gems", "gem pack", "order-ext-1");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		ChoosePayDialog.cpd.findViewById(id("ll_wx")).performClick();

		assertTrue(Pay.isWxPay);
		assertTrue(apk.exists());
		// The install request is a VIEW of the APK file with the package-archive MIME type.
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());

		installPlugin();
		Intent plugin = shadowOf(app).getNextStartedActivity();
		assertEquals(PLUGIN, plugin.getComponent().getPackageName());
		// The plugin receives the same amount, 600, that Pay was called with.
		assertEquals(600, plugin.getIntExtra("amount", 0));
		assertEquals(app.getPackageName(), plugin.getStringExtra("pckName"));
		assertEquals(WXPayResult.class.getName(), plugin.getStringExtra("localName"));
		// ext is "1" on this path; a return with "0" is covered in
		// extZeroReturnsToThePersonalCenter.
		assertEquals("1", plugin.getStringExtra("ext"));
		assertFalse(Pay.isWxPay);
		// Once the plugin is launched, the flag is reset and the APK is removed.
		assertFalse(apk.exists());

		// WX1 was never marked paid, so the query reports status 0.
		assertEquals("0&订单未支付", awaitUnity("PayCallback", () -> returnFromPlugin("WX1", "1")));
		server.markPaid("WX2");
		// After markPaid, WX2 reports status 1.
		assertEquals("1&支付成功", awaitUnity("PayCallback", () -> returnFromPlugin("WX2", "1")));
	}

	@Test
	public void extZeroReturnsToThePersonalCenter() throws Exception {
		MainActivity bridge = Robolectric.buildActivity(MainActivity.class).setup().get();
		bridge.SDKInit();
		useServerThroughSettings();
		bridge.Pay(600, 1, "60 gems", "gem pack", "order-ext-1");
		// A one-element array lets the lambda pass the activity out.
		WXPayResult[] result = new WXPayResult[1];
		// The result screen queries the order and sends the callback even though nobody has logged
		// in.
		assertEquals("0&订单未支付", awaitUnity("PayCallback", () -> result[0] = returnFromPlugin("WX3", "0")));
		Intent next = shadowOf(result[0]).getNextStartedActivity();
		assertEquals(MCPersonalInfoActivity.class.getName(), next.getComponent().getClassName());
		// With ext "0", the result screen opens the personal center and finishes itself.
		assertTrue(result[0].isFinishing());
	}

	@Test
	public void removedPluginIsReinstalledOnlyWhenAuto() throws Exception {
		Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + PLUGIN));
		deliver(removed);
		// A removal while isAuto is false starts nothing.
		assertEquals(null, shadowOf(app).getNextStartedActivity());

		Pay.isAuto = true;
		deliver(removed);
		assertTrue(apk.exists());
		assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
		// The reinstall clears isAuto, so only one removal triggers it.
		assertFalse(Pay.isAuto);
	}
}
