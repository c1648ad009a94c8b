/*
 * Wraps a caller's click listener so the dialog is always dismissed first and the listener then
 * gets the same view. A null listener leaves the button as a plain close button.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

/**
 * A common dialog's button: the dialog closes, then the caller's listener gets the click.
 */
public final class DismissOnClickListener implements View.OnClickListener {
    private final Dialog dialog;
    private final View.OnClickListener listener;

    public DismissOnClickListener(Dialog dialog, View.OnClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
