/*
 * Sets up the Robolectric Bluetooth environment that the screen and service tests run in, and
 * gives them the car's end of the link. The constructor enables the default adapter and installs
 * one profile proxy for both HID host and headset, which reports the device as connected or not.
 * It also creates the RFCOMM socket and routes binds of BluetoothService to the binder of an
 * instance set up here; tests construct it before starting any activity. received and reply drain
 * and feed the shadow socket's streams, while waitFor and idle advance the main looper's clock so
 * that posted and delayed work runs.
 */
package com.renverel.link.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothSocket;

/**
 * Plays the system's and the car's part for the screen tests: the adapter, the input device, the
 * service binding and the head unit's end of the serial link.
 */
public class HeadUnit {
	/**
	 * Address the remote device is looked up by; tests pass the same value to connectDevice.
	 */
	public static final String ADDRESS = "00:11:22:33:44:55";

	public final BluetoothDevice device;
	public final BluetoothSocket link;
	public final ShadowBluetoothSocket socket;

	public HeadUnit(boolean inputDeviceConnected) throws Exception {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		device = adapter.getRemoteDevice(ADDRESS);
		// With inputDeviceConnected false the proxy reports no connected devices, and since one
		// proxy serves both profiles, the two always agree.
		BluetoothProfile proxy = profile(inputDeviceConnected ? new BluetoothDevice[] { device } : new BluetoothDevice[0]);
		shadowOf(adapter).setProfileProxy(BluetoothProfile.HID_HOST, proxy);
		shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, proxy);
		// socket exposes the streams behind link: what the phone writes lands in the output sink,
		// and what is written to the input feeder is what the phone reads.
		link = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
		socket = shadowOf(link);
		BluetoothService service = Robolectric.setupService(BluetoothService.class);
		// Any bindService for this component gets this instance's binder, so the screen under test
		// talks to a service created by Robolectric here.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), BluetoothService.class), service.onBind(null));
	}

	public static BluetoothProfile profile(final BluetoothDevice... devices) {
		// getConnectedDevices returns the given devices and every other call returns null, so
		// calling a method with a primitive result would throw NullPointerException on unboxing.
		return (BluetoothProfile) Proxy.newProxyInstance(HeadUnit.class.getClassLoader(), new Class<?>[] { BluetoothProfile.class },
				(p, method, args) -> method.getName().equals("getConnectedDevices") ? Arrays.asList(devices) : null);
	}

	/** What the phone has sent the unit since the last call. */
	public String received() {
		try {
			// available() counts every byte written and not yet read, so this drains them and the
			// next call starts empty; with nothing sent the result is the empty string.
			byte[] bytes = new byte[socket.getOutputStreamSink().available()];
			socket.getOutputStreamSink().read(bytes);
			return new String(bytes, StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void reply(String line) throws Exception {
		// The newline ends the reply line, and the reports in the tests show the text without it;
		// flush makes it readable at once.
		socket.getInputStreamFeeder().write((line + "\n").getBytes(StandardCharsets.UTF_8));
		socket.getInputStreamFeeder().flush();
	}

	/** Checks that the screen opened the Bluetooth settings, then links the car's input device there. */
	public void linkInBluetoothSettings(Activity activity) throws Exception {
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
		// Swaps in a HID host proxy that lists the device, then broadcasts the ACL connection, so
		// the profile and the broadcast agree that the device is now linked.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileProxy(BluetoothProfile.HID_HOST, profile(device));
		activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
		// Runs the receivers of the broadcast on the main looper.
		idle(10);
	}

	/** Answers the screen's request to switch Bluetooth on with a refusal. */
	public static void refuseBluetooth(Activity activity) throws Exception {
		waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
		// Advances 2100 ms of main-looper time after the result, so work posted with delays up to
		// that long has run.
		idle(2100);
	}

	/** Runs the main looper, with the clock, until the condition holds. */
	public static void waitFor(BooleanSupplier condition) throws Exception {
		boolean met = condition.getAsBoolean();
		// At most 200 rounds of a 20 ms real sleep plus 100 ms of looper time, which is about 4 s
		// of wall clock and 20 s of clock time; the sleep lets background threads make progress.
		for (int i = 0; i < 200 && !met; i++) {
			Thread.sleep(20);
			idle(100);
			met = condition.getAsBoolean();
		}
		// Fails the test if the condition never held within the rounds.
		assertTrue(met);
	}

	public static void idle(long millis) {
		// idleFor moves the main looper's clock forward and runs every task that falls due in that
		// span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
