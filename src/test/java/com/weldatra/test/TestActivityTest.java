/*
 * Robolectric tests of the TestActivity settings screen. Each test first sets up MainActivity and
 * calls its SDKInit, then builds a fresh TestActivity. Fields are read back as text. The preset
 * list is reached through openList(), which clicks the down arrow and returns the ListView of the
 * newest PopupWindow. The tests check how rows fill fields, how rows are deleted, and what the set
 * button stores in MCHConstant and KeyUtil.
 */
package com.weldatra.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.garneno.BossaNova.MainActivity;
import com.garneno.SdkTestBase;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.utils.KeyUtil;
import com.weldatra.paysdk.utils.MCHInflaterUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class TestActivityTest extends SdkTestBase {
	private TestActivity settings;

	@Before
	public void openAfterSdkInit() {
		// SDKInit runs before TestActivity is built, so the activity is created after the SDK's
		// init; the first test expects its fields to show those values straight away.
		Robolectric.buildActivity(MainActivity.class).setup().get().SDKInit();
		settings = Robolectric.buildActivity(TestActivity.class).setup().get();
	}

	private String text(String id) {
		return ((EditText) settings.findViewById(id(id))).getText().toString();
	}

	/**
	 * Each call opens the list anew and fails at once if no popup is showing, which is why every
	 * row click below is preceded by its own openList().
	 */
	private ListView openList() {
		settings.findViewById(id("ib_down_arrow")).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return (ListView) popup.getContentView();
	}

	@Test
	public void fieldsComeFromTheSdkAndPresetsFillByRow() {
		assertEquals("71", text("edt_gameId"));
		assertEquals("XEpCTQcGBgAJBwAB", text("edt_gameAppId"));
		assertEquals("https://gamesdk.example/sdk.php", text("et_number"));

		ListView list = openList();
		assertEquals(MCHInflaterUtils.getDrawable(settings, "icon_spinner_listview_background"),
				shadowOf(list.getBackground()).getCreatedFromResId());
		// Rows and gameIds are paired by index: row 0 gives 74, row 1 gives 50 and so on, up to
		// row 6 giving 96. A row click closes the popup, so each pass reopens the list.
		int[] rows = { 0, 1, 4, 5, 6 };
		String[] gameIds = { "74", "50", "93", "2", "96" };
		for (int i = 0; i < rows.length; i++) {
			openList().performItemClick(null, rows[i], rows[i]);
			assertEquals(gameIds[i], text("edt_gameId"));
		}
		assertEquals("样例游戏", text("edt_gameName"));
		assertEquals("YOUR_GAME_APP_ID_5", text("edt_gameAppId"));
		// Row 2 changes only the address field to h.php; the game id still holds 96 from row 6.
		openList().performItemClick(null, 2, 2);
		assertEquals("h.php", text("et_number"));
		assertEquals("96", text("edt_gameId"));
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	@Test
	public void deletingRowsRemovesThemAndTheLastClosesTheList() {
		ListView list = openList();
		ListAdapter rows = list.getAdapter();
		assertEquals(19, rows.getCount());
		// Deleting row 1 of 19 leaves 18, and the entry that was at index 2 (h.php) moves up to
		// index 1.
		rows.getView(1, null, list).findViewById(id("ib_delete")).performClick();
		assertEquals(18, rows.getCount());
		assertEquals("h.php", rows.getItem(1));
		// The list stays open while any row is left; deleting the last row closes it.
		while (rows.getCount() > 0) {
			assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
			rows.getView(0, null, list).findViewById(id("ib_delete")).performClick();
		}
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	@Test
	public void setSavesEveryFieldAndPointsTheSdkAtTheAddress() {
		((EditText) settings.findViewById(id("et_number"))).setText("local " + server.address());
		((EditText) settings.findViewById(id("edt_gameId"))).setText("93");
		((EditText) settings.findViewById(id("edt_paysdk_signkey"))).setText("NEWKEY");
		settings.findViewById(id("btn_set")).performClick();

		MCHConstant constant = MCHConstant.getInstance();
		// The address field held "local " plus the server address, yet MCHConstant and KeyUtil are
		// expected to get the address alone, without that prefix.
		assertEquals(server.address(), constant.getIpAddress());
		assertEquals("93", constant.getGameId());
		assertEquals("自然注册", constant.getPromoteAccount());
		assertEquals(server.address(), KeyUtil.getInstance().getIPAdderss());
		assertEquals("NEWKEY", KeyUtil.getInstance().getKey());
		assertTrue(constant.getLoginUrl().startsWith(server.address()));
		assertEquals("点击了设定按钮", ShadowToast.getTextOfLatestToast());
		assertTrue(settings.isFinishing());
	}
}
