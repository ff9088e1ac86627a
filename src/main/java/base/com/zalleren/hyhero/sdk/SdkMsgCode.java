package base.com.zalleren.hyhero.sdk;

/**
 * Result codes. Each operation group owns a block of 100 negative values, and SUCCESS is 0.
 */
public class SdkMsgCode
{
	public static final int SUCCESS = 0;   // 成功

	// 初始化操作 -100~-199 100
	public static final int FAIL = 2;   // 失败
	/**
	 * FAIL is positive and sits outside every group's range.
	 */
	public static final int INIT_FAIL = -100;  // 初始化失败

	// 登陆游戏 -200~-299 100
	//登陆游戏验证SDKLogin失败
	public static final int LOGIN_GAME_USER_AUTH_FAIL = -201;
	//登陆游戏验证SDKLogin失败网络错误
	public static final int LOGIN_GAME_USER_NETWORK_FAIL = -202;
	//登陆游戏验证SDKLogin失败其它错误
	public static final int LOGIN_GAME_USER_OTHER_FAIL = -203;


	// 获取好友信息 -300 ~ -399 100
	public static final int GETFRINDS_FAIL = -300;  // 获取好友信息 失败

	// 获取VIP -400 ~ -499 100
	public static final int VIP_FAIL = -400;  // 获取VIP 失败
	public static final int VIPINFO_FAIL = -401;  // 设置VIP 失败

	//创建订单和商品的验证 -500~ -599 100
	public static final int PAY_USER_EXIT = -500;  // 用户关闭 退出支付
	//登陆 退出 -600 -699 100
	public static final int LOGIN_EXIT = -600; //返回登陆
	//其他 退出的状态码 -700 ~ -799 100
	public static final int SDK_OPEN = -700; // sdk可用
	public static final int SDK_CLOSE = -701; // sdk不可用

	//UC绑定账号  -800 ~ -899 100
	public static final int GUEST = -800; // 游客
	public static final int UC_ACCOUNT = -801; // 切换账号
	/**
	 * Lies in the -900 block, not in the -800 block above it.
	 */
	public static final int BIND_EXIT = -900; //取消

	/**
	 * General codes from -10 to -12, outside the grouped blocks.
	 */
	public static final int NO_INIT = -10; // 未初始化
	public static final int NO_LOGIN = -11; // 未登录
	public static final int NO_NETWORK = -12; // 网络异常，请重试


}
