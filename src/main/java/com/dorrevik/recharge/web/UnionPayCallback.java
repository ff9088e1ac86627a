/*
 * Handles the reply to the UnionPay quick-pay request sent by RechargeView.handleUnionPayUrl.
 * Success, failure and finish all clear the view's in-flight flag. Any non-empty reply is stored
 * as the view's payResponse and handed to UPPayAssistEx.startPayByJAR with RechargeView.PAY_MODE.
 */
package com.dorrevik.recharge.web;

import android.app.Activity;
import android.text.TextUtils;

import com.dorrevik.util.Util;
import com.lib.net.http.async.HttpResponseHandler;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import org.json.JSONException;
import org.json.JSONObject;

final class UnionPayCallback extends HttpResponseHandler {
    final RechargeView rechargeView;

    /**
     * @param rechargeview
     *            RechargeView
     */
    UnionPayCallback(RechargeView rechargeview) {
        rechargeView = rechargeview;
    }

    @Override
    public void onFinish() {
        super.onFinish();
        rechargeView.isUnionPayRequesting = false;
    }

    @Override
    public void onSuccess(String response) {
        rechargeView.isUnionPayRequesting = false;
        try {
            // A JSON reply with a code key has its msg shown. The emptiness check below still
            // passes it on, and non-JSON text only prints a stack trace here.
            JSONObject json = new JSONObject(response);
            if (json.has("code")) {
                String msg = json.getString("msg");
                Util.showToast(rechargeView.context, msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(response)) {
            rechargeView.payResponse = response;
            // The cast needs the view's context to be an Activity.
            UPPayAssistEx.startPayByJAR((Activity) rechargeView.context, PayActivity.class, null, null, rechargeView.payResponse, RechargeView.PAY_MODE);
        }
    }

    @Override
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        rechargeView.isUnionPayRequesting = false;
    }
}
