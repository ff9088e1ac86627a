/*
 * Forwards any click to ResListAdapter.loadNextPage and ignores which view was clicked.
 */
package com.dorrevik.widget.list;

import android.view.View;

/**
 * 点击"加载更多"时加载下一页.
 */
final class LoadMoreListener implements View.OnClickListener {
	final ResListAdapter adapter;

	LoadMoreListener(ResListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		adapter.loadNextPage();
	}
}
