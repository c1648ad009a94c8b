/*
 * Replaces the process's default uncaught-exception handler with a singleton that picks a
 * follow-up thread by the kind of crash. init must run first: it saves the previous handler, and
 * uncaughtException acts only when that saved handler is non-null.
 */
package com.cytatia.link;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.Thread.UncaughtExceptionHandler;

import unnamed.LooperThread;
import unnamed.ContactsLooperThread;

public class GMContactsException implements UncaughtExceptionHandler {

	private static GMContactsException instance;

	private UncaughtExceptionHandler defaultHandler;

	private GMContactsException() {

	}

	public static GMContactsException getInstance() {
		if (instance == null) {
			instance = new GMContactsException();
		}
		return instance;
	}

	public void init(Context context) {
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (defaultHandler != null) {

			// CHECKSTYLE:OFF
			StringWriter stringWriter = new StringWriter();
			PrintWriter printWriter = new PrintWriter(stringWriter);
			ex.printStackTrace(printWriter);

			printWriter.close();

			// This is the full printed stack trace, so an OutOfMemoryError that appears only as a
			// nested cause is also found.
			String errorMessage = stringWriter.toString();

			if (errorMessage != null
					&& errorMessage.contains("java.lang.OutOfMemoryError")) {
				new LooperThread(this).start();
			} else {
				new ContactsLooperThread(this).start();
			}

			// Holds the crashing thread for 4000 ms after the other thread starts; an interrupt
			// ends the wait early and is ignored.
			try {
				Thread.sleep(4000);
			} catch (InterruptedException e) {
			}

			// CHECKSTYLE:ON
		}
	}
}
