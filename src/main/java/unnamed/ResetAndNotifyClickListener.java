/*
 * Button handler that passes null to clearExitDialog and then sends message 274 at once to the
 * activity's handler, which keeps the activity running.
 */
package unnamed;

import android.view.View;

import com.renverel.link.activity.RenverelHomeActiviy;

/**
 * This class is a button listener
 * 
 *
 */
public final class ResetAndNotifyClickListener implements View.OnClickListener {
    private RenverelHomeActiviy activity;

    public ResetAndNotifyClickListener(RenverelHomeActiviy activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        RenverelHomeActiviy.clearExitDialog(activity, null);
        // The same message that the Bluetooth input dialog handler sends after dismissing its
        // dialog.
        RenverelHomeActiviy.getHandler(activity).sendEmptyMessage(274);
    }
}
