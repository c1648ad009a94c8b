/*
 * Plays a phone start from the launcher to a home screen under Robolectric. The launcher activity
 * is resolved from the package's MAIN/LAUNCHER intent, the wanted entry of its choice dialog is
 * clicked and confirmed, and the activity it started is built. For fifteen simulated seconds it
 * then idles the main looper, redraws the screen and prints one line with the visible status texts
 * plus any dialog, toast or started activity not yet printed. main runs the same test through
 * JUnitCore and exits with 0 on success, 1 otherwise.
 */
package com.elvitor.link;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.renverel.link.R;
import com.renverel.link.service.BluetoothService;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app under Robolectric as a phone's launcher does and prints what its screens show.
 * It plays only the system's part: the Bluetooth adapter is on and the service binding is handed
 * over; there is no car, so the chosen screen waits where a phone without one would. The link
 * type to pick comes from the system property "link" (有线 or 无线).
 */
@RunWith(RobolectricTestRunner.class)
public class LinkStart {

	/**
	 * Dialogs and toasts already printed; the shadows return every one shown so far, so this set
	 * keeps each from being printed again on later seconds.
	 */
	private final Set<Object> shown = new HashSet<Object>();

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		BluetoothService service = Robolectric.setupService(BluetoothService.class);
		// Binding requests for BluetoothService are answered with this instance's binder, so
		// whichever home screen binds talks to this one service object.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothService.class), service.onBind(null));

		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
		// The launcher is looked up, not named, so the run follows whatever activity the manifest
		// marks as launcher; setup takes it through create, start and resume.
		Activity link = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();

		AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
		ListAdapter items = choice.getListView().getAdapter();
		String wanted = System.getProperty("link", "有线");
		System.out.println("请选择双屏互联类型:");
		for (int i = 0; i < items.getCount(); i++) {
			System.out.println("  " + items.getItem(i));
			// If the wanted text matches no entry, nothing is clicked and the confirm below still
			// fires.
			if (wanted.equals(items.getItem(i))) {
				shadowOf(choice.getListView()).performItemClick(i);
			}
		}
		System.out.println("选择: " + wanted + ", 确定");
		choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the work posted by the click, so the started screen and the launcher's
		// finishing state can be read below.
		shadowOf(Looper.getMainLooper()).idle();

		Intent screenIntent = shadowOf(link).getNextStartedActivity();
		System.out.println("打开: " + screenIntent.getComponent().getClassName() + (link.isFinishing() ? " (启动页已结束)" : ""));
		Activity screen = Robolectric.buildActivity(Class.forName(screenIntent.getComponent().getClassName()).asSubclass(Activity.class), screenIntent).setup().get();
		int[] views = { R.id.wired_percent, R.id.wired_bt_connect, R.id.wired_mate_connect, R.id.wired_htmi_connect,
				R.id.renverel_percent, R.id.renverel_bt_connect, R.id.renverel_mate_connect, R.id.renverel_htmi_connect };
		// Each pass moves the main looper's clock on by one second, so messages delayed on that
		// looper come due in order.
		for (int second = 0; second < 15; second++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			// a redraw, as the screen's next frame, puts the indicator's percent into its text
			screen.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
			StringBuilder line = new StringBuilder(second + 1 + "s:");
			for (int id : views) {
				TextView view = screen.findViewById(id);
				if (view != null && view.getVisibility() == View.VISIBLE) {
					line.append(' ').append(view.getText());
				}
			}
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				TextView content = dialog.findViewById(R.id.dialog_content);
				// shown.add comes last, so a dialog that is not showing or has no dialog_content
				// is not marked and can still be printed once it qualifies.
				if (dialog.isShowing() && content != null && shown.add(dialog)) {
					line.append(" [对话框: ").append(content.getText()).append(']');
				}
			}
			for (Toast toast : shadowOf(app).getShownToasts()) {
				if (shown.add(toast) && toast.getView() instanceof TextView) {
					line.append(" [提示: ").append(((TextView) toast.getView()).getText().toString().replace("\r\n", " ")).append(']');
				}
			}
			// getNextStartedActivity consumes each started intent, so each is printed once; its
			// action is printed, since that is how a settings screen is started.
			for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null;) {
				line.append(" [打开: ").append(started.getAction()).append(']');
			}
			System.out.println(line);
		}
	}

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(LinkStart.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
