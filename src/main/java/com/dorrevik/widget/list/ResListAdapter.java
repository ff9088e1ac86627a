/*
 * Paged list adapter: subclasses supply the request Uri for a page number and the view for each
 * ResTO. loadNextPage sends one request at a time, and PageCallback appends the results, advances
 * pageIndex and sets isLastPage. While more pages remain, the last row is the shared footer view,
 * whose load-more and retry listeners are wired to this adapter.
 */
package com.dorrevik.widget.list;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorrevik.CallbackListener;
import com.dorrevik.net.UriRequest;
import com.dorrevik.to.ResTO;
import com.dorrevik.util.Util;
import com.dorrevik.widget.floatmenu.FooterView;

import java.util.ArrayList;
import java.util.List;

public abstract class ResListAdapter extends BaseAdapter {
	protected Context context;
	protected List<ResTO> items;
	/**
	 * Views cached by position, each built once and reused; getView ignores convertView.
	 */
	private List<View> itemViews;
	protected FooterView footerView;
	protected CallbackListener callback;
	/**
	 * Counts pages already loaded, so the next request asks for pageIndex + 1; the first request
	 * asks for page 1.
	 */
	int pageIndex = 0;
	boolean isLastPage = false;
	/**
	 * Set while a request is in flight; PageCallback clears it in every outcome.
	 */
	boolean loading = false;

	public ResListAdapter(Context context,
			CallbackListener callback) {
		this.context = context;
		this.callback = callback;
		this.items = new ArrayList<ResTO>();
		this.itemViews = new ArrayList<View>();
		this.footerView = new FooterView(context);
		footerView.setLoadMoreListener(new LoadMoreListener(this));
		footerView.setRetryListener(new RetryListener(this));
	}

	public abstract View createItemView(ResTO resto);

	// 越界时返回 null
	private ResTO getItemAt(int position) {
		return (items != null && items.size() > position) ? items.get(position)
				: null;
	}

	public abstract Uri buildPageUrl(int pageIndex);

	private static int getPageSize() {
		return 10;
	}

	protected void onRequestError(int errorCode, String errorMessage) {

	}

	public final boolean isLastPage() {
		return isLastPage;
	}

	public final void loadNextPage() {
		if (loading) {
			return;
		}
		// Without a network the footer shows its error state and loading stays false, so a retry
		// can call this again.
		if (!Util.checkNet(context)) {
			footerView.showError();
			return;
		}

		loading = true;
		footerView.showLoading();
		Uri pageUrl = buildPageUrl(pageIndex + 1);
		UriRequest req = new UriRequest(pageUrl, new PageCallback(this));
		req.execute();
	}

	public int getCount() {
		int count = items.size();
		// One extra slot for the footer, e.g. 20 items with more pages to come give 21.
		return !isLastPage ? (count + 1) : count;
	}

	/**
	 * Returns the position itself, not the ResTO at it.
	 */
	public Object getItem(int index) {
		return index;
	}

	public long getItemId(int id) {
		return id;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (!isLastPage && position == (getCount() - 1)) {
			return footerView;
		}
		View view;
		// The cache is indexed by position and filled by appending, so it lines up only while
		// positions are first requested in ascending order from 0.
		if (itemViews.size() <= position) {
			view = createItemView(items.get(position));
			itemViews.add(view);
		} else {
			view = itemViews.get(position);
		}
		return view;
	}

}
