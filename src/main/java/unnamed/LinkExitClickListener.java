/*
 * Handles the launcher dialog's confirming button: it reads the index stored by
 * LinkDialogClickListener and opens the matching home screen.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.cytatia.link.activity.WiredHomeActiviy;
import com.elvitor.link.LinkActivity;
import com.renverel.link.activity.RenverelHomeActiviy;

public final class LinkExitClickListener implements DialogInterface.OnClickListener {
	private LinkActivity activity;

	public LinkExitClickListener(LinkActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Opens the screen of the picked link type, then the launcher ends.
		Class<?> screen = LinkActivity.getCheckedItem(this.activity) == 0 ? WiredHomeActiviy.class : RenverelHomeActiviy.class;
		this.activity.startActivity(new Intent(this.activity, screen));
		this.activity.finish();
	}
}
