/*
 * Lazily created singleton that logs an SDK initialization result and forwards its code and
 * message to native code through JniCallBack. Any Throwable from the native call, such as a link
 * error, is logged and not rethrown.
 */
package com.zalleren.hyhero.sdk;

import android.util.Log;

import base.com.zalleren.hyhero.JniCallBack;

public class InitResultListener{
	private static final String TAG = "JNI_InitResultListener";
	
	private static InitResultListener _instance = null;

	public static InitResultListener getInstance() {
		if (_instance == null) {
			_instance = new InitResultListener();
		}
		return _instance;
	}
	
	public void callback(int code, String msg){
		Log.e(TAG, "UCGameSDK init result: code=" + code + ", msg=" + msg);
		try {
			Log.e(TAG, "callback init notification to C++, code=" + code + ", msg=" + msg);
			JniCallBack.nativeInitResultCallback(code, msg);
		} catch (Throwable e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}
}
