/*
 * Robolectric tests for the static Helper methods, which act through the activity passed to
 * Helper.init; a new activity is built and bound before each test. They cover bundled assets,
 * memory and battery readings, the low-storage dialog, the install-permission prompt and device
 * identifiers.
 */
package com.lj.AndroidHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class HelperTest {
	private Activity activity;

	@Before
	public void init() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		Helper.init(activity);
	}

	@Test
	public void assetSizeAndBytes() {
		byte[] bytes = Helper.getAssetBytes("pay20161026");
		assertTrue(new String(bytes).startsWith("Placeholder for the WeChat pay plugin"));
		// The size reported for an asset equals the number of bytes read from it; a missing asset
		// gives -1 and null instead of throwing.
		assertEquals(bytes.length, Helper.getAssetSize("pay20161026"));
		assertEquals(-1, Helper.getAssetSize("missing.bin"));
		assertNull(Helper.getAssetBytes("missing.bin"));
	}

	@Test
	public void memoryAndBattery() {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		info.availMem = 100;
		info.totalMem = 900;
		ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setMemoryInfo(info);
		assertEquals(100, Helper.getCurrentAvailableMemorySize());
		// 100 available out of 900 total gives 300, a third of the total, while 500 available
		// gives 500.
		assertEquals(300, Helper.getMemorySize());
		info.availMem = 500;
		shadowOf(am).setMemoryInfo(info);
		assertEquals(500, Helper.getMemorySize());

		activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 50).putExtra(BatteryManager.EXTRA_SCALE, 200));
		// A level of 50 on a scale of 200 gives 50 / 200 = 0.25.
		assertEquals(0.25f, Helper.getCurrentBatteryLevel(), 0.0001f);
	}

	@Test
	public void storageCheckShowsTheDialogWhenShort() {
		// 512 available blocks at ShadowStatFs's 4096-byte block size make 2 MB free.
		ShadowStatFs.registerStats("/data", 1000, 512, 512);
		assertTrue(Helper.checkStorageTotalSize("/data", 1024 * 1024));
		// 1 MB fits in that space; 10 MB does not, so the call returns false and raises the
		// dialog.
		assertFalse(Helper.checkStorageTotalSize("/data", 10L * 1024 * 1024));
		// Idles the main looper so that a dialog posted to it is shown before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("存储空间不足", shadowOf(dialog).getTitle().toString());
		// The shortfall is 10 - 2 = 8 MB, which is the amount the message states.
		assertTrue(shadowOf(dialog).getMessage().toString().contains("还需要8MB"));
	}

	@Test
	public void installAsksForThePermissionFirst() {
		shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false);
		// Without permission to install from unknown sources, the call returns false and shows a
		// prompt instead of installing.
		assertFalse(Helper.installApk("/sdcard/game.apk"));
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("出于安全考虑,请设置该程序安装权限", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The positive button opens the system screen for allowing unknown app sources.
		assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(activity).getNextStartedActivity().getAction());

		shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
		assertTrue(Helper.installApk("/sdcard/game.apk"));
		Intent install = shadowOf(activity).getNextStartedActivity();
		// With the permission granted, the call returns true and views the path as a file URI with
		// the APK MIME type.
		assertEquals("file:///sdcard/game.apk", install.getData().toString());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void deviceIdentity() {
		assertFalse(Helper.getExternalStoragePath().isEmpty());
		Settings.Secure.putString(activity.getContentResolver(), "android_id", "a1b2c3");
		// The device id is read from android_id in Settings.Secure.
		assertEquals("a1b2c3", Helper.getDeviceID());
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		// Once READ_PHONE_STATE is granted, the shadowed telephony device id is returned.
		assertEquals("860000000000001", Helper.getIMEI());
		// The empty alternative in the pattern lets an empty MAC pass; any other value must be six
		// colon-separated hex pairs.
		assertTrue(Helper.getMac(), Helper.getMac().matches("|([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}"));
	}
}
