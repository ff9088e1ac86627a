/*
 * Builds the recharge or payment screen. It inflates a layout with back and help buttons, a title
 * and a WebView, then sets up the WebView and loads either the given payment URL or a recharge URL
 * built from the user's mid and token. handleAliPayUrl and handleUnionPayUrl take custom-scheme
 * URLs, request quick-pay parameters from the pay-async server and pass the reply to
 * AliPayCallback or UnionPayCallback. Static entry points start a recharge without a view, query
 * order status or open SdkActivity. The pay dialog, loading dialog, WebViewClient, Alipay
 * parameters and payment flags are static, so each new instance replaces the previous one's.
 */
package com.dorrevik.recharge.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrevik.CallbackListener;
import com.dorrevik.Dorrevik;
import com.dorrevik.DorrevikError;
import com.dorrevik.activity.SdkActivity;
import com.dorrevik.net.PayUtil;
import com.dorrevik.net.UriRequest;
import com.dorrevik.to.UserInfo;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;
import com.dorrevik.widget.floatmenu.PayDialog;
import com.dorrevik.widget.loading.LoadingDialog;
import com.lib.net.http.async.HttpRequestClient;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public final class RechargeView implements View.OnClickListener {
	private static final String PACKAGE_PREFIX = "com.dorrevik";// 应用程序包名前缀

	private static final String PAY_HOST = "connect.gamesdk.example";
	private static final String PAY_ASYNC_URL = "http://connect.gamesdk.example/open/pay-async/";
	private static final String PAY_ASYNC_URL_SECURE = "https://connect.gamesdk.example/open/pay-async/";
	/**
	 * The whole prefix is removed from a matching URL, and what remains is appended as query
	 * parameters.
	 */
	private static final String UNIONPAY_URL_PREFIX = "http://quickpay_udpay:";

	private static final String ALIPAY_URL_PREFIX = "http://quickpay_alipay:";

	/**
	 * Must be an Activity when a UnionPay reply arrives, because UnionPayCallback casts it.
	 */
	Context context = null;
	private UserInfo userInfo;

	String productName;// 商品名称
	float amount;// 商品金额
	String extraInfo;// 额外信息
	String orderNo;

	private LayoutInflater layoutInflater;
	private View rootView;
	private Button backButton;
	private LinearLayout helpButton;
	WebView webView;
	private TextView titleView;

	private String url;
	/**
	 * Once true, onBackPressed consumes back and the back button reports success for payments.
	 */
	boolean isPayFinished = false;
	/**
	 * Shared by all instances. isPayment is true when the constructor got a payment URL or
	 * startRecharge ran, and false for a plain recharge page.
	 */
	static boolean isPayment = false, isAutoRecharge = false;

	/**
	 * These flags stop a second quick-pay request while one is pending; the callbacks reset them.
	 */
	boolean isAliPayRequesting = false;// 支付宝请求处理中
	boolean isUnionPayRequesting = false;// 银联请求处理中

	/**
	 * The loading dialog is only shown or hidden while this dialog is showing.
	 */
	static PayDialog payDialog = null;
	public static int pendingCount = 0;
	public static boolean isLoading = false;
	static LoadingDialog loadingDialog;

	/** 银联支付模式 */
	static final String PAY_MODE = "00";

	Handler handler;
	CallbackListener callbackListener;
	/**
	 * Raw reply body stored by AliPayCallback and read by startAliPay.
	 */
	static String aliPayParameters;
	String payResponse;
	/**
	 * Replaced by each constructor; onClick casts it to PayWebViewClient.
	 */
	static WebViewClient webViewClient;


	/**
	 * While true, startRecharge returns at once.
	 */
	static boolean isRechargeInProgress = false;

	/**
	 * The layout is inflated and bound before setupWebView, which needs webView and the URL chosen
	 * here. A null or empty url loads the recharge page, so userInfo must then be non-null.
	 * isAutoRecharge and isPayFinished are reset for the new screen.
	 */
	public RechargeView(Context context, PayDialog dialog, CallbackListener callbackListener, UserInfo userInfo, Handler handler, String url, String orderNo, String productName, float amount, String extInfo) {
		this.context = context;
		this.callbackListener = callbackListener;
		this.userInfo = userInfo;
		this.handler = handler;
		payDialog = dialog;
		extraInfo = extInfo;// 额外信息
		this.amount = amount;// 商品金额
		this.productName = productName;// 商品名称
		this.orderNo = orderNo;// 定单号
		layoutInflater = LayoutInflater.from(this.context);
		rootView = layoutInflater.inflate(R.layout.dcn_recharge_main, null);
		bindViews();
		// Created before setupWebView so the WebView receives this instance's client.
		webViewClient = new PayWebViewClient(this);
		if (url != null && url.length() != 0) {
			isPayment = true;
			this.url = url;
			String title = this.context.getString(R.string.dcn_pay_title);
			titleView.setText(title);
		} else {
			isPayment = false;
			this.url = PayUtil.getRechargeUrl(userInfo.mid, userInfo.token);
		}
		isAutoRecharge = false;
		isPayFinished = false;
		setupWebView();
	}

	/**
	 * Runs OrderQueryTask on a new background thread and returns immediately.
	 */
	public static void prefetchOrderQuery(Activity activity) {
		OrderQueryTask task = new OrderQueryTask(activity);
		new Thread(task).start();
	}

	/**
	 * Does nothing when there is no network; otherwise it sends an order-status request for the
	 * stored user, answered through OrderStatusCallback.
	 */
	public static void requestOrderStatus(Context context) {
		if (Util.checkNet(context)) {
			UserInfo userInfo = Util.getUserTO(context);
			Uri uri = PayUtil.getOrderStatusUri(userInfo.mid, userInfo.token);
			UriRequest request = new UriRequest(uri, new OrderStatusCallback());
			request.execute();
		}
	}

	/**
	 * If aliPayParameters parses as JSON with a code key, it is an error reply: msg is shown and
	 * reported, and no payment starts. For example, {"code":1,"msg":"x"} shows "x" and calls
	 * onPaymentError with code -1. Otherwise AliPayTask runs on a new thread.
	 */
	public static void startAliPay(Context context, CallbackListener callbackListener, String productName, String extraInfo, float amount) {
		try {
			JSONObject json = new JSONObject(aliPayParameters);
			if (json.has("code")) {
				String msg = json.getString("msg");
				Util.showToast(context, msg);
				// 应答是错误信息, 不是支付参数: 不发起支付
				if (callbackListener != null) {
					callbackListener.onPaymentError(new DorrevikError(-1, msg), "");
				}
				dismissLoadingDialog();
				return;
			}

		} catch (JSONException e) {
			// Text that is not JSON, or JSON with code but no msg, ends up here and falls through
			// to start AliPayTask.
			e.printStackTrace();
		}

		AliPayTask task = new AliPayTask(context, callbackListener, extraInfo, productName, amount);
		new Thread(task).start();
		// Hides the loading dialog as soon as the thread starts, not when the payment ends.
		dismissLoadingDialog();
	}

	/**
	 * Sends the pay request only when online and no recharge is in progress. The reply goes to
	 * AliPayRequestCallback, which gets the listener, names and amount.
	 */
	public static void startRecharge(Context context, CallbackListener callbackListener, String productName, String extraInfo, float amount, String orderNo, boolean isAutoRecharge) {
		if (isRechargeInProgress) {
			return;
		}
		if (Util.checkNet(context)) {
			isPayment = true;
			RechargeView.isAutoRecharge = isAutoRecharge;
			UserInfo userInfo = Util.getUserTO(context);
			// Set before the request so repeated calls are ignored.
			isRechargeInProgress = true;
			Uri uri = PayUtil.getPayUri(userInfo.mid, userInfo.token, amount, extraInfo, productName, orderNo);

			HttpRequestClient httpClient = new HttpRequestClient();
			AliPayRequestCallback callback = new AliPayRequestCallback(context, callbackListener, productName, extraInfo, amount);
			httpClient.request(uri.toString(), callback);
		}
	}

	final boolean handleAliPayUrl(final Context context, String url) {
		final String url1 = url.replace(ALIPAY_URL_PREFIX, "");
		String param = url1;
		try {
			// 将 ISO-8859-1 字节按 UTF-8 重新解码
			param = new String(url1.getBytes("ISO-8859-1"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// If a charset is unavailable, param keeps the undecoded text.
			e.printStackTrace();
		}
		if (isAliPayRequesting) {
			dismissLoadingDialog();
		} else if (!Util.checkNet(context)) {
			dismissLoadingDialog();
		} else {
			isAliPayRequesting = true;
			HttpRequestClient httpClient = new HttpRequestClient();
			StringBuilder sb = new StringBuilder();
			sb.append(getPayAsyncBaseUrl()).append("?act=getquickpay_alipay&").append(param).append(PayUtil.getCommonParams());
			String requestUrl = sb.toString();
			httpClient.request(requestUrl, new AliPayCallback(this));
		}
		return true;
	}

	/**
	 * Both branches do the same work. Each makes a new order number from the user's mid and hands
	 * the listener to SdkActivity through its static field. It then starts SdkActivity with
	 * position 2, the amount, names and order number as extras, and hides the floating button.
	 */
	static void openSdkPayActivity(Context context, CallbackListener callbackListener, String productName, String extraInfo, float amount) {
		UserInfo userInfo = Util.getUserTO(context);
		String orderNo;
		if (userInfo.isLoggedIn) {
			orderNo = PayUtil.createOrderNo(userInfo.mid);
			SdkActivity.callbackListener = callbackListener;
			Intent sdkIntent = new Intent();
			sdkIntent.putExtra("KEY_POSITION", 2);
			sdkIntent.putExtra("KEY_MONEY", amount);
			sdkIntent.putExtra("KEY_PRDUCTNAME", productName);
			sdkIntent.putExtra("KEY_EXTINFO", extraInfo);
			sdkIntent.putExtra("KEY_OEDER_NO", orderNo);
			sdkIntent.setClass(context, SdkActivity.class);
			context.startActivity(sdkIntent);
			Dorrevik.getInstance().hideFloatingButton();
		} else {
			orderNo = PayUtil.createOrderNo(userInfo.mid);
			SdkActivity.callbackListener = callbackListener;
			Intent sdkIntent = new Intent();
			sdkIntent.putExtra("KEY_POSITION", 2);
			sdkIntent.putExtra("KEY_MONEY", amount);
			sdkIntent.putExtra("KEY_PRDUCTNAME", productName);
			sdkIntent.putExtra("KEY_EXTINFO", extraInfo);
			sdkIntent.putExtra("KEY_OEDER_NO", orderNo);
			sdkIntent.setClass(context, SdkActivity.class);
			context.startActivity(sdkIntent);
			Dorrevik.getInstance().hideFloatingButton();
		}
	}

	/**
	 * Mirrors handleAliPayUrl with the UnionPay prefix and act=getquickpay_udpay. A pending
	 * request or missing network simply returns without touching the loading dialog. Always
	 * returns true.
	 */
	final boolean handleUnionPayUrl(final Context context, String url) {
		final String url1 = url.replace(UNIONPAY_URL_PREFIX, "");
		String param = url1;
		try {
			// 将 ISO-8859-1 字节按 UTF-8 重新解码
			param = new String(url1.getBytes("ISO-8859-1"), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!isUnionPayRequesting) {

			if (Util.checkNet(context)) {
				isUnionPayRequesting = true;
				HttpRequestClient httpClient = new HttpRequestClient();
				StringBuilder sb = new StringBuilder();
				sb.append(getPayAsyncBaseUrl()).append("?act=getquickpay_udpay&").append(param).append(PayUtil.getCommonParams());
				String requestUrl = sb.toString();
				httpClient.request(requestUrl, new UnionPayCallback(this));
			}
		}
		return true;
	}

	/**
	 * The static reference is cleared only if the dialog was showing.
	 */
	public static void dismissPayDialog() {
		if (payDialog != null && payDialog.isShowing()) {
			payDialog.dismiss();
			payDialog = null;
		}
	}

	/**
	 * Creates the shared loading dialog on first use with this view's context, sets its text, and
	 * shows it only over a visible pay dialog.
	 */
	private void showPayDialogMessage(String msg) {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(context);
		}
		try {
			loadingDialog.setLoadingText(msg);
			if (payDialog != null && payDialog.isShowing() && !loadingDialog.isShowing()) {
				loadingDialog.show();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Hides the loading dialog only while both dialogs are showing; once the pay dialog has
	 * closed, the loading dialog is left alone.
	 */
	public static void dismissLoadingDialog() {
		if (payDialog != null && payDialog.isShowing() && loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * @return 支付接口地址
	 */
	private static String getPayAsyncBaseUrl() {
		// PayUtil.useHttps chooses between the https and http forms of the same endpoint.
		String url = "";
		if (!PayUtil.useHttps) {
			url = PAY_ASYNC_URL;
		} else {
			url = PAY_ASYNC_URL_SECURE;
		}
		return url;
	}

	/**
	 * @return 支付接口地址
	 */
	private static String getPayAsyncBaseUrlAlt() {
		// Returns the same URL as getPayAsyncBaseUrl.
		String url = "";
		if (!PayUtil.useHttps) {
			url = PAY_ASYNC_URL;
		} else {
			url = PAY_ASYNC_URL_SECURE;
		}
		return url;
	}
	/**
	 * Must run after rootView is inflated; this object handles back and help clicks.
	 */
	private void bindViews() {
		backButton = (Button) rootView.findViewById(R.id.dcn_recharge_back);
		backButton.setOnClickListener(this);
		helpButton = (LinearLayout) rootView.findViewById(R.id.dcn_recharge_help);
		helpButton.setOnClickListener(this);
		webView = (WebView) rootView.findViewById(R.id.dcn_webview);
		titleView = (TextView) rootView.findViewById(R.id.dcn_recharge_title);
		
	}

	/**
	 * Only called from setupWebView, after the API-level check.
	 */
	private void enableDomStorage() {
		DomStorageHelper helper = new DomStorageHelper(this);
		helper.enableDomStorage();
	}
	/**
	 * Needs bindViews and webViewClient first. It turns on JavaScript, exposes JsBridge to page
	 * scripts as "android", then loads url.
	 */
	private void setupWebView() {
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.getSettings().setSavePassword(false);
		webView.getSettings().setSaveFormData(false);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
			enableDomStorage();
		}
		webView.setWebChromeClient(new RechargeChromeClient(this));
		webView.setWebViewClient(webViewClient);
		webView.requestFocus();
		webView.addJavascriptInterface(new JsBridge(this), "android");

		webView.loadUrl(url);
		Util.checkNet(context);
	}
	/**
	 * Joins a 10-digit MMddHHmmss stamp with a random int and keeps the first 15 characters. For
	 * example, "0312143005" + 123456789 gives "031214300512345".
	 */
	private static String generateOrderNo() {
		SimpleDateFormat sdf = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
		String dataStr = sdf.format(new Date());
		String rv = "";
		Random random = new Random();
		rv = dataStr + random.nextInt();
		rv = rv.substring(0, 15);
		return rv;
	}

	/**
	 * The quotes around RSA are part of the returned value.
	 */
	private static String getSignTypeParam() {
		return "sign_type=" + "\"RSA\"";
	}

	/**
	 * Only a change to portrait reloads the page.
	 */
	public final void onConfigurationChanged(Configuration newConfig) {
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			webView.reload();
		}
	}

	/**
	 * Returning true consumes back. After payment back is always consumed; otherwise the WebView
	 * goes back in its history if it can. Returning false leaves back to the host.
	 */
	public final boolean onBackPressed() {
		if (isPayFinished) {
			return true;
		}
		if (webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return false;
	}

	public final View getView() {
		return rootView;
	}

	/**
	 * Back on a finished payment reports success. Otherwise, with the pay dialog showing, a
	 * recharge reports cancel, while a payment runs PayDialogHelper.beforeClose and then closes
	 * the dialog. Help opens a full-screen HelpDialog.
	 */
	@Override
	public final void onClick(View view) {
		int id = view.getId();
		if (id == R.id.dcn_recharge_back) {
			if (isPayFinished && isPayment) {
				((PayWebViewClient) webViewClient).onPaySuccess("success");
			} else if (payDialog != null && payDialog.isShowing()) {
				if (!isPayment) {
					((PayWebViewClient) webViewClient).onPayCancel("cancel");
				} else {
					PayDialogHelper.beforeClose(context);
					payDialog.dismiss();
				}
			}

		} else if (id == R.id.dcn_recharge_help) {
			HelpDialog dialog = new HelpDialog(context, R.style.dcn_full_screen_dialog);
			dialog.show();
		}
	}
}
