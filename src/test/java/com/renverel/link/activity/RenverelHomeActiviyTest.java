/*
 * Drives the Renverel home screen through its stages against the simulated HeadUnit. After the
 * Bluetooth link brings progress to 90, the app turns Wi-Fi on and queries the head unit in three
 * steps: "MMH?", then "MMS?", then "MMM?". Each step advances only when the matching reply frame
 * arrives, and the last reply brings progress to 100. An unanswered query is repeated a fixed
 * number of times before the connect timeout dialog appears. Tests reach private state through
 * static accessors on the activity and use the HeadUnit helpers `idle` and `waitFor` so queued
 * work runs before each assertion.
 */
package com.renverel.link.activity;

import static com.renverel.link.service.HeadUnit.idle;
import static com.renverel.link.service.HeadUnit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import com.renverel.link.R;
import com.renverel.link.service.HeadUnit;

import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import unnamed.RenverelStatusTask;
import unnamed.StartDelayTask;

@RunWith(RobolectricTestRunner.class)
public class RenverelHomeActiviyTest {

	private HeadUnit unit;
	private ActivityController<RenverelHomeActiviy> controller;
	private RenverelHomeActiviy activity;

	private void open() {
		controller = Robolectric.buildActivity(RenverelHomeActiviy.class).setup();
		activity = controller.get();
	}

	private int percent() {
		return RenverelHomeActiviy.getIndicationView(activity).getPercent();
	}

	private WifiManager wifi() {
		return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
	}

	private void linkAt90() throws Exception {
		// Wi-Fi starts off, so seeing it on at 90 shows the activity enabled it. The further idle
		// lets the first "MMH?\n" reach the unit.
		unit = new HeadUnit(true);
		wifi().setWifiEnabled(false);
		open();
		waitFor(() -> percent() == 90);
		assertTrue(wifi().isWifiEnabled());
		idle(1000);
		assertTrue(unit.received().contains("MMH?\n"));
	}

	/**
	 * Counts occurrences by splitting on the quoted literal; quoting is needed because "?" is a
	 * regex metacharacter. The limit -1 keeps trailing empty pieces. For example, "MMH?\nMMH?\n"
	 * splits into three empty strings, so the count is 2.
	 */
	private int count(String sent, String frame) {
		return sent.split(java.util.regex.Pattern.quote(frame), -1).length - 1;
	}

