/*
 * Drives the wired home screen through its connection stages against a simulated head unit from
 * HeadUnit. The simulated unit's socket connect can be blocked, it records the text frames the app
 * sends, and it can reply with frames. The indication view's percent marks the stage: 60 while
 * connecting, 90 once the Bluetooth link is up, and 100 after the head unit answers the mirror
 * query. Tests reach private state through static accessors on the activity and deliver HDMI, ACL
 * and home-key broadcasts. They use the HeadUnit helpers `idle` and `waitFor` so queued work runs
 * before each assertion.
 */
package com.cytatia.link.activity;

import static com.renverel.link.service.HeadUnit.idle;
import static com.renverel.link.service.HeadUnit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.renverel.link.R;
import com.renverel.link.service.HeadUnit;

import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.StatusDetectionTask;

@RunWith(RobolectricTestRunner.class)
public class WiredHomeActiviyTest {

	private HeadUnit unit;
	private ActivityController<WiredHomeActiviy> controller;
	private WiredHomeActiviy activity;

	/**
	 * The HeadUnit must exist before the activity is opened. The flag decides whether an input
	 * device is reported as connected, which chooses between linking directly and sending the user
	 * to Bluetooth settings.
	 */
	private void start(boolean inputDeviceConnected) throws Exception {
		unit = new HeadUnit(inputDeviceConnected);
		open();
	}

	private void open() {
		controller = Robolectric.buildActivity(WiredHomeActiviy.class).setup();
		activity = controller.get();
	}

	private int percent() {
		return WiredHomeActiviy.getIndicationView(activity).getPercent();
	}

	private void hdmi(boolean plugged) {
		// The plug state travels as the boolean extra "state". The idle lets the receiver's
		// follow-up work run before callers assert.
		activity.sendBroadcast(new Intent("android.intent.action.HDMI_PLUGGED").putExtra("state", plugged));
		idle(600);
	}

