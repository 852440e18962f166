/*
 * Drives an XListView with synthetic touch events and footer clicks and counts the listener's
 * onRefresh and onLoadMore calls. A short pull does not refresh, a long one does, and a second
 * pull before stopRefresh is ignored. Footer taps load only after setPullLoadEnable(true), and
 * only once per stopLoadMore.
 */
package com.zenredex.mojing.global;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.zenredex.mojing.global.component.listView.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XListViewTest {

	/**
	 * One-element arrays let the anonymous listener increment them; JUnit creates a new instance
	 * for each test, so both start at zero.
	 */
	private final int[] refreshes = {0};
	private final int[] loads = {0};

	@Test
	public void pullDownRefreshesAndFooterLoadsMoreOncePerStop() {
		XListView list = new XListView(RuntimeEnvironment.getApplication(), null);
		list.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(),
				android.R.layout.simple_list_item_1, new String[] {"a", "b", "c"}));
		list.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() { refreshes[0]++; }
			public void onLoadMore() { loads[0]++; }
		});

		pull(list, 20);
		assertEquals(0, refreshes[0]);
		pull(list, 300);
		pull(list, 300);
		assertEquals(1, refreshes[0]);
		list.stopRefresh();
		pull(list, 300);
		assertEquals(2, refreshes[0]);

		tapFooter(list);
		assertEquals(0, loads[0]);
		list.setPullLoadEnable(true);
		tapFooter(list);
		tapFooter(list);
		assertEquals(1, loads[0]);
		list.stopLoadMore();
		tapFooter(list);
		assertEquals(2, loads[0]);
	}

	/**
	 * Presses at y 10, moves in steps of 10 up to 10 + distance with times t + y, then lifts
	 * there; a distance of 300 sends 31 moves.
	 */
	private static void pull(XListView list, int distance) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int y = 10; y <= 10 + distance; y += 10) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 50, 10 + distance, 0));
	}

	/**
	 * Assumes the list's adapter ends with the footer, takes that view and clicks its first child.
	 */
	private static void tapFooter(XListView list) {
		int last = list.getAdapter().getCount() - 1;
		ViewGroup footer = (ViewGroup) list.getAdapter().getView(last, null, list);
		footer.getChildAt(0).performClick();
	}
}
