/*
 * Replacement of the async HTTP library's response handler: the three callbacks have empty
 * bodies; HttpRequestClient calls them on the main thread.
 */
package com.lib.net.http.async;

public class HttpResponseHandler {
	public void onSuccess(String responseBody) {
	}

	public void onFailure(Throwable error, String content) {
	}

	public void onFinish() {
	}
}
