/*
 * Integer codes for the distribution platform; SdkManagerBase.SDk_PLATFORM_CODE is set to one of
 * them.
 */
package base.com.zalleren.hyhero.sdk;

public class SdkPlatformCode
{
	public static final int CP = 1;  //cp
	public static final int UC = 100;  //UC
	public static final int Xiao_Mi = 101;  //小米
	public static final int Dorrevik = 102;  //当乐
	public static final int Qihoo_360 = 103;  //360
	public static final int LunPlay = 104;  //联运平台
}
