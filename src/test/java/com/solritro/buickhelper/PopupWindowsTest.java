/*
 * Drives the two popup windows on a set-up activity. The city picker fills its province and city
 * grids from the local server, which this test starts after clearing the city map held in
 * CommonData. pick idles the looper until a grid has laid out an item whose first child shows the
 * text, then clicks it. Choosing a province and then a city reveals OK, which stores the city in
 * CommonData and closes the window. The share window hands each entry's click to the given
 * listener and closes only on cancel.
 */
package com.solritro.buickhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.solritro.buickhelper.model.WZCityInfo;
import com.solritro.buickhelper.utils.CommonData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PopupWindowsTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/** Clicks the grid item showing text, once the grid has laid it out. */
	private static View pick(final GridView grid, final String text) throws Exception {
		// A one-element array lets the lambda hand the clicked view back out.
		final View[] item = new View[1];
		Stub.await(() -> {
			for (int i = 0; i < grid.getChildCount(); i++) {
				if (text.equals(((TextView) ((ViewGroup) grid.getChildAt(i)).getChildAt(0)).getText().toString())) {
					item[0] = grid.getChildAt(i);
					// Child indexes count only laid-out items, so the first visible position is
					// added; performItemClick returns true only when an item click listener is
					// set, and that result ends the wait.
					return grid.performItemClick(item[0], grid.getFirstVisiblePosition() + i, i);
				}
			}
			return false;
		});
		return item[0];
	}

	@Test
	public void cityPickerStoresTheCityChosenInItsGrids() throws Exception {
		Stub.start();
		// Clears any city map that earlier tests left in CommonData, so this window starts without
		// one.
		CommonData.getInstance().setMap_WZCityInfo(null);
		WZPopupWindow window = new WZPopupWindow(activity);
		window.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		View ok = window.getContentView().findViewById(R.id.btn_ok);
		pick((GridView) window.getContentView().findViewById(R.id.gv_province), "粤");
		// OK stays hidden until a city is picked.
		assertEquals(View.GONE, ok.getVisibility());
		View city = pick((GridView) window.getContentView().findViewById(R.id.gv_city), "B");
		assertTrue(city.isSelected());
		assertEquals(View.VISIBLE, ok.getVisibility());
		ok.performClick();
		WZCityInfo chosen = CommonData.getInstance().getWzCityInfo();
		// The stored city joins the province and the city letter as its plate prefix, with code SZ
		// taken from the server's data.
		assertEquals("粤B SZ", chosen.platePrefix + " " + chosen.cityCode);
		assertFalse(window.isShowing());
	}

	@Test
	public void shareEntriesGoToTheListenerAndCancelCloses() {
		final List<Integer> clicked = new ArrayList<Integer>();
		SharePopupWindow window = new SharePopupWindow(activity, v -> clicked.add(v.getId()));
		window.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		List<Integer> entries = Arrays.asList(R.id.btn_sms, R.id.btn_mail, R.id.btn_qq, R.id.btn_weixin,
				R.id.btn_friends, R.id.btn_sina);
		for (int id : entries) {
			window.getContentView().findViewById(id).performClick();
		}
		assertEquals(entries, clicked);
		// Entry clicks leave the window open; only cancel closes it.
		assertTrue(window.isShowing());
		window.getContentView().findViewById(R.id.btn_cancel).performClick();
		assertFalse(window.isShowing());
	}
}
