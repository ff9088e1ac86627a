/*
 * Static bridge between native game code and the Dorrevik SDK, holding the SDK instance and the
 * login session strings in static fields shared with the listeners. initSDK must run first,
 * because login, logout, pay and getDorrevikInstance all use the dorrevik field it sets. login
 * posts its dialog to the UI thread, while logout and pay call the SDK on the calling thread.
 * Login results fill _sid and _extString through the setters, and several other entry points only
 * log or do nothing.
 */
package com.zalleren.hyhero.sdk;

import android.util.Log;

import base.com.zalleren.hyhero.sdk.SdkManagerBase;
import base.com.zalleren.hyhero.sdk.SdkPlatformCode;

import com.dorrevik.Dorrevik;

public class SdkManager extends SdkManagerBase {	
	
	public static final int SDk_PLATFORM_CODE = SdkPlatformCode.Dorrevik;
	private static final String GAME_ID = "YOUR_GAME_ID";
	private static final String GAME_SN = "YOUR_GAME_SN";
	/**
	 * Login token from LoginResultListener; null until a login succeeds.
	 */
	private static String _sid;
	/**
	 * Holds "mid=<id>" after a successful login.
	 */
	private static String _extString;
	private static Dorrevik dorrevik;
	
	public static void excSdkFunc(int func_type)
	{
	}

	public static void setOrientation(int nScreenOri) {
		Log.d("JNI_SdkManager", "setOrientation calling...");
	}

	public static void initSDK() {
		Log.d("JNI_SdkManager", "initSDK calling...");
		dorrevik = null;
		
		// The field is overwritten with whatever getInstance returns on each call.
		dorrevik = Dorrevik.getInstance(_gameActivity, GAME_ID, GAME_SN, "1", "YOUR_APP_KEY");

		dorrevik.showDorrevikIconAfterLogined(true);
		// The meaning of location 7 depends on the Dorrevik SDK and is not shown here.
		dorrevik.setInitLocation(7);
		// Reached only if getInstance and both setup calls return without throwing.
		setSdkInt(true);
	}

	public static void login() {
		Log.e("JNI_SdkManager", "login calling...");
		// The dialog opens on the UI thread, and exceptions inside the Runnable are logged there,
		// so they never reach login's caller.
		_gameActivity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					dorrevik.openLoginDialog(_gameActivity,
							LoginResultListener.getInstance());
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("JNI_SdkManager", e.getMessage(), e);
				}
			}
		});
	}
	

	public static String getSid() {
		Log.d("JNI_SdkManager", "getSid calling...");
		return _sid;
	}
	
	public static void setSid(String sid) {
		
		Log.d("JNI_SdkManager", "setSid calling...");
		_sid = sid;
	}
	
	public static void setExtString(String str){
		
		_extString = str;
	}
	
	public static String getExtString() {
		return _extString;
	}
	
	public static void logout() {
		Log.d("JNI_SdkManager", "logout calling...");
		try {
			// Runs on the calling thread, unlike login; exceptions are logged and swallowed.
			dorrevik.logout(_gameActivity, LogoutListener.getInstance());
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("JNI_SdkManager", e.getMessage(), e);
		}
	}

	public static void notifyZone(String serverCode,
			String serverName, String nPlayerLevel) {
		Log.d("JNI_SdkManager", "notifyZone calling...");
	}
	
	public static void createFloatButton() {
		Log.e("JNI_SdkManager", "createFloatButton calling...");
	}
	
	public static void showFloatButton(float nRateW, float nRateH,
			boolean bShow) {
		Log.d("JNI_SdkManager", "showFloatButton calling...");
	}
	
	public static void destory() {
	}
	
	public static void destroyFloatButton() {		
	}
	
	
	public static void pay(int iPayCount, int diamond_count, String product_id, String product_name, short zone) {
		Log.e("JNI_SdkManager", "pay calling...zone_id="+"zone_id=" + zone + "#product_id=" + iPayCount);
		// The extra parameters carry the zone and iPayCount, e.g. zone 3 and iPayCount 60 give
		// "zone_id=3#product_id=60".
		String pExternParameters = "zone_id=" + zone + "#product_id=" + iPayCount;
		
		// Runs on the calling thread with no try/catch, so SDK exceptions reach pay's caller;
		// diamond_count is the amount given to the dialog.
		dorrevik.openPaymentDialog(_gameActivity, diamond_count, product_name,
				pExternParameters, PayListener.getInstance());
	}
	
	public static void enterUI(String parm) {
		Log.d("JNI_SdkManager", "enterUserCenter calling...");
	}
	
	public static void exitSDK() {
		Log.d("JNI_SdkManager", "exitSDK calling...");
	}	

	public static int getSdkPlatformCode() {
		return SDk_PLATFORM_CODE;
	}
	
    public static Dorrevik getDorrevikInstance() {
    	return dorrevik;
    }
}
