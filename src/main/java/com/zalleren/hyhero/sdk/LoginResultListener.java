/*
 * Singleton login callback that turns Dorrevik login outcomes into native login callbacks. On
 * success it reads the user fields from the bundle, stores the token as SdkManager's sid and
 * "mid=<mid>" as its extra string, then notifies native code and marks the SDK as logged in. Both
 * error paths only notify native code, with a code and a text built from the error.
 */
package com.zalleren.hyhero.sdk;

import android.os.Bundle;
import android.util.Log;

import base.com.zalleren.hyhero.JniCallBack;
import base.com.zalleren.hyhero.sdk.SdkMsgCode;

import com.dorrevik.CallbackListener;
import com.dorrevik.DorrevikError;

/**
 * Passes Dorrevik login results to native code. The success code is 0, a login error is -11 and a
 * generic error is 2.
 */
public class LoginResultListener extends CallbackListener {
	private static final String TAG = "JNI_LoginResultListener";
	private static LoginResultListener _instance = null;

	public static LoginResultListener getInstance() {
		if (_instance == null) {
			_instance = new LoginResultListener();
		}
		return _instance;
	}

	@Override
	public void onLoginSuccess(Bundle loginInfo) {
		String mid = loginInfo.getString("dj_mid");
		String username = loginInfo.getString("dj_username");
		String nickname = loginInfo.getString("dj_nickname");
		String token = loginInfo.getString("dj_token");
		
		Log.i(TAG, "mid:"+mid+" username:"+username+" nickname:"+nickname);
		
		// Stored before the native callback, so native code can read getSid and getExtString as
		// soon as it learns of the login.
		SdkManager.setSid(token);
		SdkManager.setExtString("mid="+mid);
	
		try {
			String msg = "mid:"+mid+" username:"+username+" nickname:"+nickname;
			Log.e(TAG, "callback login result to C++, msg="+msg);
			JniCallBack.nativeLoginResultCallback(SdkMsgCode.SUCCESS, "callback login result");
			// The login flag is set only if the native call returns without throwing.
			SdkManager.setSdkLogin(true);
		} catch (Throwable e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}
	
	@Override
	public void onLoginError(DorrevikError error) {
		int errorcode = error.getMErrorCode();
		String message = error.getMErrorMessage();
		Log.i(TAG, "onLoginError:"+errorcode+"|"+message);
		// There is no try/catch here, so a Throwable from the native call reaches the SDK's
		// caller; e.g. code 5 with message "timeout" sends "onLoginError:5|timeout".
		JniCallBack.nativeLoginResultCallback(SdkMsgCode.NO_LOGIN, "onLoginError:"+errorcode+"|"+message);
	}

	@Override
	public void onError(Error error) {
		String errorMessage = error.getMessage();
		Log.i(TAG, "onError:"+errorMessage);
		JniCallBack.nativeLoginResultCallback(SdkMsgCode.FAIL, "onError:"+errorMessage);
	}
}
