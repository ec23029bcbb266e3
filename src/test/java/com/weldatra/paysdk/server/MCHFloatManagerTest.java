/*
 * Tests the floating button window through MCHFloatManager's package-visible fields view,
 * llMenuList, txtChannel and wmParams. startFloating opens MCPacksActivity as the host and starts
 * floating on it through MCApiFactory. touch sends synthetic events straight to the window's view.
 * wait advances main-looper time so the delayed hide and dock steps run. A tap shows the menu,
 * which hides a few seconds later, and then the button docks half hidden at a screen edge with
 * another icon; a drag moves the window and docks it to the nearer side.
 */
package com.weldatra.paysdk.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.garneno.SdkTestBase;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.activity.MCPacksActivity;
import com.weldatra.paysdk.activity.MCPersonalInfoActivity;
import com.weldatra.paysdk.activity.MCSocialActivity;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.utils.MCHInflaterUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class MCHFloatManagerTest extends SdkTestBase {
	private ActivityController<MCPacksActivity> hostController;
	private MCPacksActivity host;
	private MCHFloatManager floating;

	private void startFloating() {
		hostController = Robolectric.buildActivity(MCPacksActivity.class).setup();
		host = hostController.get();
		MCApiFactory.getMCApi().startFloating(host);
		floating = MCHFloatManager.getInstance();
		// Idles so that anything startFloating posted has run before the assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are equal and the meta state is 0, so only x, y and the action
		// differ between calls.
		floating.view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	private int iconRes() {
		// Identifies the icon by the resource id its background drawable was created from.
		return shadowOf(floating.txtChannel.getBackground()).getCreatedFromResId();
	}

	private static void wait(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void tapShowsTheMenuWhichHidesThenTheButtonDocks() {
		startFloating();
		assertTrue(floating.view.isAttachedToWindow());
		assertEquals(View.GONE, floating.llMenuList.getVisibility());
		assertEquals(MCHInflaterUtils.getDrawable(host, "mch_float_ico"), iconRes());

		touch(MotionEvent.ACTION_DOWN, 40, 100);
		// A 2-pixel move between down and up still counts as a tap.
		touch(MotionEvent.ACTION_UP, 42, 102);
		assertEquals(View.VISIBLE, floating.llMenuList.getVisibility());
		wait(3);
		// After 3 seconds the menu is hidden again.
		assertEquals(View.GONE, floating.llMenuList.getVisibility());
		wait(3);
		assertEquals(0, floating.wmParams.x);
		assertEquals(-(floating.txtChannel.getWidth() / 2), (int) floating.txtChannel.getX());
		// After 3 more seconds the window sits at x 0, and the icon is shifted left by half its
		// width and uses the docked icon.
		assertEquals(MCHInflaterUtils.getDrawable(host, "mch_float_ico_h"), iconRes());
	}

	@Test
	public void dragMovesTheWindowAndDocksToTheNearerSide() {
		startFloating();
		int bar = com.weldatra.paysdk.utils.DeviceInfo.getStatusBarHeight(host);
		int width = host.getWindowManager().getDefaultDisplay().getWidth();
		int height = host.getWindowManager().getDefaultDisplay().getHeight();
		touch(MotionEvent.ACTION_DOWN, 10, 20);
		touch(MotionEvent.ACTION_MOVE, width - 30, 300);
		// The window follows the finger minus the grab offset: x = (width - 30) - 10 = width - 40,
		// and y = 300 - 20 minus the status bar height.
		assertEquals(width - 40, floating.wmParams.x);
		assertEquals(300 - bar - 20, floating.wmParams.y);
		// Dragging keeps the menu hidden.
		assertEquals(View.GONE, floating.llMenuList.getVisibility());
		touch(MotionEvent.ACTION_UP, width - 30, 300);
		wait(3);
		// Released near the right edge, the button docks right: x becomes the larger of the
		// display's width and height, and the icon shifts right by half its width.
		assertEquals(Math.max(width, height), floating.wmParams.x);
		assertEquals(floating.txtChannel.getWidth() / 2, (int) floating.txtChannel.getX());
	}

	@Test
	public void menuItemsOpenTheirPagesOnlyWhenSignedIn() {
		startFloating();
		View pack = floating.view.findViewById(id("ll_mch_floating_pack"));
		pack.performClick();
		// While signed out, a menu item only shows a toast and starts nothing.
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(host).getNextStartedActivity());

		// Fills the session directly instead of logging in.
		PersonalCenterModel.getInstance().channelAndGame = new PersonalCenterModel.ChannelAndGameInfo("player01", "10001");
		Class<?>[] pages = { MCPacksActivity.class, MCPersonalInfoActivity.class, MCSocialActivity.class };
		String[] items = { "ll_mch_floating_pack", "ll_mch_floating_personal", "ll_mch_floating_social" };
		for (int i = 0; i < items.length; i++) {
			floating.view.findViewById(id(items[i])).performClick();
			android.content.Intent page = shadowOf(host).getNextStartedActivity();
			assertEquals(pages[i].getName(), page.getComponent().getClassName());
			@SuppressWarnings("unchecked")
			Activity opened = Robolectric.buildActivity((Class<Activity>) pages[i], page).setup().get();
			assertTrue(opened.findViewById(android.R.id.content) != null);
		}
	}

	@Test
	public void onlyTheHostActivityStopsTheFloatOnDestroy() {
		startFloating();
		// Destroying an activity other than the host leaves the button attached.
		Robolectric.buildActivity(MCSocialActivity.class).setup().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		View view = floating.view;
		assertTrue(view.isAttachedToWindow());
		hostController.destroy();
		shadowOf(Looper.getMainLooper()).idle();
		// Destroying the host detaches the button.
		assertFalse(view.isAttachedToWindow());
	}
}
