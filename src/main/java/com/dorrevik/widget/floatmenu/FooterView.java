/*
 * A list footer with three states, each shown as text in one TextView: loading, load more and
 * error. The row is its own click listener. A click is forwarded to the load-more or retry
 * listener only in the matching state, so taps while loading do nothing. The footer starts in the
 * loading state.
 */
package com.dorrevik.widget.floatmenu;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrevik.util.R;

/**
 * 列表的最后一行: 加载中, 点击加载更多, 出错点击重试.
 */
public class FooterView extends LinearLayout implements View.OnClickListener {
	private static final int STATE_LOADING = 0;
	private static final int STATE_LOAD_MORE = 1;
	private static final int STATE_ERROR = 2;

	private final TextView textView;
	private int state = STATE_LOADING;
	private View.OnClickListener loadMoreListener;
	private View.OnClickListener retryListener;

	public FooterView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		textView = new TextView(context);
		textView.setPadding(0, 20, 0, 20);
		addView(textView);
		setOnClickListener(this);
		showLoading();
	}

	public void setLoadMoreListener(View.OnClickListener listener) {
		loadMoreListener = listener;
	}

	public void setRetryListener(View.OnClickListener listener) {
		retryListener = listener;
	}

	public void showLoading() {
		show(STATE_LOADING, R.string.dcn_footer_loading);
	}

	public void showLoadMore() {
		show(STATE_LOAD_MORE, R.string.dcn_footer_load_more);
	}

	public void showError() {
		show(STATE_ERROR, R.string.dcn_footer_error);
	}

	private void show(int newState, int textId) {
		// The state and the text are set together, so a click always acts on what is shown.
		state = newState;
		textView.setText(textId);
	}

	@Override
	public void onClick(View v) {
		// A state whose listener is unset also ignores the click.
		if (state == STATE_LOAD_MORE && loadMoreListener != null) {
			loadMoreListener.onClick(v);
		} else if (state == STATE_ERROR && retryListener != null) {
			retryListener.onClick(v);
		}
	}
}
