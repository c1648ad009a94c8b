/*
 * Reuses LooperThread's toast thread, with a general failure text in place of its out-of-memory
 * one.
 */
package unnamed;

import com.cytatia.link.GMContactsException;

/**
 * The crash message for any failure other than running out of memory.
 */
public final class ContactsLooperThread extends LooperThread {

	public ContactsLooperThread(GMContactsException handler) {
		super(handler, "很抱歉，程序出现异常，即将退出");
	}
}
