/*
 * Stand-in for the Alipay client (a payment service, not rebuilt): pay() answers the result
 * status "6001" (cancelled) unless a test calls setPaid(true), then "9000" (paid).
 */
package com.alipay.sdk.app;

import android.content.Context;

public class PayTask {
	public static final String STATUS_PAID = "9000";
	public static final String STATUS_CANCELLED = "6001";
	private static boolean paid = false;

	public PayTask(Context context) {
	}

	/** Only a test's own call makes the stand-in pay. */
	public static void setPaid(boolean value) {
		paid = value;
	}

	public String pay(String orderInfo) {
		// Returns the bare status code; the real Alipay client returns a full
		// resultStatus={...};memo={...};result={...} string.
		return paid ? STATUS_PAID : STATUS_CANCELLED;
	}
}
