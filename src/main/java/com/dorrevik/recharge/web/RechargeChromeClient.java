/*
 * Chrome client for the recharge WebView. It drops console output and page titles, and confirms
 * every JavaScript alert at once without showing a dialog.
 */
package com.dorrevik.recharge.web;

import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class RechargeChromeClient extends WebChromeClient {
    final RechargeView rechargeView;

    /**
     * @param rechargeview
     *            RechargeView
     */
    RechargeChromeClient(RechargeView rechargeview) {
        rechargeView = rechargeview;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage cmsg) {
        return true;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {

    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Confirming lets the page's script carry on; returning true tells the WebView not to show
        // its own dialog.
        result.confirm();
        return true;
    }
}
