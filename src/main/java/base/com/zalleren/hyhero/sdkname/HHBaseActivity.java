/*
 * Keeps process-wide static handles to the current activity and to the alarm, connectivity and
 * power services, all filled in onCreate so code without a Context can reach them. The static
 * initializer loads the native "game" library when the class is first loaded, before any activity
 * exists. onCreate also hands the activity to SdkManagerBase.
 */
package base.com.zalleren.hyhero.sdkname;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.PowerManager;

import base.com.zalleren.hyhero.sdk.SdkManagerBase;

/**
 * 游戏主Activity的基类: 保存通知、常亮、网络状态所需的系统服务.
 */
public class HHBaseActivity extends Activity {
	public static Activity instance = null;
	public static AlarmManager am = null;
	public static ConnectivityManager conMan = null;
	public static PowerManager.WakeLock wakeLock = null;
	public static boolean is_screen_unlock = false;

	static {
		// 游戏引擎的本地库
		System.loadLibrary("game");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// The wake lock is only created here and is not acquired.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "HyHero:screen");
		// 不计数: 先release或重复acquire都不会出错
		wakeLock.setReferenceCounted(false);
		SdkManagerBase.setCurrentActivity(this);
	}
}
