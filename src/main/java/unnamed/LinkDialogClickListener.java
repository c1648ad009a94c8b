/*
 * Stores the index of the tapped list entry on the LinkActivity, where LinkExitClickListener reads
 * it back to choose the screen.
 */
package unnamed;

import android.content.DialogInterface;

import com.elvitor.link.LinkActivity;

public final class LinkDialogClickListener implements DialogInterface.OnClickListener {
	private LinkActivity activity;

	public LinkDialogClickListener(LinkActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// which is the index of the picked entry: 0 有线, 1 无线.
		LinkActivity.setCheckedItem(this.activity, which);
	}
}