	private void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		idle(100);
	}

	/**
	 * Reaching 90 with the HDMI connect dialog shown is the shared starting point for the later
	 * stages.
	 */
	private void linkAt90() throws Exception {
		start(true);
		waitFor(() -> percent() == 90);
		assertNotNull(WiredHomeActiviy.getHdmiConnectDialog(activity));
	}

	@Test
	public void linksToTheHeadUnitAndGoesToTheBack() throws Exception {
		linkAt90();
		assertEquals(View.VISIBLE, WiredHomeActiviy.getMateConnectView(activity).getVisibility());
		hdmi(true);
		// Plugging HDMI makes the app send "MWM?\n". The reply "WMC" brings progress to 100, the
		// app answers "MWmy\n", the HDMI dialog is dropped, and after a further pause the task
		// moves to the back.
		assertTrue(unit.received().contains("MWM?\n"));
		unit.reply("WMC");
		waitFor(() -> percent() == 100);
		assertTrue(unit.received().contains("MWmy\n"));
		assertNull(WiredHomeActiviy.getHdmiConnectDialog(activity));
		idle(1500);
		assertTrue(shadowOf(activity).isTaskMovedToBack());
	}

	@Test
	public void bluetoothOffAsksToEnableAndARefusalExits() throws Exception {
		unit = new HeadUnit(true);
		// Bluetooth is disabled before the activity opens, so the activity raises its enable
		// request. Refusing that request finishes the activity.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		open();
		HeadUnit.refuseBluetooth(activity);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void noInputDeviceOpensBluetoothSettingsAndLinksOnReturn() throws Exception {
		start(false);
		// With no input device, the app opens Bluetooth settings and shows a toast naming "MyLink
		// Malibu", while progress stays at 60.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
		assertTrue(((TextView) ShadowToast.getLatestToast().getView()).getText().toString().contains("MyLink Malibu"));
		assertEquals(60, percent());
		controller.pause().resume();
		// without a recorded device the disconnect dialog follows; its retry opens the settings again
		idle(600);
		Dialog disconnect = WiredHomeActiviy.getDisconnectDialog(activity);
		click(disconnect, R.id.dialog_ok);
		// Pairing is simulated inside the settings screen. Returning to the activity then lets the
		// link reach 90.
		unit.linkInBluetoothSettings(activity);
		controller.pause().resume();
		waitFor(() -> percent() == 90);
	}

	@Test
	public void aSilentHeadUnitTimesOutAndTheRestartStartsOver() throws Exception {
		HeadUnit silent = new HeadUnit(true);
		// A blocked connect keeps progress at 60 until the connect timeout raises its dialog.
		// Connect is unblocked before OK is pressed so the pending attempt can end. Afterwards
		// Bluetooth is off and no address is recorded.
		silent.socket.blockConnect();
		open();
		waitFor(() -> percent() == 60);
		idle(8100);
		Dialog timeout = WiredHomeActiviy.getConnectTimeoutDialog(activity);
		assertTrue(timeout.isShowing());
		silent.socket.unblockConnect();
		click(timeout, R.id.dialog_ok);
		assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
		assertNull(WiredHomeActiviy.getConnectedAddress(activity));
	}

	@Test
	public void theLinkDroppedAt60StopsTheTimeoutAndAbove60FailsThePairing() throws Exception {
		unit = new HeadUnit(true);
		unit.socket.blockConnect();
		open();
		waitFor(() -> WiredHomeActiviy.isConnecting(activity));
		// Losing the ACL link while still connecting at 60 cancels the timeout dialog. A connect
		// that completes afterwards does not move progress past 60. The sleep gives the background
		// connect time to return before the looper idles.
		Intent lost = new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, unit.device);
		activity.sendBroadcast(lost);
		idle(8100);
		assertNull(WiredHomeActiviy.getConnectTimeoutDialog(activity));
		unit.socket.unblockConnect();
		Thread.sleep(200);
		idle(2100);
		assertEquals(60, percent());

		// Here the link is reconnected, progress is forced to 90 and the link is lost again. The
		// status detection task then shows the pairing-failed dialog, whose cancel finishes the
		// activity.
		activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, unit.device));
		idle(10);
		WiredHomeActiviy.getIndicationView(activity).init(90);
		activity.sendBroadcast(lost);
		idle(10);
		new StatusDetectionTask(activity).run();
		idle(10);
		Dialog pairing = WiredHomeActiviy.getPairingFailedDialog(activity);
		assertTrue(pairing.isShowing());
		click(pairing, R.id.dialog_cancel);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void hdmiUnplugAt100ShowsItsDialogAndTheStartupTaskExits() throws Exception {
		linkAt90();
		hdmi(true);
		unit.reply("WMC");
		waitFor(() -> percent() == 100);
		// Unplugging HDMI at 100 shows the HDMI dialog. Stopping and restarting the activity then
		// leads it to finish with Bluetooth turned off.
		hdmi(false);
		Dialog dialog = WiredHomeActiviy.getHdmiDialog(activity);
		assertTrue(dialog.isShowing());
		controller.pause().stop().start();
		waitFor(() -> activity.isFinishing());
		assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
	}

	@Test
	public void wmnShowsTheGuideAndTheStatusTaskAsksAgain() throws Exception {
		linkAt90();
		hdmi(true);
		// "WMN" opens the guide and makes the app answer "MWmn\n". A status detection run clears
		// the mate-notified flag and sends "MWM?\n" again, so a later "WMC" completes the link and
		// closes the guide.
		unit.reply("WMN");
		waitFor(() -> WiredHomeActiviy.getHdmiGuideDialog(activity) != null);
		assertTrue(unit.received().contains("MWmn\n"));
		new StatusDetectionTask(activity).run();
		idle(10);
		assertFalse(WiredHomeActiviy.isMateNotified(activity));
		assertTrue(unit.received().contains("MWM?\n"));
		unit.reply("WMC");
		waitFor(() -> percent() == 100);
		assertNull(WiredHomeActiviy.getHdmiGuideDialog(activity));
	}

	@Test
	public void bluetoothOffLaterShowsItsDialogAndEveryDialogsButtonsRestartOrExit() throws Exception {
		linkAt90();
		// Turning Bluetooth off after the link makes the status task show the Bluetooth dialog.
		// Its OK clears the recorded address.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		new StatusDetectionTask(activity).run();
		idle(10);
		click(WiredHomeActiviy.getBtDialog(activity), R.id.dialog_ok);
		assertNull(WiredHomeActiviy.getConnectedAddress(activity));
		Consumer<WiredHomeActiviy>[] shows = new Consumer[] { (Consumer<WiredHomeActiviy>) WiredHomeActiviy::showBtDialog,
				(Consumer<WiredHomeActiviy>) WiredHomeActiviy::showPairingFailedDialog,
				(Consumer<WiredHomeActiviy>) WiredHomeActiviy::showConnectTimeoutDialog,
				(Consumer<WiredHomeActiviy>) WiredHomeActiviy::showHdmiDialog };
		// For every dialog, OK hides the Bluetooth connection view and cancel finishes the
		// activity. The finishing flag is reset so the next dialog can be checked the same way.
		for (Consumer<WiredHomeActiviy> show : shows) {
			View status = WiredHomeActiviy.getBtConnectView(activity);
			status.setVisibility(View.VISIBLE);
			show.accept(activity);
			click(ShadowDialog.getLatestDialog(), R.id.dialog_ok);
			assertEquals(View.GONE, status.getVisibility());
			show.accept(activity);
			click(ShadowDialog.getLatestDialog(), R.id.dialog_cancel);
			assertTrue(activity.isFinishing());
			shadowOf(activity).resetIsFinishing();
		}
	}

	@Test
	public void theHomeKeyPostsANotificationAndTheBackViewMovesToTheBack() throws Exception {
		start(true);
		// A close-system-dialogs broadcast with reason "homekey" posts one notification. Resuming
		// the activity removes it, and tapping the back view moves the task to the back.
		activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		idle(10);
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(manager).size());
		controller.pause().resume();
		assertEquals(0, shadowOf(manager).size());
		activity.findViewById(R.id.wired_back).performClick();
		assertTrue(shadowOf(activity).isTaskMovedToBack());
	}
}
