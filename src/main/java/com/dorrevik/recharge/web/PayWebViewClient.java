/*
 * Intercepts navigation to two pseudo addresses and passes it to RechargeView's Alipay or UnionPay
 * handler. The handler's return value decides whether the WebView skips the load, and every other
 * address loads normally. onPaySuccess and onPayCancel report to the listener with RechargeView's
 * order number, then dismiss the dialog.
 */
package com.dorrevik.recharge.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorrevik.DorrevikError;

/**
 * 充值页面的WebViewClient: 把快捷支付的地址交给RechargeView, 并通知支付结果.
 */
final class PayWebViewClient extends WebViewClient {
	/**
	 * Matched by prefix, so whatever follows the colon is left for the handler to read.
	 */
	private static final String ALIPAY_URL_PREFIX = "http://quickpay_alipay:";
	private static final String UNIONPAY_URL_PREFIX = "http://quickpay_udpay:";

	final RechargeView rechargeView;

	PayWebViewClient(RechargeView rechargeview) {
		rechargeView = rechargeview;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith(ALIPAY_URL_PREFIX)) {
			return rechargeView.handleAliPayUrl(rechargeView.context, url);
		}
		if (url.startsWith(UNIONPAY_URL_PREFIX)) {
			return rechargeView.handleUnionPayUrl(rechargeView.context, url);
		}
		return false;
	}

	/**
	 * 支付成功: 通知回调并关闭支付对话框.
	 */
	final void onPaySuccess(String result) {
		if (rechargeView.callbackListener != null) {
			rechargeView.callbackListener.onPaymentSuccess(rechargeView.orderNo);
		}
		RechargeView.dismissPayDialog();
	}

	/**
	 * 支付取消: 通知回调并关闭支付对话框.
	 */
	final void onPayCancel(String result) {
		if (rechargeView.callbackListener != null) {
			// A cancel is reported with code -1 and the pay status text as the message.
			rechargeView.callbackListener.onPaymentError(new DorrevikError(-1, result), rechargeView.orderNo);
		}
		RechargeView.dismissPayDialog();
	}
}
