/*
 * Sends one GET to the given address through HttpRequestClient and parses the body into a ResTO
 * before passing it on. Transport errors and unparseable bodies both go to the callback's
 * onFailure.
 */
package com.dorrevik.net;

import android.net.Uri;

import com.dorrevik.android.base.data.DataCallback;
import com.dorrevik.to.ResTO;
import com.lib.net.http.async.HttpRequestClient;
import com.lib.net.http.async.HttpResponseHandler;

import org.json.JSONException;

/**
 * GET请求, 应答解析为ResTO后在主线程回调.
 */
public class UriRequest {
	private final Uri uri;
	private final DataCallback callback;

	public UriRequest(Uri uri, DataCallback callback) {
		this.uri = uri;
		this.callback = callback;
	}

	public void execute() {
		new HttpRequestClient().request(uri.toString(), new HttpResponseHandler() {
			@Override
			public void onSuccess(String responseBody) {
				ResTO resTO;
				try {
					resTO = ResTO.parse(responseBody);
				} catch (JSONException e) {
					// A body that is not a JSON object is reported with its JSONException, and
					// onSuccess is skipped.
					callback.onFailure(e);
					return;
				}
				callback.onSuccess(resTO);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				callback.onFailure(error);
			}
		});
	}
}
