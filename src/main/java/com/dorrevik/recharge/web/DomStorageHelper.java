/*
 * Turns on DOM storage for the WebView held by a RechargeView, so the view's webView must already
 * be bound when enableDomStorage runs.
 */
package com.dorrevik.recharge.web;

final class DomStorageHelper {
    final RechargeView rechargeView;
    private final boolean domStorageEnabled = true;

    /**
     * @param rechargeview
     *            RechargeView
     */
    DomStorageHelper(RechargeView rechargeview) {
        rechargeView = rechargeview;
    }

    /**
     * Enables DOM Storage.
     */
    public void enableDomStorage() {
        rechargeView.webView.getSettings().setDomStorageEnabled(domStorageEnabled);
    }
}
