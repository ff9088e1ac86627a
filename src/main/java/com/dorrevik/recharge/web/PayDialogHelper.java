/*
 * Gives pay-dialog code one entry point that asks RechargeView for the order status.
 */
package com.dorrevik.recharge.web;

import android.content.Context;

final class PayDialogHelper {
	/**
	 * 未完成的支付关闭前, 向支付服务器查询订单状态.
	 */
	static void beforeClose(Context context) {
		RechargeView.requestOrderStatus(context);
	}
}
