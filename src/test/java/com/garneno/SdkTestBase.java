package com.garneno;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fanwei.jubaosdk.shell.JubaoPay;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.bean.pay.Pay;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.server.MCHFloatManager;
import com.weldatra.paysdk.utils.KeyUtil;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private PrintStream stdout;

	@Before
	public void setUpSdk() throws Exception {
		if (server == null)
			server = new SdkServer(0);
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
		System.setOut(stdout);
	}

	@AfterClass
	public static void stopServer() {
		if (server != null)
			server.stop();
		server = null;
	}

	private static void clear(Class<?> type, String field) throws Exception {
		Field f = type.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, null);
	}

	/** What went to Unity so far. */
	protected String unity() {
		return out.toString();
	}

	/** Runs the main looper until the condition holds; the server answers on another thread. */
	protected static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(20);
		}
	}
}
