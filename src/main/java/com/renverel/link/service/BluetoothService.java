/*
 * Keeps one recorded RFCOMM link for the bound screen. connectDevice tears down any earlier link
 * and starts a reader, passParams writes while a stream is set, and finalizeService closes the
 * link and drops the handler. The socket, stream and reader fields are shared with the reader
 * thread, and they are only changed under the service's monitor. setupService must come before
 * connectDevice, or the link's reports are dropped.
 */
package com.renverel.link.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * The serial link to the car's head unit that both home screens bind. A frame to the unit is one
 * type byte, the text and a line end; each line the unit sends back is reported to the screen's
 * handler: 7 with the text, or 8 for the acknowledgement "R". Message 4 reports the link is up.
 */
public class BluetoothService extends Service {

	/**
	 * The service record UUID that the RFCOMM socket is created for; the remote device must offer
	 * the same one.
	 */
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private final IBinder binder = new BluetoothServiceBinder();

	private Handler handler;

	private BluetoothSocket socket;

	private OutputStream outputStream;

	private Thread readerThread;

	public class BluetoothServiceBinder extends Binder {
		public BluetoothService getService() {
			return BluetoothService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public void setupService(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Links on a thread of its own, which then reads the unit's replies until the link closes. A
	 * failed link only closes; the screens' own timeouts report it.
	 */
	public synchronized void connectDevice(final String address) {
		closeLink();
		readerThread = new Thread() {
			@Override
			public void run() {
				BluetoothSocket linkSocket = null;
				try {
					linkSocket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)
							.createRfcommSocketToServiceRecord(SPP_UUID);
					linkSocket.connect();
					// The fields are published under the service's lock, the same lock passParams
					// holds, so a write sees the stream only once the socket has connected.
					synchronized (BluetoothService.this) {
						socket = linkSocket;
						outputStream = linkSocket.getOutputStream();
					}
					report(4, null);
					BufferedReader reader = new BufferedReader(new InputStreamReader(linkSocket.getInputStream(), StandardCharsets.UTF_8));
					String line;
					// The interrupt flag is checked only between lines. A read that is waiting
					// ends only when the socket is closed, as closeLink does, and that lands in
					// the catch below.
					while (!isInterrupted() && (line = reader.readLine()) != null) {
						line = line.trim();
						// Example: the line " R " trims to "R" and is reported as 8; "OK" or an
						// empty line goes out as 7 with its trimmed text.
						report("R".equals(line) ? 8 : 7, line);
					}
				} catch (Exception e) {
					Log.e("BluetoothService", "link to " + address + " ended: " + e);
				}
				closeQuietly(linkSocket);
			}
		};
		readerThread.start();
	}

	/**
	 * Writes one frame; nothing when not linked.
	 */
	public synchronized void passParams(String params, byte type) {
		if (outputStream == null) {
			return;
		}
		try {
			// Example: type 0x4E with "ALL" writes five bytes: the type byte, then "ALL" and a
			// line feed in UTF-8.
			outputStream.write(type);
			outputStream.write((params + "\n").getBytes(StandardCharsets.UTF_8));
			outputStream.flush();
		} catch (IOException e) {
			Log.e("BluetoothService", "write failed: " + e);
		}
	}

	/**
	 * Asks the unit for all its pending reports; nothing when not linked.
	 */
	public void sendGetAllNotificationsSignal() {
		passParams("ALL", (byte) 0x4E);
	}

	public synchronized void finalizeService() {
		closeLink();
		handler = null;
	}

	private synchronized void report(int what, String text) {
		if (handler != null) {
			handler.obtainMessage(what, text).sendToTarget();
		}
	}

	private void closeLink() {
		if (readerThread != null) {
			readerThread.interrupt();
			readerThread = null;
		}
		closeQuietly(socket);
		socket = null;
		outputStream = null;
	}

	private static void closeQuietly(BluetoothSocket linkSocket) {
		try {
			if (linkSocket != null) {
				linkSocket.close();
			}
		} catch (IOException e) {
			Log.e("BluetoothService", "close failed: " + e);
		}
	}
}
