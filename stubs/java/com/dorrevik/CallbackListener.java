/*
 * Stand-in for the platform SDK's callback base class (the sign-in and payment service is not
 * rebuilt): one empty method per callback the game code overrides or calls.
 */
package com.dorrevik;

import android.os.Bundle;

public class CallbackListener {
	public void onLoginSuccess(Bundle loginInfo) {
	}

	public void onLoginError(DorrevikError error) {
	}

	public void onError(Error error) {
	}

	public void onLogoutSuccess() {
	}

	public void onLogoutError(DorrevikError error) {
	}

	public void onPaymentSuccess(String orderNo) {
	}

	public void onPaymentError(DorrevikError error, String orderNo) {
	}
}
