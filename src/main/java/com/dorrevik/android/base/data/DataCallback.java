/*
 * Reports an asynchronous request's result, or the error that ended it.
 */
package com.dorrevik.android.base.data;

/**
 * 异步数据请求的回调.
 */
public interface DataCallback {
	void onSuccess(Object content);

	void onFailure(Throwable error);
}
