/*
 * Exercises ResListAdapter's paging through a small subclass that builds page URLs, makes a
 * TextView per item and records errors into events. The TestServer answers by the "page=N" part of
 * the URL with JSON built by page(). The adapter's last row is a footer view whose text shows
 * "load more" or an error, and clicking the footer loads the next page or retries the failed one.
 * A reply with a non-zero code goes to onRequestError, while a failed connection goes to the
 * listener's onError.
 */
package com.dorrevik.widget.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.dorrevik.CallbackListener;
import com.dorrevik.TestServer;
import com.dorrevik.to.ResTO;
import com.dorrevik.util.R;
import com.zalleren.hyhero.dorrevik.HyHero;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ResListAdapterTest {
	/**
	 * Both error paths append here, so assertions see their order and text, e.g. "onRequestError 5
	 * busy".
	 */
	private final List<String> events = new ArrayList<String>();
	private TestServer server;
	private HyHero activity;

	private class ItemAdapter extends ResListAdapter {
		final String base;

		ItemAdapter(String base) {
			super(activity, new CallbackListener() {
				@Override
				public void onError(Error error) {
					events.add("onError " + error.getMessage());
				}
			});
			this.base = base;
		}

		@Override
		public Uri buildPageUrl(int pageIndex) {
			return Uri.parse(base + "?page=" + pageIndex);
		}

		@Override
		public View createItemView(ResTO item) {
			TextView view = new TextView(context);
			view.setText(item.json.optString("title"));
			return view;
		}

		@Override
		protected void onRequestError(int errorCode, String errorMessage) {
			events.add("onRequestError " + errorCode + " " + errorMessage);
		}
	}

	@Before
	public void startGameAndServer() throws Exception {
		server = new TestServer();
		activity = Robolectric.buildActivity(HyHero.class).setup().get();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * page(11, 3) gives
	 * {"code":0,"items":[{"title":"item11"},{"title":"item12"},{"title":"item13"}]}; items are
	 * comma-separated after the first.
	 */
	private static String page(int first, int count) {
		StringBuilder items = new StringBuilder();
		for (int i = first; i < first + count; i++) {
			items.append(i == first ? "" : ",").append("{\"title\":\"item").append(i).append("\"}");
		}
		return "{\"code\":0,\"items\":[" + items + "]}";
	}

	/**
	 * The footer's first child holds its status text.
	 */
	private String footerText(ResListAdapter adapter) {
		return ((TextView) adapter.footerView.getChildAt(0)).getText().toString();
	}

	@Test
	public void pagesUntilTheLastPage() throws Exception {
		server.replies.put("page=1", page(1, 10));
		server.replies.put("page=2", page(11, 3));
		ItemAdapter adapter = new ItemAdapter(server.url("/list"));

		adapter.loadNextPage();
		// The second call comes while page 1 is still loading and sends no request of its own, so
		// only one request is recorded.
		adapter.loadNextPage();
		TestServer.waitFor(() -> adapter.items.size() == 10);
		assertEquals(1, server.requests.size());
		// Ten items plus the footer row make 11 rows, and row 10 is the footer itself.
		assertEquals(11, adapter.getCount());
		assertSame(adapter.footerView, adapter.getView(10, null, null));
		assertEquals(activity.getString(R.string.dcn_footer_load_more), footerText(adapter));
		View first = adapter.getView(0, null, null);
		assertEquals("item1", ((TextView) first).getText().toString());
		// Asking for row 0 again with no convertView returns the very same view, so item views are
		// kept and reused.
		assertSame(first, adapter.getView(0, null, null));

		// Page 2 brings only three items, which ends paging: 13 rows with no footer, so row 12 is
		// an item view.
		adapter.footerView.performClick();
		TestServer.waitFor(() -> adapter.isLastPage());
		assertTrue(server.requests.get(1).endsWith("page=2"));
		assertEquals(13, adapter.getCount());
		assertNotSame(adapter.footerView, adapter.getView(12, null, null));
	}

	@Test
	public void errorsShowOnTheFooterAndRetryLoadsAgain() throws Exception {
		// A reply with code 5 reaches onRequestError with that code and msg, and the footer shows
		// the error text.
		server.replies.put("page=1", "{\"code\":5,\"msg\":\"busy\"}");
		ItemAdapter adapter = new ItemAdapter(server.url("/list"));
		adapter.loadNextPage();
		TestServer.waitFor(() -> !events.isEmpty());
		assertEquals("[onRequestError 5 busy]", events.toString());
		assertEquals(activity.getString(R.string.dcn_footer_error), footerText(adapter));

		// With a good reply in place, clicking the error footer loads page 1 again; ten items
		// leave more pages to load.
		server.replies.put("page=1", page(1, 10));
		adapter.footerView.performClick();
		TestServer.waitFor(() -> adapter.items.size() == 10);
		assertFalse(adapter.isLastPage());

		// With the server stopped the connection fails, which goes to the listener's onError
		// rather than onRequestError.
		server.stop();
		adapter.footerView.performClick();
		TestServer.waitFor(() -> events.size() == 2);
		assertTrue(events.get(1), events.get(1).startsWith("onError "));
		assertEquals(activity.getString(R.string.dcn_footer_error), footerText(adapter));

		// With no active network a new adapter shows the error at once and sends nothing, so the
		// request count stays at 2.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ItemAdapter offline = new ItemAdapter(server.url("/list"));
		offline.loadNextPage();
		assertEquals(activity.getString(R.string.dcn_footer_error), footerText(offline));
		assertEquals(2, server.requests.size());
	}
}
