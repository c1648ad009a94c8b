/*
 * Shared helpers for the tests that talk to HelperServer: start points the server at the data
 * under stubs/data, and await polls a condition between short real sleeps and main-looper idles.
 */
package com.solritro.buickhelper;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solritro.buickhelper.stub.HelperServer;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/** The stand-in server, started once per JVM as the client's proxy, and waiting for its replies. */
final class Stub {
	static void start() throws IOException {
		HelperServer.startAsProxy(Paths.get("stubs/data"));
	}

	/** Idles the main looper, where the client delivers its callbacks, until done (10 s at most). */
	static void await(BooleanSupplier done) throws InterruptedException {
		// Up to 1000 rounds of 10 ms: the sleep lets the request's worker thread run, and the idle
		// delivers what it posted to the main looper.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("no reply in time", done.getAsBoolean());
	}
}
