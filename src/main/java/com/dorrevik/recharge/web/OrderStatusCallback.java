/*
 * Sets RechargeView.pendingCount to the item count of a reply that has no message and a code of
 * zero or less. Error replies and failed requests leave the count unchanged.
 */
package com.dorrevik.recharge.web;

import com.dorrevik.android.base.data.DataCallback;
import com.dorrevik.to.ResTO;

/**
 * 订单状态应答: 没有错误时, 记录其中未完成订单的数目.
 */
final class OrderStatusCallback implements DataCallback {
	@Override
	public void onSuccess(Object content) {
		ResTO data = (ResTO) content;
		if (data.errorMessage == null && data.errorCode <= 0) {
			RechargeView.pendingCount = data.getItems().size();
		}
	}

	@Override
	public void onFailure(Throwable error) {
	}
}
