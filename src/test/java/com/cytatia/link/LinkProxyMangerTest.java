/*
 * Tests the manager that asks Bluetooth profile proxies for their connected devices and reports
 * one result per request through a callback. `connect` installs a dynamic-proxy BluetoothProfile
 * on the shadow adapter for a given profile number. The proxy answers `getConnectedDevices` with
 * the prepared list and returns null for every other method. Callback results are collected in
 * `results`. `last` drains the main looper first, because the results only arrive once posted work
 * has run.
 */
package com.cytatia.link;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.os.Looper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LinkProxyMangerTest {

	private static final String A = "00:11:22:33:44:55";
	private static final String B = "66:77:88:99:AA:BB";

	private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	private final LinkProxyManger manager = new LinkProxyManger(RuntimeEnvironment.getApplication(), adapter);
	private final List<Object> results = new ArrayList<>();

	private void connect(int profile, String... addresses) {
		// A null varargs array (passed as `(String[]) null`) yields a null device list, so the
		// manager's handling of a proxy that returns null can be checked. Null entries inside the
		// array become null devices.
		List<BluetoothDevice> devices = addresses == null ? null : new ArrayList<>();
		for (int i = 0; addresses != null && i < addresses.length; i++) {
			devices.add(addresses[i] == null ? null : adapter.getRemoteDevice(addresses[i]));
		}
		shadowOf(adapter).setProfileProxy(profile, (BluetoothProfile) Proxy.newProxyInstance(
				BluetoothProfile.class.getClassLoader(), new Class<?>[] { BluetoothProfile.class },
				(proxy, method, args) -> "getConnectedDevices".equals(method.getName()) ? devices : null));
	}

	private Object last() {
		// Reading before idling would miss results the manager has posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		return results.get(results.size() - 1);
	}

	@Test
	public void startScanGivesTheFirstConnectedAddress() {
		// With A listed before B on profile 4, the first connected address wins.
		connect(4, A, B);
		manager.startScan(4, results::add);
		assertEquals(A, last());
	}

	@Test
	public void startScanSkipsNullDevicesAndGivesNullWithoutOne() {
		connect(BluetoothProfile.HEADSET, null, B);
		// The overload without a profile reads the HEADSET proxy, the only one set here. Its
		// leading null device is skipped, so B is reported.
		manager.startScan(results::add);
		assertEquals(B, last());
		// An empty list, a null list and a manager built with a null adapter each report null
		// rather than failing. The final list check shows each call called back exactly once.
		connect(2);
		manager.startScan(2, results::add);
		assertEquals(null, last());
		connect(3, (String[]) null);
		manager.startScan(3, results::add);
		assertEquals(null, last());
		new LinkProxyManger(RuntimeEnvironment.getApplication(), null).startScan(4, results::add);
		assertEquals(Arrays.asList(B, null, null, null), results);
	}

	@Test
	public void checkInputDeviceLooksOnlyAtTheInputProfile() {
		// Profile 4 lists B while HEADSET lists A. `checkInputDevice` reports true only for B, so
		// it consults profile 4 alone. It gives false for an empty profile 4 list and for a null
		// adapter.
		connect(4, B, null);
		connect(BluetoothProfile.HEADSET, A);
		manager.checkInputDevice(B, results::add);
		assertEquals(true, last());
		manager.checkInputDevice(A, results::add);
		assertEquals(false, last());
		connect(4);
		manager.checkInputDevice(B, results::add);
		assertEquals(false, last());
		new LinkProxyManger(RuntimeEnvironment.getApplication(), null).checkInputDevice(B, results::add);
		assertEquals(Arrays.asList(true, false, false, false), results);
	}
}
