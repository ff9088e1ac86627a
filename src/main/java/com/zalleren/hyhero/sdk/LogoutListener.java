/*
 * Singleton logout callback. On success it clears SdkManager's login flag and tells native code,
 * sending the success code with an empty message. A logout error is only logged after the base
 * handler runs, and native code is not told.
 */
package com.zalleren.hyhero.sdk;

import android.util.Log;

import base.com.zalleren.hyhero.JniCallBack;
import base.com.zalleren.hyhero.sdk.SdkMsgCode;

import com.dorrevik.CallbackListener;
import com.dorrevik.DorrevikError;

public class LogoutListener extends CallbackListener {
	private static final String TAG = "JNI_LogoutListener";
	
	private static LogoutListener _instance = null;

	public static LogoutListener getInstance() {
		if (_instance == null) {
			_instance = new LogoutListener();
		}
		return _instance;
	}

	@Override
	public void onLogoutSuccess() {
		super.onLogoutSuccess();		
		// The flag is cleared before the native callback, so native code already sees the
		// logged-out state.
		SdkManager.setSdkLogin(false);
		
		Log.d(TAG, "callback logout notification to C++, code=0");
		JniCallBack.nativeLogoutCallback(SdkMsgCode.SUCCESS, "");
	}
	
    @Override
    public void onLogoutError(DorrevikError error) {
    	super.onLogoutError(error);
    	String msg = error.getMErrorMessage();
    	Log.d(TAG, "callback onLogoutError notification , msg=" + msg);    	
    }
}
