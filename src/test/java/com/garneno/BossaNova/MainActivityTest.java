package com.garneno.BossaNova;

import static org.junit.Assert.assertTrue;

import com.garneno.SdkTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends SdkTestBase {
	@Test
	public void sdkInitSendsInitCallback() {
		MainActivity bridge = Robolectric.buildActivity(MainActivity.class).setup().get();
		bridge.SDKInit();
		assertTrue(unity(), unity().contains("UnitySendMessage BaseSDKInterface InitCallback \"\""));
	}
}
