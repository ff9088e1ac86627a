/*
 * Handles the reply to an order request. A successful body is stored in
 * RechargeView.aliPayParameters and Alipay payment starts with it. A failed request falls back to
 * RechargeView's SDK pay activity with the same product, extra info and amount.
 */
package com.dorrevik.recharge.web;

import android.content.Context;

import com.dorrevik.CallbackListener;
import com.lib.net.http.async.HttpResponseHandler;

/**
 * 下单请求的应答: 成功则用返回的参数发起支付宝支付, 失败则打开SDK的支付界面.
 */
final class AliPayRequestCallback extends HttpResponseHandler {
	final Context context;
	final CallbackListener callbackListener;
	final String productName;
	final String extraInfo;
	final float amount;

	AliPayRequestCallback(Context context, CallbackListener callbackListener, String productName, String extraInfo, float amount) {
		this.context = context;
		this.callbackListener = callbackListener;
		this.productName = productName;
		this.extraInfo = extraInfo;
		this.amount = amount;
	}

	@Override
	public void onSuccess(String responseBody) {
		// AliPayTask reads the parameters from this static field rather than from an argument, so
		// the field must be set before payment starts.
		RechargeView.aliPayParameters = responseBody;
		RechargeView.startAliPay(context, callbackListener, productName, extraInfo, amount);
	}

	@Override
	public void onFailure(Throwable error, String content) {
		RechargeView.openSdkPayActivity(context, callbackListener, productName, extraInfo, amount);
	}

	@Override
	public void onFinish() {
		RechargeView.isRechargeInProgress = false;
	}
}
