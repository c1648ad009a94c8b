/*
 * A thread that prepares its own Looper so that Toast can be used off the main thread, shows one
 * long toast through the application instance, then loops. Looper.loop does not return, so the
 * thread keeps running to serve the toast.
 */
package unnamed;

import android.os.Looper;
import android.widget.Toast;

import com.cytatia.link.ApplicationEx;
import com.cytatia.link.GMContactsException;

/**
 * Shows the crash message on a thread of its own, since the crashing thread can no longer show
 * anything. This one is for running out of memory.
 */
public class LooperThread extends Thread {
	private final String message;

	public LooperThread(GMContactsException handler) {
		this(handler, "内存不足，程序即将退出");
	}

	LooperThread(GMContactsException handler, String message) {
		this.message = message;
	}

	@Override
	public void run() {
		Looper.prepare();
		Toast.makeText(ApplicationEx.getInstance(), this.message, Toast.LENGTH_LONG).show();
		Looper.loop();
	}
}
