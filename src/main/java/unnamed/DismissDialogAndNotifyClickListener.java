/*
 * Button handler that dismisses the activity's Bluetooth input dialog when one is held, drops the
 * reference, and then sends message 274 to the activity's handler.
 */
package unnamed;

import android.view.View;

import com.renverel.link.activity.RenverelHomeActiviy;

/**
 * This class is a button listener
 * 
 *
 */
public final class DismissDialogAndNotifyClickListener implements View.OnClickListener {
    private RenverelHomeActiviy activity;

    public DismissDialogAndNotifyClickListener(RenverelHomeActiviy activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The null check lets a tap that comes after the dialog is gone skip the dismiss and still
        // post the message.
        if (RenverelHomeActiviy.getBtInputDialog(activity) != null) {
            RenverelHomeActiviy.getBtInputDialog(activity).dismiss();
            RenverelHomeActiviy.clearBtInputDialog(activity, null);
        }
        // Sent in both cases, whether or not a dialog was dismissed.
        RenverelHomeActiviy.getHandler(activity).sendEmptyMessage(274);
    }
}
