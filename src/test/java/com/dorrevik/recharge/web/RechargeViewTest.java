/*
 * Exercises RechargeView, a web page hosted in a PayDialog, against a TestServer that answers each
 * request with the canned reply whose key is found in the request URL. Every test builds the
 * HyHero activity, signs in one user through Util.setUserTO and zeroes the static
 * RechargeView.pendingCount. The @After method clears PayTask's paid flag and the user so that
 * neither carries into the next test. Payment outcomes reach one shared listener, which records
 * them as strings in results. Requests finish asynchronously, so the tests poll with
 * TestServer.waitFor on results, server.requests or a static flag instead of asserting at once.
 */
package com.dorrevik.recharge.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dorrevik.CallbackListener;
import com.dorrevik.DorrevikError;
import com.dorrevik.TestServer;
import com.dorrevik.activity.SdkActivity;
import com.dorrevik.net.PayUtil;
import com.dorrevik.to.UserInfo;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;
import com.dorrevik.widget.floatmenu.PayDialog;
import com.unionpay.uppay.PayActivity;
import com.zalleren.hyhero.dorrevik.HyHero;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class RechargeViewTest {
	/**
	 * waitFor reads this list while the listener appends to it, and the appends may come from
	 * another thread; a copy-on-write list lets both proceed without locking.
	 */
	private final List<String> results = new CopyOnWriteArrayList<String>();
	/**
	 * Outcomes become strings that assertions compare in order, e.g. an error for order O-1 adds
	 * "unpaid O-1", and an empty order number adds "unpaid " (note the trailing space).
	 */
	private final CallbackListener listener = new CallbackListener() {
		@Override
		public void onPaymentSuccess(String orderNo) {
			results.add("paid " + orderNo);
		}

		@Override
		public void onPaymentError(DorrevikError error, String orderNo) {
			results.add("unpaid " + orderNo);
		}
	};
	private TestServer server;
	private HyHero activity;
	private UserInfo user;
	private PayDialog dialog;

	@Before
	public void startGameAndPayServer() throws Exception {
		server = new TestServer();
		// These tests never call server.url, yet server.requests records the recharge calls, so
		// with proxyHttp on, the URLs that the code under test builds reach this server.
		server.proxyHttp();
		activity = Robolectric.buildActivity(HyHero.class).setup().get();
		user = new UserInfo();
		// mid 1001 and token "t-1" reappear in the expected PayUtil.getRechargeUrl(1001, "t-1")
		// below.
		user.mid = 1001;
		user.token = "t-1";
		user.isLoggedIn = true;
		Util.setUserTO(user);
		// The count is static and the order-status test waits for it to reach 2, so each test
		// starts it from zero.
		RechargeView.pendingCount = 0;
	}

	@After
	public void stopServer() {
		// PayTask's paid flag and the signed-in user are static and would otherwise leak into the
		// next test.
		server.stop();
		PayTask.setPaid(false);
		Util.setUserTO(null);
	}

	/**
	 * Each call makes a new dialog and overwrites the dialog field, so later isShowing checks
	 * refer to the most recently opened page; every page carries order "O-1", amount 6.0 and ext
	 * info "zone_id=3".
	 */
	private RechargeView open(String url) {
		dialog = new PayDialog(activity, R.style.dcn_full_screen_dialog);
		RechargeView view = new RechargeView(activity, dialog, listener, user, new Handler(), url, "O-1", "钻石", 6.0f, "zone_id=3");
		dialog.setContentView(view.getView());
		dialog.show();
		return view;
	}

	/**
	 * Calls the shared static client directly; a true result means RechargeView handled the URL
	 * itself instead of letting the WebView load it.
	 */
	private boolean pageOpens(RechargeView view, String url) {
		return RechargeView.webViewClient.shouldOverrideUrlLoading(view.webView, url);
	}

	@Test
	public void pageLoadsTheUrlWithTheBridgeOrTheRechargePage() {
		RechargeView view = open("http://pay.example/order");
		ShadowWebView web = shadowOf(view.webView);
		assertEquals("http://pay.example/order", web.getLastLoadedUrl());
		assertEquals(activity.getString(R.string.dcn_pay_title),
				((TextView) view.getView().findViewById(R.id.dcn_recharge_title)).getText().toString());
		assertTrue(view.webView.getSettings().getJavaScriptEnabled());
		assertTrue(view.webView.getSettings().getDomStorageEnabled());
		assertTrue(web.getJavascriptInterface("android") instanceof JsBridge);

		// With a null URL the view loads PayUtil.getRechargeUrl for the signed-in user's mid and
		// token.
		assertEquals(PayUtil.getRechargeUrl(1001, "t-1"), shadowOf(open(null).webView).getLastLoadedUrl());
	}

	@Test
	public void aliPayPageUrlPaysThroughTheAlipayClient() throws Exception {
		server.replies.put("act=getquickpay_alipay&a=1&client=android", "partner=\"p\"");
		RechargeView view = open("http://pay.example/order");

		// PayTask answers cancelled by default, so the reply is reported as an error for the
		// page's own order, and the dialog is closed.
		assertTrue(pageOpens(view, "http://quickpay_alipay:a=1"));
		TestServer.waitFor(() -> results.size() == 1);
		assertEquals("unpaid O-1", results.get(0));
		assertFalse(dialog.isShowing());

		// With the paid flag set, the same shortcut now reports success, as the second entry.
		PayTask.setPaid(true);
		assertTrue(pageOpens(view, "http://quickpay_alipay:a=1"));
		TestServer.waitFor(() -> results.size() == 2);
		assertEquals("paid O-1", results.get(1));
	}

	@Test
	public void unionPayPageUrlStartsThePlugInWithTheReply() throws Exception {
		// A reply with a non-zero code: its msg is shown as a toast, yet the whole reply text
		// still goes to the UnionPay PayActivity as the "tn" extra.
		String reply = "{\"code\":\"1\",\"msg\":\"余额不足\"}";
		server.replies.put("act=getquickpay_udpay&tn=1&client=android", reply);
		RechargeView view = open("http://pay.example/order");

		assertTrue(pageOpens(view, "http://quickpay_udpay:tn=1"));
		TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
		Intent plugIn = shadowOf(activity).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), plugIn.getComponent().getClassName());
		assertEquals(reply, plugIn.getStringExtra("tn"));

		// With no active network both shortcut URLs are still claimed, but neither sends a
		// request, so the count stays at the single earlier one.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertTrue(pageOpens(view, "http://quickpay_udpay:tn=1"));
		assertTrue(pageOpens(view, "http://quickpay_alipay:a=1"));
		assertEquals(1, server.requests.size());
	}

	@Test
	public void backAndHelpButtons() throws Exception {
		RechargeView finished = open("http://pay.example/order");
		((JsBridge) shadowOf(finished.webView).getJavascriptInterface("android")).payFinished();
		finished.getView().findViewById(R.id.dcn_recharge_back).performClick();
		assertEquals("[paid O-1]", results.toString());

		// Without payFinished, back closes the dialog and asks the server for the order status.
		open("http://pay.example/order").getView().findViewById(R.id.dcn_recharge_back).performClick();
		assertFalse(dialog.isShowing());
		TestServer.waitFor(() -> server.requests.size() == 1);
		assertTrue(server.requests.get(0).contains("act=getorderstatus"));

		RechargeView recharge = open(null);
		recharge.getView().findViewById(R.id.dcn_recharge_back).performClick();
		// Between the two checks only one back press adds to results, so the list grows from one
		// entry to two, the second for O-1 unpaid.
		assertEquals("[paid O-1, unpaid O-1]", results.toString());

		recharge.getView().findViewById(R.id.dcn_recharge_help).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof HelpDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// onBackPressed returns false while the WebView has no history, leaving the back press to
		// the caller; once it can go back, it goes back exactly once and returns true.
		assertFalse(recharge.onBackPressed());
		shadowOf(recharge.webView).setCanGoBack(true);
		assertTrue(recharge.onBackPressed());
		assertEquals(1, shadowOf(recharge.webView).getGoBackInvocations());
	}

	@Test
	public void startRechargePaysOrFallsBackToTheSdkPayScreen() throws Exception {
		// The reply's out_trade_no, not the caller's order O-2, becomes the reported order number,
		// while O-2 travels in the request as order_no.
		server.replies.put("act=getquickpay_alipay", "partner=\"p\"&out_trade_no=\"T-9\"");
		RechargeView.startRecharge(activity, listener, "钻石", "zone_id=3", 6.0f, "O-2", false);
		TestServer.waitFor(() -> results.size() == 1);
		assertEquals("unpaid T-9", results.get(0));
		assertTrue(server.requests.get(0).contains("order_no=O-2"));

		// With no replies the quick Alipay route fails, and startRecharge opens SdkActivity at
		// position 2, carrying amount, product, ext info and a fresh order number; waiting for
		// isRechargeInProgress to clear ensures the attempt has finished first.
		server.replies.clear();
		RechargeView.startRecharge(activity, listener, "钻石", "zone_id=3", 6.0f, "O-3", false);
		TestServer.waitFor(() -> server.requests.size() == 2 && !RechargeView.isRechargeInProgress);
		Intent payScreen = shadowOf(activity).getNextStartedActivity();
		assertEquals(SdkActivity.class.getName(), payScreen.getComponent().getClassName());
		Bundle extras = payScreen.getExtras();
		assertEquals(2, extras.getInt("KEY_POSITION"));
		assertEquals(6.0f, extras.getFloat("KEY_MONEY"), 0f);
		assertEquals("钻石", extras.getString("KEY_PRDUCTNAME"));
		assertEquals("zone_id=3", extras.getString("KEY_EXTINFO"));
		assertTrue(extras.getString("KEY_OEDER_NO").length() > 0);

		// An error reply is shown and reported, and never handed to the Alipay client as an order.
		server.replies.put("act=getquickpay_alipay", "{\"code\":\"1\",\"msg\":\"余额不足\"}");
		// Setting the paid flag first means that passing the error reply to PayTask would have
		// reported "paid"; the expected "unpaid " with an empty order number shows it went to the
		// error path.
		PayTask.setPaid(true);
		RechargeView.startRecharge(activity, listener, "钻石", "zone_id=3", 6.0f, "O-4", false);
		TestServer.waitFor(() -> results.size() == 2);
		assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
		assertEquals("unpaid ", results.get(1));
	}

	@Test
	public void orderStatusCountsPendingOrders() throws Exception {
		// Two items in the status reply should make pendingCount 2.
		server.replies.put("act=getorderstatus", "{\"code\":0,\"items\":[{\"order\":\"a\"},{\"order\":\"b\"}]}");

		RechargeView.requestOrderStatus(activity);
		TestServer.waitFor(() -> RechargeView.pendingCount == 2);

		// Zeroing the count again proves that prefetchOrderQuery sets it itself, rather than the
		// wait passing on the value left by the first call.
		RechargeView.pendingCount = 0;
		RechargeView.prefetchOrderQuery(activity);
		TestServer.waitFor(() -> RechargeView.pendingCount == 2);
	}
}
