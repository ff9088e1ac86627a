/*
 * Exercises SdkManager, the bridge between the game engine and the Dorrevik SDK: sign-in,
 * sign-out, payment and init results. Calls to the engine are recorded as log entries under the
 * tag "GameEngine", so engineCalls reads them from ShadowLog in order. Accounts are saved to
 * DatabaseUtil before login, and login takes the one with the latest loginTime. @Before clears the
 * user, login flag and order id, and @After releases the database and withdraws payment approval,
 * so each test starts signed out with nothing approved.
 */
package com.zalleren.hyhero.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorrevik.Dorrevik;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.to.UserInfo;
import com.dorrevik.util.Util;
import com.zalleren.hyhero.dorrevik.HyHero;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdkBridgeTest {
	private HyHero activity;

	@Before
	public void startGame() {
		Util.setUserTO(null);
		SdkManager.setSdkLogin(false);
		SdkManager.setOrderId("");
		activity = Robolectric.buildActivity(HyHero.class).setup().get();
	}

	@After
	public void releaseDatabase() {
		DatabaseUtil.release();
		Dorrevik.setPaymentApproved(false);
	}

	/**
	 * Each entry reads like "nativeLoginResultCallback 0 callback login result": the engine
	 * callback, the code, then the message.
	 */
	private static List<String> engineCalls() {
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameEngine")) {
			calls.add(item.msg);
		}
		return calls;
	}

	/**
	 * The save must report true, so a test that saves the same account twice fails here rather
	 * than later.
	 */
	private void remember(long mid, String token, long loginTime) {
		UserInfo user = new UserInfo();
		user.mid = mid;
		user.token = token;
		user.userName = "user" + mid;
		user.nickName = "nick" + mid;
		user.loginTime = loginTime;
		assertTrue(DatabaseUtil.getInstance(activity).saveUserIfAbsent(user));
	}

	@Test
	public void loginSignsInTheNewestAccountAndTellsTheEngine() {
		// 1001 is saved second but has the later loginTime, 2000 against 1000, and is the one
		// signed in.
		remember(1002, "t-2", 1000L);
		remember(1001, "t-1", 2000L);

		SdkManager.login();

		assertEquals("t-1", SdkManager.getSid());
		assertEquals("mid=1001", SdkManager.getExtString());
		assertTrue(SdkManager.isSdkLogin());
		assertTrue(Util.isLogined(activity));
		assertEquals("[nativeLoginResultCallback 0 callback login result]", engineCalls().toString());
	}

	@Test
	public void loginWithNoAccountReportsTheError() {
		// With no saved account the engine gets code -11, with the error text after
		// "onLoginError:".
		SdkManager.login();

		assertFalse(SdkManager.isSdkLogin());
		List<String> calls = engineCalls();
		assertEquals(1, calls.size());
		assertTrue(calls.get(0), calls.get(0).startsWith("nativeLoginResultCallback -11 onLoginError:"));
	}

	@Test
	public void logoutSignsOutAndTellsTheEngine() {
		remember(1001, "t-1", 2000L);
		SdkManager.login();

		SdkManager.logout();

		assertFalse(SdkManager.isSdkLogin());
		assertFalse(Util.isLogined(activity));
		// Entry 0 is the login callback; the logout message is empty, which leaves the trailing
		// space.
		assertEquals("nativeLogoutCallback 0 ", engineCalls().get(1));

		// Signing out again while signed out adds no engine call.
		SdkManager.logout();
		assertEquals(2, engineCalls().size());
	}

	@Test
	public void payIsUnpaidUntilTheStandInIsToldToPay() {
		remember(1001, "t-1", 2000L);
		SdkManager.login();

		// Without approval the order id stays empty and the engine hears nothing beyond the login.
		SdkManager.pay(60, 600, "p1", "钻石", (short) 3);
		assertEquals("", SdkManager.getOrderId());
		assertEquals(1, engineCalls().size());

		Dorrevik.setPaymentApproved(true);
		SdkManager.pay(60, 600, "p1", "钻石", (short) 3);

		// One approved payment sets an order id and gives the engine two calls: success, then -500
		// with PAY_USER_EXIT.
		assertTrue(SdkManager.getOrderId().length() > 0);
		List<String> calls = engineCalls();
		assertEquals("nativePayCallback 0 pay success", calls.get(1));
		assertEquals("nativePayCallback -500 client simulation PAY_USER_EXIT", calls.get(2));
	}

	@Test
	public void initResultReachesTheEngine() {
		// The init result's code and message are forwarded to the engine unchanged.
		InitResultListener.getInstance().callback(0, "ok");

		assertEquals("[nativeInitResultCallback 0 ok]", engineCalls().toString());
	}
}
