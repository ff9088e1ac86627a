/*
 * Receives the result of one page request made by ResListAdapter.loadNextPage and writes it back
 * into the adapter's package-private state. Every outcome updates the footer and clears loading,
 * so another page can be requested. Success also appends the items, advances pageIndex and may
 * mark the last page.
 */
package com.dorrevik.widget.list;

import com.dorrevik.CallbackListener;
import com.dorrevik.android.base.data.DataCallback;
import com.dorrevik.to.ResTO;

final class PageCallback implements DataCallback {
	final ResListAdapter adapter;

	PageCallback(ResListAdapter adapter) {
		this.adapter = adapter;
	}

	private void handleResult(ResTO data) {
		// Either a message or a positive code counts as an error.
		if (data.errorMessage != null || data.errorCode > 0) {
			// 出错
			adapter.footerView.showError();
			adapter.onRequestError(data.errorCode, data.errorMessage);
			adapter.loading = false;
			return;
		}
		adapter.items.addAll(data.getItems());
		adapter.pageIndex++;
		// 页面尺寸设置不标准则为最后一页
		if (data.getItems().size() != 10) {
			adapter.isLastPage = true;
		} else {
			adapter.footerView.showLoadMore();
		}
		adapter.notifyDataSetChanged();
		adapter.loading = false;
	}

	@Override
	public final void onFailure(Throwable throwable) {
		adapter.footerView.showError();
		// The callback receives an Error carrying the throwable's message, or empty text when the
		// throwable is null.
		if (adapter.callback != null) {
			String errorMessage = "";
			if (throwable != null) {
				errorMessage = throwable.getMessage();
			}
			CallbackListener callback = adapter.callback;
			Error error = new Error(errorMessage);
			callback.onError(error);
		}
		adapter.loading = false;
	}

	@Override
	public final void onSuccess(Object content) {
		// content must be a ResTO; handleResult reads its error fields and items directly.
		handleResult((ResTO) content);
	}
}
