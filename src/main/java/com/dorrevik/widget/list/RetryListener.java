/*
 * Does the same as LoadMoreListener: any click calls the adapter's loadNextPage.
 */
package com.dorrevik.widget.list;

import android.view.View;

/**
 * 出错后点击重试, 重新加载下一页.
 */
final class RetryListener implements View.OnClickListener {
	final ResListAdapter adapter;

	RetryListener(ResListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		adapter.loadNextPage();
	}
}
