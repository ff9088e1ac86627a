/*
 * Stand-in for the platform SDK's facade, a sign-in and payment service that is not rebuilt.
 * Sign-in takes the newest account the SDK's local user database remembers; payment answers
 * unpaid unless a test calls setPaymentApproved(true); the floating icon is only kept as state.
 */
package com.dorrevik;

import android.app.Activity;
import android.os.Bundle;

import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.net.PayUtil;
import com.dorrevik.to.UserInfo;
import com.dorrevik.util.Util;

import java.util.List;

public class Dorrevik {
	private static Dorrevik instance;
	private static boolean paymentApproved = false;

	private boolean showIconAfterLogined;
	private int initLocation;
	private boolean resumed;
	private boolean iconVisible;

	public static Dorrevik getInstance(Activity activity, String gameId, String gameSn, String merchantId, String appKey) {
		if (instance == null) {
			instance = new Dorrevik();
		}
		return instance;
	}

	public static Dorrevik getInstance() {
		return instance;
	}

	/** Only a test's own call makes the payment stand-in pay. */
	public static void setPaymentApproved(boolean approved) {
		paymentApproved = approved;
	}

	public void openLoginDialog(Activity activity, CallbackListener listener) {
		DatabaseUtil.getInstance(activity);
		List<UserInfo> users = DatabaseUtil.getUsers();
		if (users.isEmpty()) {
			listener.onLoginError(new DorrevikError(1001, "no account remembered"));
			return;
		}
		UserInfo user = users.get(0);
		user.isLoggedIn = true;
		Util.setUserTO(user);
		iconVisible = showIconAfterLogined;
		Bundle bundle = new Bundle();
		bundle.putString("dj_mid", String.valueOf(user.mid));
		bundle.putString("dj_username", user.userName);
		bundle.putString("dj_nickname", user.nickName);
		bundle.putString("dj_token", user.token);
		listener.onLoginSuccess(bundle);
	}

	public void logout(Activity activity, CallbackListener listener) {
		if (!Util.isLogined(activity)) {
			listener.onLogoutError(new DorrevikError(1002, "not logged in"));
			return;
		}
		Util.setUserTO(null);
		iconVisible = false;
		listener.onLogoutSuccess();
	}

	public void openPaymentDialog(Activity activity, float amount, String productName, String extInfo, CallbackListener listener) {
		String orderNo = PayUtil.createOrderNo(Util.getUserTO(activity).mid);
		if (paymentApproved) {
			listener.onPaymentSuccess(orderNo);
		} else {
			listener.onPaymentError(new DorrevikError(6001, "payment cancelled"), orderNo);
		}
	}

	public void showDorrevikIconAfterLogined(boolean show) {
		showIconAfterLogined = show;
	}

	public void setInitLocation(int location) {
		initLocation = location;
	}

	public void resume(Activity activity) {
		resumed = true;
	}

	public void pause() {
		resumed = false;
	}

	public void destroy() {
		resumed = false;
		iconVisible = false;
	}

	public void hideFloatingButton() {
		iconVisible = false;
	}
}