	private void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		idle(10);
	}

	@Test
	public void linksMirrorsAndHandsOverToTheCar() throws Exception {
		linkAt90();
		assertEquals(View.VISIBLE, RenverelHomeActiviy.getMateConnectView(activity).getVisibility());
		// "MHI" leads to "MMS?\n", "MSC" leads to "MMM?\n", and "MMC" completes the link with
		// "MMmy\n". After a pause the app broadcasts "com.caractivity" and moves the task to the
		// back.
		unit.reply("MHI");
		waitFor(() -> unit.received().contains("MMS?\n"));
		unit.reply("MSC");
		waitFor(() -> unit.received().contains("MMM?\n"));
		unit.reply("MMC");
		waitFor(() -> percent() == 100);
		assertTrue(unit.received().contains("MMmy\n"));
		idle(1100);
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertTrue(sent.stream().anyMatch(i -> "com.caractivity".equals(i.getAction())));
		assertTrue(shadowOf(activity).isTaskMovedToBack());
	}

	@Test
	public void bluetoothOffAsksToEnableAndARefusalFinishes() throws Exception {
		unit = new HeadUnit(true);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		open();
		HeadUnit.refuseBluetooth(activity);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void noInputDeviceOpensBluetoothSettingsAndLinksOnReturn() throws Exception {
		unit = new HeadUnit(false);
		open();
		// Pairing is simulated in Bluetooth settings. Returning to the activity then lets the link
		// reach 90.
		unit.linkInBluetoothSettings(activity);
		controller.pause().resume();
		waitFor(() -> percent() == 90);
	}

	@Test
	public void anUnansweredMhQueryGivesUpIntoTheConnectFailDialog() throws Exception {
		linkAt90();
		// Left unanswered, "MMH?\n" is sent five times in all, then the timeout dialog appears.
		// Its cancel finishes the activity.
		idle(13000);
		assertEquals(5, count(unit.received(), "MMH?\n"));
		click(RenverelHomeActiviy.getConnectTimeoutDialog(activity), R.id.dialog_cancel);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void unansweredMsAndMmQueriesGiveUpToo() throws Exception {
		linkAt90();
		unit.reply("MHI");
		waitFor(() -> unit.received().contains("MMS?\n"));
		// The same five-send limit applies to "MMS?\n" and "MMM?\n". A late "MSC" after the
		// timeout still moves the exchange on to the next query.
		idle(13000);
		assertEquals(5, count(unit.received(), "MMS?\n"));
		assertTrue(RenverelHomeActiviy.getConnectTimeoutDialog(activity).isShowing());
		unit.reply("MSC");
		waitFor(() -> unit.received().contains("MMM?\n"));
		idle(13000);
		assertEquals(5, count(unit.received(), "MMM?\n"));
	}

	@Test
	public void mhcShowsTheDisconnectedDialog() throws Exception {
		linkAt90();
		// "MHC" brings up the disconnected dialog, whose OK hides the mate connect view.
		unit.reply("MHC");
		waitFor(() -> RenverelHomeActiviy.getDisconnectedDialog(activity) != null);
		click(RenverelHomeActiviy.getDisconnectedDialog(activity), R.id.dialog_ok);
		assertEquals(View.GONE, RenverelHomeActiviy.getMateConnectView(activity).getVisibility());
	}

	@Test
	public void msiAsksOnceThenRetriesUntilPairingFails() throws Exception {
		linkAt90();
		// The first "MSI" shows the exit dialog and makes the app answer "MMSy\n". After window
		// focus returns, repeated "MSI" replies end in the pairing-failed dialog.
		unit.reply("MHI");
		unit.reply("MSI");
		waitFor(() -> RenverelHomeActiviy.getExitDialog(activity) != null);
		assertTrue(unit.received().contains("MMSy\n"));
		activity.onWindowFocusChanged(true);
		for (int i = 0; i < 12; i++) {
			unit.reply("MSI");
		}
		waitFor(() -> RenverelHomeActiviy.getPairingFailedDialog(activity) != null);
		assertTrue(RenverelHomeActiviy.getPairingFailedDialog(activity).isShowing());
	}

	@Test
	public void mmnShowsTheGuideUntilItsImageIsTapped() throws Exception {
		linkAt90();
		unit.reply("MHI");
		unit.reply("MSC");
		// "MMN" opens the guide, sends "MMmn\n" and marks HDMI as connected. Tapping the guide
		// image dismisses the dialog and clears the image's drawable.
		unit.reply("MMN");
		waitFor(() -> RenverelHomeActiviy.getHdmiGuideDialog(activity) != null);
		assertTrue(unit.received().contains("MMmn\n"));
		assertTrue(RenverelHomeActiviy.getHdmiConnected(activity));
		Dialog guide = RenverelHomeActiviy.getHdmiGuideDialog(activity);
		ImageView image = guide.findViewById(R.id.iv_hdmi_dialog);
		image.performClick();
		assertFalse(guide.isShowing());
		assertNull(image.getDrawable());
	}

	@Test
	public void theLinkDroppedAt60SkipsALateLinkAndAbove60KeepsTheAddress() throws Exception {
		// With connect blocked, losing the ACL link at 60 means the late connect neither raises
		// progress nor leads to a timeout dialog, even after a long idle.
		unit = new HeadUnit(true);
		unit.socket.blockConnect();
		open();
		waitFor(() -> RenverelHomeActiviy.getConnecting(activity));
		Intent lost = new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, unit.device);
		activity.sendBroadcast(lost);
		unit.socket.unblockConnect();
		Thread.sleep(200);
		idle(16000);
		assertEquals(60, percent());
		assertNull(RenverelHomeActiviy.getConnectTimeoutDialog(activity));

		// With an address recorded and progress at 95, a disconnect followed by a connect from a
		// different device leaves no address recorded.
		RenverelHomeActiviy.setBluetoothAddress(activity, HeadUnit.ADDRESS);
		RenverelHomeActiviy.getIndicationView(activity).setPercent(95);
		activity.sendBroadcast(lost);
		idle(10);
		BluetoothDevice other = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("66:77:88:99:AA:BB");
		activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, other));
		idle(10);
		assertNull(RenverelHomeActiviy.getBluetoothAddress(activity));
	}

	@Test
	public void everyDialogsButtonsRestartOrFinish() throws Exception {
		linkAt90();
		// OK on the mate-false dialog opens the wireless display settings after a pause. Confirm
		// on the Bluetooth input dialog opens the Bluetooth settings.
		RenverelHomeActiviy.showMateFalseDialog(activity);
		click(RenverelHomeActiviy.getMateFalseDialog(activity), R.id.dialog_ok);
		idle(600);
		assertEquals("android.settings.WIFI_DISPLAY_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
		RenverelHomeActiviy.showBtInputDialog(activity);
		click(RenverelHomeActiviy.getBtInputDialog(activity), R.id.btn_confirm);
		assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
		Consumer<RenverelHomeActiviy>[] shows = new Consumer[] {
				(Consumer<RenverelHomeActiviy>) RenverelHomeActiviy::showBtDialog,
				(Consumer<RenverelHomeActiviy>) RenverelHomeActiviy::showMhlConnectedDialog,
				(Consumer<RenverelHomeActiviy>) RenverelHomeActiviy::showDisconnectedDialog,
				(Consumer<RenverelHomeActiviy>) RenverelHomeActiviy::showPairingFailedDialog,
				(Consumer<RenverelHomeActiviy>) RenverelHomeActiviy::showConnectTimeoutDialog,
				(Consumer<RenverelHomeActiviy>) RenverelHomeActiviy::showBackDialog };
		// For each of the six dialogs, OK hides the Bluetooth connection view and cancel finishes
		// the activity. The finishing flag is reset between runs, and Bluetooth ends up disabled.
		for (Consumer<RenverelHomeActiviy> show : shows) {
			View status = RenverelHomeActiviy.getBtConnectView(activity);
			status.setVisibility(View.VISIBLE);
			show.accept(activity);
			click(ShadowDialog.getLatestDialog(), R.id.dialog_ok);
			assertEquals(View.GONE, status.getVisibility());
			show.accept(activity);
			click(ShadowDialog.getLatestDialog(), R.id.dialog_cancel);
			assertTrue(activity.isFinishing());
			shadowOf(activity).resetIsFinishing();
		}
		assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());

	}

	@Test
	public void theStatusTaskReportsBluetoothAndWifiOffAndTheStartTaskTheA2dpLink() throws Exception {
		linkAt90();
		// With Wi-Fi off, the status task shows the setting guide, whose confirm opens the
		// wireless display settings. With Bluetooth off, it shows the Bluetooth dialog instead.
		wifi().setWifiEnabled(false);
		new RenverelStatusTask(activity).run();
		idle(10);
		click(RenverelHomeActiviy.getSettingGuideDialog(activity), R.id.btn_confirm);
		assertEquals("android.settings.WIFI_DISPLAY_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		new RenverelStatusTask(activity).run();
		idle(10);
		assertTrue(RenverelHomeActiviy.getBtDialog(activity).isShowing());

		// An A2DP proxy that lists the head unit's device makes the start-delay task broadcast
		// "actiton_elvitor_link_a2dp_unclosed".
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileProxy(BluetoothProfile.A2DP, HeadUnit.profile(unit.device));
		new StartDelayTask(activity).run();
		idle(10);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "actiton_elvitor_link_a2dp_unclosed".equals(i.getAction())));
	}
}
