/*
 * Exercises the FloatMenu dialog: its unread-message badge, how the badge and entry labels line
 * up, the sign-in check on entries, and the SdkActivity screen each entry opens. Unread messages
 * are saved through DatabaseUtil under the user's mid, and the badge picks them up only when
 * refreshUnreadCount runs or the menu is opened. @Before clears the static user and
 * SdkActivity.entryMode, and @After releases DatabaseUtil and clears the user again, so each test
 * starts signed out with entry mode 0.
 */
package com.dorrevik.widget.floatmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dorrevik.activity.SdkActivity;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.to.Message2;
import com.dorrevik.to.UserInfo;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;
import com.zalleren.hyhero.dorrevik.HyHero;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FloatMenuTest {
	private HyHero activity;
	private UserInfo user;

	@Before
	public void startGame() {
		Util.setUserTO(null);
		// entryMode is static; resetting it means the assertion after the user-center click sees
		// only this test's change.
		SdkActivity.entryMode = 0;
		activity = Robolectric.buildActivity(HyHero.class).setup().get();
		user = new UserInfo();
		user.mid = 1001;
		user.isLoggedIn = true;
	}

	@After
	public void releaseDatabase() {
		DatabaseUtil.release();
		Util.setUserTO(null);
	}

	private FloatMenu open() {
		FloatMenu menu = new FloatMenu(activity, R.style.dcn_full_screen_dialog);
		menu.show();
		return menu;
	}

	/**
	 * Saves count messages with consecutive ids starting at from, e.g. (1, 99) gives ids 1 to 99
	 * and a later (100, 1) adds id 100 without reusing an id.
	 */
	private void addUnread(int from, int count) {
		for (int id = from; id < from + count; id++) {
			Message2 m = new Message2();
			m.msgId = id;
			m.mid = user.mid;
			DatabaseUtil.getInstance(activity).saveMessage(m);
		}
	}

	@Test
	public void badgeCountsUnreadMessages() {
		Util.setUserTO(user);
		FloatMenu menu = open();
		TextView badge = (TextView) menu.findViewById(R.id.dcn_message_count);
		// With no unread messages the badge is hidden entirely, not shown as "0".
		assertEquals(View.GONE, badge.getVisibility());

		addUnread(1, 99);
		// Saving messages does not update the badge by itself; the count is read again only here.
		menu.refreshUnreadCount();
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("99", badge.getText().toString());

		addUnread(100, 1);
		menu.refreshUnreadCount();
		// 100 unread messages, one more than 99, are shown as "99+".
		assertEquals("99+", badge.getText().toString());
	}

	/**
	 * Returns the view's position in the window as {x, y}, so views in different parents can be
	 * compared.
	 */
	private static int[] at(View view) {
		int[] location = new int[2];
		view.getLocationInWindow(location);
		return location;
	}

	@Test
	public void badgeLeavesTheMessageLabelWholeAndLabelsShareABaseline() {
		Util.setUserTO(user);
		addUnread(1, 12);
		FloatMenu menu = open();
		// Runs the pending layout pass so that widths, padding and baselines are measured before
		// they are read.
		shadowOf(Looper.getMainLooper()).idle();
		TextView label = (TextView) menu.findViewById(R.id.dcn_message_text);
		// The badge may overlap the label's end padding, never its text.
		int textEnd = at(label)[0] + label.getWidth() - label.getPaddingRight();
		assertTrue(at(menu.findViewById(R.id.dcn_message_count))[0] >= textEnd);

		// The label's baseline as an absolute y; each of the four other entries must put its own
		// baseline on this exact line.
		int baseline = at(label)[1] + label.getBaseline();
		for (int id : new int[] {R.id.dcn_charge, R.id.dcn_ucenter, R.id.dcn_forum, R.id.dcn_prefeture}) {
			View entry = menu.findViewById(id);
			assertEquals(baseline, at(entry)[1] + entry.getBaseline());
		}
	}

	@Test
	public void entriesNeedASignedInUser() {
		// @Before left no user signed in, so the click only shows a toast: the menu stays open and
		// no screen is started.
		FloatMenu menu = open();
		menu.findViewById(R.id.dcn_charge).performClick();

		assertEquals("您还没有登录...", ShadowToast.getTextOfLatestToast());
		assertTrue(menu.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/**
	 * Opens a new menu for each click and expects that click to close it and start SdkActivity.
	 */
	private Intent click(int id) {
		FloatMenu menu = open();
		menu.findViewById(id).performClick();
		assertFalse(menu.isShowing());
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(SdkActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void entriesOpenTheirSdkScreens() {
		Util.setUserTO(user);
		FloatMenu menu = open();
		// The forum entry shows a coming-soon toast while the user has no forum URL, and the menu
		// stays open.
		menu.findViewById(R.id.dcn_forum).performClick();
		assertEquals(activity.getString(R.string.dcn_tip_coming_soon), ShadowToast.getTextOfLatestToast());
		assertTrue(menu.isShowing());

		// Each entry picks its screen by KEY_POSITION: messages 8 (with the list flag), charge 3,
		// user center 1, and the user-center click also sets the static entryMode.
		Intent messages = click(R.id.dcn_message_layout);
		assertEquals(8, messages.getIntExtra("KEY_POSITION", -1));
		assertTrue(messages.getBooleanExtra("KEY_IS_GO_TO_MSG_LIST", false));
		assertEquals(3, click(R.id.dcn_charge).getIntExtra("KEY_POSITION", -1));
		assertEquals(1, click(R.id.dcn_ucenter).getIntExtra("KEY_POSITION", -1));
		assertEquals(SdkActivity.userCenterEntryMode, SdkActivity.entryMode);

		// Once the user has URLs, forum and prefecture both open position 4 with their own
		// KEY_LINK, and IS_FORUM tells them apart.
		user.forumUrl = "http://forum.example/";
		user.prefectureUrl = "http://prefecture.example/";
		Intent forum = click(R.id.dcn_forum);
		assertEquals(4, forum.getIntExtra("KEY_POSITION", -1));
		assertEquals(user.forumUrl, forum.getStringExtra("KEY_LINK"));
		assertTrue(forum.getBooleanExtra("IS_FORUM", false));
		Intent prefecture = click(R.id.dcn_prefeture);
		assertEquals(4, prefecture.getIntExtra("KEY_POSITION", -1));
		assertEquals(user.prefectureUrl, prefecture.getStringExtra("KEY_LINK"));
		assertFalse(prefecture.getBooleanExtra("IS_FORUM", true));
	}
}
