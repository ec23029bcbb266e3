/*
 * Drives the SDK end to end under Robolectric the way a game host would: a local SdkServer is
 * started, the bridge activity is set up and initialised, a settings screen is pointed at the
 * server, and then Login, Pay and Exit are called in that order. The account, password and pay way
 * come from system properties. Input reaches the SDK's dialogs by looking up view ids by name,
 * then typing or clicking. run() advances the main looper so server answers and timers arrive, and
 * step() and run() share lastToast and shownLogs so that each step prints only what is new.
 */
package com.garneno.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.garneno.BossaNova.MainActivity;
import com.weldatra.paysdk.dialog.ChoosePayDialog;
import com.weldatra.paysdk.utils.MCHInflaterUtils;
import com.weldatra.test.TestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import sdkserver.SdkServer;

/**
 * Does Unity's part: starts the SDK server stand-in on loopback, opens the BossaNova bridge and
 * calls it as the game would. The player's input comes from the properties account, password and
 * way (jubao, wechat or close); every UnitySendMessage shows on the output.
 * Run: mvn test -Dtest=UnityExample -Daccount=player01 -Dpassword=secret1 -Dway=jubao
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
	/**
	 * Text of the last toast printed; ShadowToast keeps returning the latest toast, so this stops
	 * run() from printing the same one twice.
	 */
	private String lastToast;
	/**
	 * Index of the first ShadowLog entry step() has not yet looked at; it only grows.
	 */
	private int shownLogs;

	/**
	 * getIdentifier gives 0 when the name is not in the app's package.
	 */
	private static int id(String name) {
		return MCHInflaterUtils.getControl(RuntimeEnvironment.getApplication(), name);
	}

	private static void type(Object screen, String field, String text) {
		// Dialog and Activity both have findViewById but share no type for it here, so the screen
		// is cast to whichever it is; any other object fails the Activity cast.
		EditText edit = screen instanceof Dialog ? (EditText) ((Dialog) screen).findViewById(id(field))
				: (EditText) ((android.app.Activity) screen).findViewById(id(field));
		edit.setText(text);
	}

	/** Lets the SDK work for a while (answers from the server, timers) and shows any new toast. */
	private void run(int millis) throws InterruptedException {
		// Sleeps in real time as well as idling the looper, since server answers come from other
		// threads; run(1000) gives ten rounds of 100 ms, and any millis above 0 runs at least
		// once.
		for (int waited = 0; waited < millis; waited += 100) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		// Checked only after the whole wait, so when several toasts appear in one run only the
		// last is printed.
		String toast = ShadowToast.getTextOfLatestToast();
		if (toast != null && !toast.equals(lastToast))
			System.out.println("toast: " + toast);
		lastToast = toast;
	}

	/** Shows the bridge's log lines and Bugly's init lines logged since the last step. */
	private void step(String what) {
		// ShadowLog keeps every entry since the test began; starting at shownLogs skips the
		// entries printed or passed over before.
		List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
		for (; shownLogs < logs.size(); shownLogs++) {
			ShadowLog.LogItem log = logs.get(shownLogs);
			// Entries that match neither test are still counted, so they are never looked at
			// again.
			if (log.tag.equals("SdkBridge") || log.msg.startsWith("[init] Bugly"))
				System.out.println("log " + log.tag + ": " + log.msg);
		}
		// The heading comes after the logs, so the logs of the previous step print above the next
		// heading.
		System.out.println("\n== " + what);
	}

	@Test
	public void play() throws Exception {
		// Port 0 is passed; the address actually used is read back with address().
		SdkServer server = new SdkServer(0);
		step("SDK server stand-in at " + server.address());

		step("Unity opens com.garneno.BossaNova.MainActivity (Bugly starts) and calls SDKInit()");
		// setup() takes the activity through create, start and resume before SDKInit is called.
		MainActivity bridge = Robolectric.buildActivity(MainActivity.class).setup().get();
		bridge.SDKInit();

		step("Settings screen: server address " + server.address());
		TestActivity settings = Robolectric.buildActivity(TestActivity.class).setup().get();
		type(settings, "et_number", server.address());
		settings.findViewById(id("btn_set")).performClick();
		// Gives the click on btn_set 100 ms to take effect before signing in.
		run(100);

		step("Login(): the player signs in as " + System.getProperty("account"));
		bridge.Login();
		// Takes the latest dialog Robolectric has seen, so Login() must have shown the login
		// dialog by this point.
		Dialog login = ShadowDialog.getLatestDialog();
		type(login, "edt_mc_platform_login_account", System.getProperty("account"));
		type(login, "edt_mc_platform_login_password", System.getProperty("password"));
		login.findViewById(id("btn_mc_platform_login")).performClick();
		// Waits for the server's answer to the sign-in.
		run(1000);

		step("Pay(600, 1, \"60 gems\", \"gem pack\", \"order-ext-1\"), pay way: " + System.getProperty("way"));
		bridge.Pay(600, 1, "60 gems", "gem pack", "order-ext-1");
		// Gives the pay flow two seconds to get the pay ways ready before looking for the chooser.
		run(2000);
		// When no chooser is showing, the way property is ignored and the test goes straight on to
		// Exit.
		if (ChoosePayDialog.cpd != null && ChoosePayDialog.cpd.isShowing()) {
			String way = System.getProperty("way");
			// "wechat" picks ll_wx and "close" picks iv_mch_pay_close; any other value, or none,
			// picks ll_jby.
			String item = "wechat".equals(way) ? "ll_wx" : "close".equals(way) ? "iv_mch_pay_close" : "ll_jby";
			ChoosePayDialog.cpd.findViewById(id(item)).performClick();
			run(1000);
			// The WeChat path starts the plugin or the installer; for the other ways this is
			// usually null.
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (started != null)
				System.out.println("started: " + started);
		}

		step("Exit(): the player confirms");
		bridge.Exit();
		// Clicks ok in the exit dialog, which hands -2 to the bridge's exit observer.
		ShadowDialog.getLatestDialog().findViewById(id("ok")).performClick();
		System.out.println("started: " + shadowOf(bridge).getNextStartedActivity());
		step("done");
		server.stop();
	}
}
