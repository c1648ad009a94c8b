/*
 * Tests the application singleton's activity list and its crash handler under Robolectric. The
 * helper `finished` builds real activities of chosen classes and registers each with the
 * singleton. It then runs one clean-up call, records which activities are finishing, and
 * unregisters them so the list is empty again for the next check. The crash test installs the
 * handler with and without a previous default handler and reads the latest toast. Because that
 * test replaces the process-wide default handler, an after-hook restores the one captured when the
 * test object was built.
 */
package com.cytatia.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ApplicationExTest {

	/**
	 * These empty activity subclasses differ only in their class. The expected clean-up patterns
	 * depend on nothing but which class each registered activity has.
	 */
	public static class YujiaActivity extends Activity {}

	public static class BindCardFirstActivity extends Activity {}

	public static class LoginActivity extends Activity {}

	public static class LocalMusicActivity extends Activity {}

	public static class OtherActivity extends Activity {}

	/**
	 * Captured when the field is initialised, before any test body runs, so `restoreHandler` puts
	 * back the handler that was in place before the crash test changed it.
	 */
	private final Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();

	@After
	public void restoreHandler() {
		Thread.setDefaultUncaughtExceptionHandler(saved);
	}

	/**
	 * Returns one character per type, in argument order: 'F' if that activity is finishing after
	 * `clean` ran, '-' otherwise. For example, "-FF" for Yujia, Login and Other means the first
	 * activity survived and the other two were finished.
	 */
	@SafeVarargs
	private final String finished(Runnable clean, Class<? extends Activity>... types) {
		ApplicationEx app = ApplicationEx.getInstance();
		Activity[] activities = new Activity[types.length];
		for (int i = 0; i < types.length; i++) {
			activities[i] = Robolectric.buildActivity(types[i]).setup().get();
			app.addActivity(activities[i]);
		}
		clean.run();
		StringBuilder result = new StringBuilder();
		for (Activity activity : activities) {
			result.append(activity.isFinishing() ? 'F' : '-');
			// Unregisters only after the state is read, so the singleton's list does not carry
			// these activities into later checks.
			app.removeActivity(activity);
		}
		return result.toString();
	}

	@Test
	public void exitFinishesEveryListedActivity() {
		ApplicationEx app = ApplicationEx.getInstance();
		assertSame(RuntimeEnvironment.getApplication(), app);
		Activity removed = Robolectric.buildActivity(OtherActivity.class).setup().get();
		// Registering a null entry and then removing an activity before `exit` checks two things:
		// `exit` tolerates the null, and it leaves an activity that is no longer listed untouched
		// (asserted at the end).
		app.addActivity(removed);
		app.addActivity(null);
		app.removeActivity(removed);
		assertEquals("FF", finished(app::exit, OtherActivity.class, YujiaActivity.class));
		assertFalse(removed.isFinishing());
	}

	@Test
	public void cleanUpsMatchTheActivityText() {
		ApplicationEx app = ApplicationEx.getInstance();
		// `cleanAllActivityEY` keeps the Yujia activity and finishes the rest.
		// `cleanAllActivityExLogin` keeps the Login activity. `cleanBindActivityEY` finishes only
		// the BindCardFirst and LocalMusic activities and leaves Yujia and Other running.
		assertEquals("-FF", finished(app::cleanAllActivityEY, YujiaActivity.class, LoginActivity.class, OtherActivity.class));
		assertEquals("-FF", finished(app::cleanAllActivityExLogin, LoginActivity.class, YujiaActivity.class, OtherActivity.class));
		assertEquals("-FF-", finished(app::cleanBindActivityEY, YujiaActivity.class, BindCardFirstActivity.class,
				LocalMusicActivity.class, OtherActivity.class));
	}

	@Test
	public void crashShowsItsMessageOnlyAfterAPreviousHandler() {
		Context app = RuntimeEnvironment.getApplication();
		GMContactsException handler = GMContactsException.getInstance();
		// With no previous default handler, `init` still installs this handler, but an
		// OutOfMemoryError then produces no toast at all.
		Thread.setDefaultUncaughtExceptionHandler(null);
		handler.init(app);
		assertSame(handler, Thread.getDefaultUncaughtExceptionHandler());
		handler.uncaughtException(Thread.currentThread(), new OutOfMemoryError());
		assertNull(ShadowToast.getTextOfLatestToast());

		// A no-op previous handler is installed first, so the second `init` has something to fall
		// back to. Only in this state do the toasts appear.
		Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> {
		});
		handler.init(app);
		// An OutOfMemoryError found as the cause is enough to choose the memory message, shown
		// with the long duration.
		handler.uncaughtException(Thread.currentThread(), new RuntimeException(new OutOfMemoryError()));
		assertEquals("内存不足，程序即将退出", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
		// A message that merely mentions OutOfMemory is not matched and gets the general error
		// message, so the choice depends on the throwable types, not on their text.
		handler.uncaughtException(Thread.currentThread(), new IllegalStateException("OutOfMemory"));
		assertEquals("很抱歉，程序出现异常，即将退出", ShadowToast.getTextOfLatestToast());
	}
}
