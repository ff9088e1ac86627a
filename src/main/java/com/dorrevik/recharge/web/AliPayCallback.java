/*
 * Handles the server's reply to the Alipay quick-pay request sent by RechargeView.handleAliPayUrl.
 * A non-empty body is stored in the shared aliPayParameters and passed to
 * RechargeView.startAliPay. Finishing or failing clears the view's in-flight flag and hides the
 * loading dialog.
 */
package com.dorrevik.recharge.web;

import android.text.TextUtils;

import com.lib.net.http.async.HttpResponseHandler;

final class AliPayCallback extends HttpResponseHandler {
    final RechargeView rechargeView;

    /**
     * @param rechargeview
     *            RechargeView
     */
    AliPayCallback(RechargeView rechargeview) {
        rechargeView = rechargeview;
    }

    @Override
    public void onFinish() {
        super.onFinish();
        RechargeView.dismissLoadingDialog();
        rechargeView.isAliPayRequesting = false;
    }

    @Override
    public void onSuccess(String responseBody) {
        rechargeView.isAliPayRequesting = false;
        if (!TextUtils.isEmpty(responseBody)) {
            RechargeView.aliPayParameters = responseBody;
            // With a null listener, the error branch of startAliPay can only show the message; it
            // cannot report it to a caller.
            RechargeView.startAliPay(rechargeView.context, null, null, null, 0.0F);
        }
    }

    @Override
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        RechargeView.dismissLoadingDialog();
        rechargeView.isAliPayRequesting = false;
    }

}
