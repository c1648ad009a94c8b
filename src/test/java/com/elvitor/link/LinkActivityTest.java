/*
 * Tests the launcher, which shows a single-choice list dialog and opens one of two home screens.
 * `pick` selects a list item, presses the positive button and drains the main looper. It then
 * checks that the launcher finished and returns the class name it started. Item 0 opens the wired
 * home screen and item 1 the Renverel one. Dismissing the dialog without a choice also finishes
 * the launcher.
 */
package com.elvitor.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;

import com.cytatia.link.activity.WiredHomeActiviy;
import com.renverel.link.activity.RenverelHomeActiviy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LinkActivityTest {

	private String pick(int index) {
		LinkActivity activity = Robolectric.setupActivity(LinkActivity.class);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView list = dialog.getListView();
		shadowOf(list).performItemClick(index);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void okOpensThePickedScreen() {
		assertEquals(WiredHomeActiviy.class.getName(), pick(0));
		assertEquals(RenverelHomeActiviy.class.getName(), pick(1));
	}

	@Test
	public void closingTheChoiceEndsTheLauncher() {
		LinkActivity activity = Robolectric.setupActivity(LinkActivity.class);
		ShadowDialog.getLatestDialog().dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
