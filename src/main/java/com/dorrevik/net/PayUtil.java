/*
 * Builds the pay server's request addresses. payServer fixes the scheme, host and path, each
 * public method adds its own query parameters, and withCommonParams appends the shared client and
 * SDK version fields last. createOrderNo makes order numbers from the clock, the user id and a
 * random number.
 */
package com.dorrevik.net;

import android.net.Uri;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * 支付服务器的地址和参数.
 */
public class PayUtil {
	/**
	 * Read each time an address is built, so a change affects later addresses, not ones already
	 * returned.
	 */
	public static boolean useHttps = false;

	private static final String PAY_HOST = "connect.gamesdk.example";
	private static final String SDK_VERSION = "3.1";

	private static Uri.Builder payServer(String path) {
		return new Uri.Builder().scheme(useHttps ? "https" : "http").authority(PAY_HOST).path(path);
	}

	private static Uri withCommonParams(Uri.Builder builder) {
		// The common parameters are appended as raw text because getCommonParams begins with '&'.
		// This needs at least one query parameter already present, and each caller here adds mid
		// and token first.
		return Uri.parse(builder.build().toString() + getCommonParams());
	}

	/**
	 * @return 充值页面地址
	 */
	public static String getRechargeUrl(long mid, String token) {
		Uri.Builder builder = payServer("/open/recharge/")
				.appendQueryParameter("mid", String.valueOf(mid))
				.appendQueryParameter("token", token);
		return withCommonParams(builder).toString();
	}

	/**
	 * @return 订单状态查询地址
	 */
	public static Uri getOrderStatusUri(long mid, String token) {
		Uri.Builder builder = payServer("/open/pay-async/")
				.appendQueryParameter("act", "getorderstatus")
				.appendQueryParameter("mid", String.valueOf(mid))
				.appendQueryParameter("token", token);
		return withCommonParams(builder);
	}

	/**
	 * @return 下单地址, 应答为支付宝的支付参数
	 */
	public static Uri getPayUri(long mid, String token, float amount, String extraInfo, String productName, String orderNo) {
		Uri.Builder builder = payServer("/open/pay-async/")
				.appendQueryParameter("act", "getquickpay_alipay")
				.appendQueryParameter("mid", String.valueOf(mid))
				.appendQueryParameter("token", token)
				.appendQueryParameter("money", String.valueOf(amount))
				.appendQueryParameter("ext_info", extraInfo)
				.appendQueryParameter("product_name", productName)
				.appendQueryParameter("order_no", orderNo);
		return withCommonParams(builder);
	}

	/**
	 * @return 新订单号: 时间 + 用户ID + 随机数
	 */
	public static String createOrderNo(long mid) {
		// Example: the 14-digit time, then mid 1001, then random 42 gives the time followed by
		// "100142". The random part is 0 to 999 with no zero padding, so the length varies.
		String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
		return time + mid + new Random().nextInt(1000);
	}

	/**
	 * @return 每个支付请求都带的公共参数, 以'&'开头
	 */
	public static String getCommonParams() {
		// The result is always "&client=android&sdk_version=3.1".
		return "&client=android&sdk_version=" + SDK_VERSION;
	}
}
