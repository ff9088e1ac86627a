/*
 * Keeps the signed-in user in a static field shared by the whole process, and offers network and
 * toast helpers. getUserTO returns a fresh empty UserInfo when none is set, so isLogined reads
 * false after setUserTO(null).
 */
package com.dorrevik.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.dorrevik.to.UserInfo;

public class Util {
	private static final String TAG = "DorrevikUtil";
	private static UserInfo userTO = null;

	/**
	 * @return 有可用网络时返回true; 否则提示用户并返回false
	 */
	public static boolean checkNet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service and a missing or disconnected network both count as offline and show
		// the toast.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			return true;
		}
		showToast(context, "网络不可用，请检查网络设置");
		return false;
	}

	/**
	 * @return 当前登录的用户; 没有用户登录时返回一个未登录的空用户, 从不返回null
	 */
	public static UserInfo getUserTO(Context context) {
		// The context is unused. The empty user is a new object on each call, so changes made to
		// it are lost.
		return userTO != null ? userTO : new UserInfo();
	}

	/**
	 * 设置当前登录的用户, null表示退出登录.
	 */
	public static void setUserTO(UserInfo user) {
		userTO = user;
	}

	public static boolean isLogined(Context context) {
		return getUserTO(context).isLoggedIn;
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void alert(Context context, String msg) {
		// Only writes a debug log line; the user sees nothing.
		Log.d(TAG, msg);
	}
}
