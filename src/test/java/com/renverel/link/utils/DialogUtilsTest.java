/*
 * Checks DialogUtils.showCommonDialog on a bare activity. show passes string resources and two
 * listeners that record the clicked view's id in clicks, and click presses a button, runs the main
 * looper and asserts the dialog is closed. The tests cover the title and message text, that OK and
 * cancel both dismiss and hand the view to their own listener, and that null listeners only
 * dismiss.
 */
package com.renverel.link.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.renverel.link.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilsTest {

	private final Activity activity = Robolectric.setupActivity(Activity.class);
	private final List<Integer> clicks = new ArrayList<>();

	private Dialog show() {
		return DialogUtils.showCommonDialog(activity, R.string.back_dialog_title, R.string.bt_dialog_message,
				v -> clicks.add(v.getId()), v -> clicks.add(v.getId()));
	}

	private void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		// Runs pending main-looper work so the dismissal is complete before isShowing is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void showsTitleAndTextAndOkDismissesAndHandsOn() {
		Dialog dialog = show();
		assertTrue(dialog.isShowing());
		assertEquals("提示", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
		assertEquals("蓝牙已关闭，是否重新连接？", ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
		click(dialog, R.id.dialog_ok);
		// Only the OK listener fired, and only once.
		assertEquals(List.of(R.id.dialog_ok), clicks);
	}

	@Test
	public void cancelDismissesAndHandsOnAndNullListenersOnlyDismiss() {
		click(show(), R.id.dialog_cancel);
		assertEquals(List.of(R.id.dialog_cancel), clicks);
		Dialog dialog = DialogUtils.showCommonDialog(activity, "标题", "内容", null, null);
		assertEquals("内容", ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
		click(dialog, R.id.dialog_ok);
		// The list still holds only the cancel click: with null listeners OK dismisses and calls
		// nothing.
		assertEquals(1, clicks.size());
	}
}
