/*
 * Singleton payment callback. On success it stores the order number in SdkManager and sends native
 * code two pay callbacks in a row: SUCCESS, then PAY_USER_EXIT. The payment-error and
 * generic-error handlers are empty, so native code hears nothing of those outcomes.
 */
package com.zalleren.hyhero.sdk;

import android.util.Log;

import base.com.zalleren.hyhero.JniCallBack;
import base.com.zalleren.hyhero.sdk.SdkMsgCode;

import com.dorrevik.CallbackListener;
import com.dorrevik.DorrevikError;

public class PayListener extends CallbackListener {
	private static final String TAG = "JNI_PayResultListener";

	private static PayListener _instance = null;

	public static PayListener getInstance() {
		if (_instance == null) {
			_instance = new PayListener();
		}
		return _instance;
	}

	@Override
	public void onPaymentSuccess(String orderNo) {
		Log.e(TAG, "______success:" + orderNo);
		// The order id is stored before native code is notified, so it can be read during both
		// callbacks.
		SdkManager.setOrderId(orderNo);
		JniCallBack.nativePayCallback(SdkMsgCode.SUCCESS, "pay success");
		JniCallBack.nativePayCallback(SdkMsgCode.PAY_USER_EXIT, "client simulation PAY_USER_EXIT");
	}

	@Override
	public void onPaymentError(DorrevikError dorrevikError, String orderNo) {
	
	}
	    @Override
	    public void onError(Error e) {
	    
	    }
}
