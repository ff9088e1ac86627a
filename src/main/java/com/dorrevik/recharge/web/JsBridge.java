/*
 * Lets page script call payFinished, which only sets RechargeView's isPayFinished flag. The call
 * arrives off the main thread.
 */
package com.dorrevik.recharge.web;

import android.webkit.JavascriptInterface;

/**
 * 充值页面的"android"对象: 页面通过它告知支付已完成.
 */
final class JsBridge {
	final RechargeView rechargeView;

	JsBridge(RechargeView rechargeview) {
		rechargeView = rechargeview;
	}

	@JavascriptInterface
	public void payFinished() {
		rechargeView.isPayFinished = true;
	}
}
