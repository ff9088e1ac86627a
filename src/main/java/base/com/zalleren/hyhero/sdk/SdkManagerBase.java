/*
 * Holds process-wide static state for the platform SDK layer, each item exposed through plain
 * getters and setters: the current game Activity, the init and login flags, the platform token
 * (sid), the pass-through text, the order id, a default token and the APK download URL.
 * downLoadApk stores the URL and starts DownloadApkAcrivity, which reads the URL back through
 * getApkUrl. setCurrentActivity must therefore run before downLoadApk.
 */
package base.com.zalleren.hyhero.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class SdkManagerBase {
    public final static String TAG = "JNI_SdkManager";
    public final static int SDK_INIT = 1; //SDK初始化
    public static final int LOGIN = 2;
    /**
     * Evaluates to 3, following SDK_INIT 1 and LOGIN 2.
     */
    public final static int LOGOUT = SDK_INIT + 2;

    /**
     * Fixed at compile time to SdkPlatformCode.CP, which is 1; getSdkPlatformCode returns this
     * value.
     */
    public static final int SDk_PLATFORM_CODE = SdkPlatformCode.CP;   //填写平台码

    /**
     * Null until setCurrentActivity runs; downLoadApk dereferences it.
     */
    public static Activity _gameActivity = null;
    private static String APK_URL = "";
    public static boolean isSdkInt = false;// 默认false未初始化SDK
    public static boolean isSdkLogin = false;// 默认false未登录
    public static String _sid = ""; // 默认空字符串
    public static String _extString = ""; // 默认空字符串

    public static String _order_id = ""; // 默认空字符串
    public static String _sdk_def_token = "";

    // 设置Activity
    public static void setCurrentActivity(Activity gameActivity) {
        Log.e(TAG, "setCurrentActivity calling...");
        _gameActivity = gameActivity;
    }

    public static Activity getCurrentActivity() {
        return _gameActivity;
    }

    public static int getSdkPlatformCode() {
        return SdkManagerBase.SDk_PLATFORM_CODE;
    }

    // 是否初始化
    public static boolean isSdkInt() {
        return isSdkInt;
    }

    public static void setSdkInt(boolean valueIsSdkInt) {
        isSdkInt = valueIsSdkInt;
    }

    // 是否登录
    public static boolean isSdkLogin() {
        return isSdkLogin;
    }

    public static void setSdkLogin(boolean valueIsSdkLogin) {
        isSdkLogin = valueIsSdkLogin;
    }

    // 平台Token
    public static String getSid() {
        Log.d(TAG, "getSid calling...");
        return _sid;
    }

    public static void setSid(String sid) {
        Log.d(TAG, "setSid = " + sid);
        _sid = sid;
    }

    // 透传信息
    public static void setExtString(String str) {
        _extString = str;
    }

    public static String getExtString() {
        return _extString;
    }

    // 设置好订单号记录
    public static void setOrderId( String value_order_id )
    {
        _order_id = value_order_id;
    }

    public static String getOrderId() {
        return _order_id;
    }


    // 退出SDK
    public static void exitSDK() {

    }

    public static String getApkUrl() {
        return APK_URL;
    }

    public static void setApkUrl(String apk_url) {
        APK_URL = apk_url;
    }

    /**
     * 下载apk
     */
    public static void downLoadApk(String apk_url) {
        // The URL must be stored before the activity starts, because that activity's worker thread
        // reads it through getApkUrl.
        setApkUrl(apk_url);
        Intent it = new Intent();
        // The target is named by a string, so a rename or move of DownloadApkAcrivity fails only
        // at run time; the activity must also be declared in the manifest for startActivity to
        // resolve it.
        it.setClassName( _gameActivity.getApplicationContext(), "base.com.zalleren.hyhero.sdkname.DownloadApkAcrivity");
        _gameActivity.startActivity(it);
    }

    /**
     * 设置一个默认的身份验证token
     * get set
     */
    public static String getSdkDefToken() {
        return _sdk_def_token;
    }

    public static void setSdkDefToken(String _sdk_def_token) {
        SdkManagerBase._sdk_def_token = _sdk_def_token;
    }

    // 屏幕方向
    public static final int ORIENTATION_PORTRAIT = 0;
    public static final int ORIENTATION_LANDSCAPE = 1;

    // 输出日志等级
    public static final int LOGLEVEL_ERROR = 0;
    public static final int LOGLEVEL_WARN = 1;
    public static final int LOGLEVEL_DEBUG = 2;
}
