/*
 * Declares the static native entry points, implemented in native code through JNI, that the Java
 * side calls to report SDK events: init, login, logout, payment, exit, menu and UI, and phone
 * state. Most pass a result code with a text or JSON payload.
 */
package base.com.zalleren.hyhero;

public class JniCallBack
{
    public static native void nativeInitResultCallback(int code, String desc);               // 初始化结果
    public static native void nativeLoginResultCallback(int code, String user);              // 登陆
    public static native void nativeLogoutCallback(int code, String user);                   // 登出
    public static native void nativeQuitGameCallback(int code, String data);                 // 是否退出游戏 json
    public static native void nativePayCallback(int code, String desc);                      // 支付结果
    public static native void nativeExitCallback(int code, String data);                    // 退出
    public static native void nativeFloatMenuCallback(int code, String data);                // 浮标按钮回调
    public static native void nativeEnterUICallback(int code, String data);                  // 进入平台界面回调
    public static native void nativeUserCenterCallback(int code, String data);               // 进入用户中心回调
    /**
     * Unlike the others, this callback takes a token and agent instead of a code, and returns a
     * String produced by the native side.
     */
    public static native String nativeGameUserLoginCallback(String sid, String agent);       // 游戏登陆回调
    public static native void nativePhoneStatusCallback(int code, String desc);              // 手机状态回调
    public static native  void nativePlatformPointChargeCallback(int code, String desc);              // 平台支付回调
}
