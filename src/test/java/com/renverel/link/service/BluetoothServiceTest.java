/*
 * Drives BluetoothService through a real activity against the HeadUnit's scripted socket. A test
 * builds the HeadUnit first, so the adapter, profiles and service binding are in place.
 * boundService then starts WiredHomeActiviy, takes its service and installs a main-looper handler
 * that records every message. The tests compare the bytes the unit received and the recorded
 * reports, running the looper with waitFor and idle until the service's work has been delivered.
 */
package com.renverel.link.service;

import static com.renverel.link.service.HeadUnit.idle;
import static com.renverel.link.service.HeadUnit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cytatia.link.activity.WiredHomeActiviy;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BluetoothServiceTest {

	/**
	 * Reports in arrival order, written as the message's what code plus ":" and the object when
	 * there is one; for example, what 7 with obj WMC becomes "7:WMC".
	 */
	private final List<String> reports = new ArrayList<String>();

	private BluetoothService boundService(HeadUnit unit) {
		WiredHomeActiviy activity = Robolectric.setupActivity(WiredHomeActiviy.class);
		BluetoothService service = WiredHomeActiviy.getBluetoothService(activity);
		service.setupService(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message message) {
				reports.add(message.what + (message.obj == null ? "" : ":" + message.obj));
			}
		});
		return service;
	}

	@Test
	public void linksSendsFramesAndReportsReplies() throws Exception {
		HeadUnit unit = new HeadUnit(false);
		BluetoothService service = boundService(unit);
		assertEquals("", unit.received());
		service.connectDevice(HeadUnit.ADDRESS);
		// The test takes report 4 as the sign that the link is up, and only then sends.
		waitFor(() -> reports.contains("4"));
		service.passParams("WM?", (byte) 0x4D);
		service.sendGetAllNotificationsSignal();
		// Each frame is the given byte as a character, then the text and a newline: 0x4D is ASCII
		// M, so WM? goes out as MWM?, and the notifications signal goes out as NALL.
		assertEquals("MWM?\nNALL\n", unit.received());
		unit.reply("WMC");
		unit.reply("R");
		waitFor(() -> reports.size() == 3);
		assertEquals("[4, 7:WMC, 8:R]", reports.toString());
		// After finalizeService, passParams must send nothing, so the unit still reads an empty
		// string.
		service.finalizeService();
		service.passParams("WM?", (byte) 0x4D);
		assertEquals("", unit.received());
	}

	@Test
	public void aFailedLinkReportsNothing() throws Exception {
		HeadUnit unit = new HeadUnit(false);
		unit.link.close();
		BluetoothService service = boundService(unit);
		service.connectDevice(HeadUnit.ADDRESS);
		// The real sleep gives the connect attempt on the closed socket time to end off the main
		// thread before the looper runs.
		Thread.sleep(300);
		idle(100);
		service.passParams("WM?", (byte) 0x4D);
		assertEquals("", unit.received());
		assertTrue(reports.isEmpty());
	}
}
