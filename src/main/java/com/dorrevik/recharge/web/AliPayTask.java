/*
 * Calls Alipay's PayTask.pay on the calling thread with the stored parameters, then posts the
 * outcome to the main looper. A non-null CallbackListener gets success or an error, either way
 * with the order number taken from the parameters. Otherwise RechargeView's web view client, cast
 * to PayWebViewClient, is told of success or cancel.
 */
package com.dorrevik.recharge.web;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.dorrevik.CallbackListener;
import com.dorrevik.DorrevikError;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用RechargeView.aliPayParameters发起支付宝支付, 在主线程通知结果: 有回调时通知回调,
 * 没有时通知当前支付页面的PayWebViewClient.
 */
final class AliPayTask implements Runnable {
	/**
	 * Captures the value after out_trade_no=, with or without an opening quote, up to a quote or
	 * '&'. Example: out_trade_no="A17"&x=1 gives A17.
	 */
	private static final Pattern ORDER_NO = Pattern.compile("out_trade_no=\"?([^\"&]*)");

	final Context context;
	final CallbackListener callbackListener;
	final String extraInfo;
	final String productName;
	final float amount;

	AliPayTask(Context context, CallbackListener callbackListener, String extraInfo, String productName, float amount) {
		this.context = context;
		this.callbackListener = callbackListener;
		this.extraInfo = extraInfo;
		this.productName = productName;
		this.amount = amount;
	}

	@Override
	public void run() {
		// Copied once into a local, so the payment and the order number lookup see the same string
		// even if the field changes meanwhile.
		final String parameters = RechargeView.aliPayParameters;
		final String status = new PayTask(context).pay(parameters);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				boolean paid = PayTask.STATUS_PAID.equals(status);
				if (callbackListener != null) {
					String orderNo = getOrderNo(parameters);
					if (paid) {
						callbackListener.onPaymentSuccess(orderNo);
					} else {
						// The pay status text becomes the numeric DorrevikError code.
						callbackListener.onPaymentError(new DorrevikError(Integer.parseInt(status), "支付未完成"), orderNo);
					}
				} else if (RechargeView.webViewClient != null) {
					PayWebViewClient client = (PayWebViewClient) RechargeView.webViewClient;
					if (paid) {
						client.onPaySuccess(status);
					} else {
						client.onPayCancel(status);
					}
				}
			}
		});
	}

	/**
	 * @return 支付参数中的订单号(out_trade_no), 没有时为空字符串
	 */
	private static String getOrderNo(String parameters) {
		Matcher matcher = ORDER_NO.matcher(parameters == null ? "" : parameters);
		return matcher.find() ? matcher.group(1) : "";
	}
}
