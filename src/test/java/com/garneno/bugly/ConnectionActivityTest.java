/*
 * Checks three things: starting ConnectionActivity installs a default uncaught-exception handler
 * from the bugly package named in the assertion, TestCC logs its argument under the bugly tag, and
 * TestCrash logs and then throws.
 */
package com.garneno.bugly;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ConnectionActivityTest {
	@Test
	public void buglyStartsLogsAndCrashesOnPurpose() {
		Robolectric.buildActivity(ConnectionActivity.class).setup();
		assertTrue(Thread.getDefaultUncaughtExceptionHandler().getClass().getName(),
				Thread.getDefaultUncaughtExceptionHandler().getClass().getName().startsWith("com.tencent.bugly"));

		ConnectionActivity.TestCC("hello");
		assertTrue(ShadowLog.getLogsForTag("bugly").stream().anyMatch(l -> l.msg.equals("TestCC: hello")));
		try {
			ConnectionActivity.TestCrash();
			// AssertionError is not a RuntimeException, so if nothing is thrown this error escapes
			// the catch and fails the test.
			throw new AssertionError("no crash");
		} catch (RuntimeException expected) {
			assertTrue(ShadowLog.getLogsForTag("bugly").stream().anyMatch(l -> l.msg.equals("Crash")));
		}
	}
}
