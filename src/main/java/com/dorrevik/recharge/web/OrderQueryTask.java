/*
 * Can run on any thread. It hands RechargeView.requestOrderStatus to the activity's UI thread, so
 * the request is always made there.
 */
package com.dorrevik.recharge.web;

import android.app.Activity;

/**
 * 为该Activity查询订单状态.
 */
final class OrderQueryTask implements Runnable {
	final Activity activity;

	OrderQueryTask(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				RechargeView.requestOrderStatus(activity);
			}
		});
	}
}
