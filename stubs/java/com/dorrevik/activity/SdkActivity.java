/*
 * Stand-in for the platform SDK's own screens (login, user center, messages, payment), which are
 * not rebuilt: an empty Activity holding the statics the SDK code sets before starting it.
 */
package com.dorrevik.activity;

import android.app.Activity;

import com.dorrevik.CallbackListener;

public class SdkActivity extends Activity {
	public static final int userCenterEntryMode = 1;
	public static int entryMode = 0;
	public static CallbackListener callbackListener;
}
