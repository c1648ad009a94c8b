/*
 * Serves as both dismiss and cancel listener, so whichever callback the platform delivers finishes
 * the LinkActivity. If both arrive, finish is simply called twice.
 */
package unnamed;

import android.content.DialogInterface;

import com.elvitor.link.LinkActivity;

/**
 * Ends the launcher when its choice dialog closes, as a dismiss or, before API 17, a cancel.
 */
public final class FinishOnDismissListener implements DialogInterface.OnDismissListener, DialogInterface.OnCancelListener {
	private LinkActivity activity;

	public FinishOnDismissListener(LinkActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		this.activity.finish();
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		this.activity.finish();
	}
}
