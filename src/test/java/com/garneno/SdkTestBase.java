/*
 * Shared base for SDK tests under Robolectric. One SdkServer is created lazily, shared by every
 * test of a subclass and stopped after the class. Before each test, reflection resets the SDK's
 * singletons to null and the static payment flags are cleared, so no state leaks in from an
 * earlier test. Standard output is teed into a buffer so the UnitySendMessage lines can be counted
 * and read. The helpers work the screens as a user would, and they wait by pumping the main looper
 * for answers that arrive on the server's thread.
 */
package com.garneno;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.fanwei.jubaosdk.shell.JubaoPay;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.bean.pay.Pay;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.server.MCHFloatManager;
import com.weldatra.paysdk.utils.KeyUtil;
import com.weldatra.paysdk.utils.MCHInflaterUtils;
import com.weldatra.test.TestActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import sdkserver.SdkServer;

/**
 * Each test starts with a fresh SDK (its singletons cleared), the server stand-in on loopback and
 * the UnitySendMessage lines captured from the output.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
	protected static SdkServer server;
	/**
	 * JUnit makes a new test instance for each test, so this buffer starts empty every time.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private PrintStream stdout;

	@Before
	public void setUpSdk() throws Exception {
		// Created once per test class, so the server's order numbers keep counting across all the
		// tests of that class.
		if (server == null)
			server = new SdkServer(0);
		// Each named field must exist as a static field of its class, or getDeclaredField throws
		// and every test fails during setup.
		clear(MCApiFactory.class, "mcApi");
		clear(MCHConstant.class, "instance");
		clear(PersonalCenterModel.class, "instance");
		clear(MCHFloatManager.class, "mchFloatManager");
		clear(KeyUtil.class, "keyUtil");
		Pay.isWxPay = false;
		Pay.isAuto = false;
		JubaoPay.setUserPays(false);
		stdout = System.out;
		final PrintStream original = stdout;
		// Every byte goes both into the buffer and to the real console, and the stream flushes
		// automatically.
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				out.write(b);
				original.write(b);
			}
		}, true));
	}

	@After
	public void restoreOut() {
		// Puts back the stream saved in setUpSdk; without this, the next test would tee a stream
		// that is already teed.
		System.setOut(stdout);
	}

	@AfterClass
	public static void stopServer() {
		if (server != null)
			server.stop();
		// Set to null so the next test class builds its own server.
		server = null;
	}

	private static void clear(Class<?> type, String field) throws Exception {
		Field f = type.getDeclaredField(field);
		f.setAccessible(true);
		// Passing null as the target works only because these fields are static.
		f.set(null, null);
	}

	/** The floating button's view, as MCHFloatManager added it. */
	protected static View floatView() throws Exception {
		Field f = MCHFloatManager.class.getDeclaredField("view");
		f.setAccessible(true);
		return (View) f.get(MCHFloatManager.getInstance());
	}

	protected static int id(String name) {
		return MCHInflaterUtils.getControl(RuntimeEnvironment.getApplication(), name);
	}

	/** Points the SDK at the server stand-in through the settings screen, as a user would. */
	protected static void useServerThroughSettings() {
		TestActivity settings = Robolectric.buildActivity(TestActivity.class).setup().get();
		((EditText) settings.findViewById(id("et_number"))).setText(server.address());
		settings.findViewById(id("btn_set")).performClick();
	}

	/** Types into the login dialog on screen and presses the login button. */
	protected static Dialog typeLogin(String account, String password) {
		// Assumes that the newest dialog is the login dialog.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(id("edt_mc_platform_login_account"))).setText(account);
		((EditText) dialog.findViewById(id("edt_mc_platform_login_password"))).setText(password);
		dialog.findViewById(id("btn_mc_platform_login")).performClick();
		return dialog;
	}

	/** Signs in through the login dialog and waits for the LoginCallback. */
	protected void signIn(final String account, final String password) throws Exception {
		awaitUnity("LoginCallback", () -> typeLogin(account, password));
	}

	/** Runs the action and waits for one more message of this Unity method: its text. */
	protected String awaitUnity(final String method, Runnable action) throws Exception {
		// Counting before the action means a callback sent earlier cannot satisfy the wait.
		final int before = count(method);
		action.run();
		await(() -> count(method) > before);
		String all = unity();
		// "BaseSDKInterface " is 17 characters and the space and quote after the method add 2,
		// giving 19; for PayCallback that is 11 + 19 = 30 characters past the match, just after
		// the opening quote.
		int at = all.lastIndexOf("BaseSDKInterface " + method + " \"") + method.length() + 19;
		// The text ends at the first quote that is followed by a newline, and lastIndexOf makes
		// this the newest message when several have arrived.
		return all.substring(at, all.indexOf("\"\n", at));
	}

	protected int count(String method) {
		// The trailing space stops a longer method name with the same start from being counted;
		// the -1 limit keeps an empty last piece, so a message at the very end still counts as
		// pieces minus one.
		return unity().split("BaseSDKInterface " + method + " ", -1).length - 1;
	}

	/** What went to Unity so far. */
	protected String unity() {
		return out.toString();
	}

	/** Runs the main looper until the condition holds; the server answers on another thread. */
	protected static void await(Callable<Boolean> condition) throws Exception {
		// A ten-second wall-clock limit, after which the test fails with "timed out".
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling first runs whatever the server's reply posted to the main thread before the
			// condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(20);
		}
	}
}
