/*
 * Button handler that passes null to clearExitDialog on the home activity and then calls restart.
 */
package unnamed;

import android.view.View;

import com.renverel.link.activity.RenverelHomeActiviy;

/**
 * This class is a button listener
 * 
 *
 */
public final class ResetAndRestartClickListener implements View.OnClickListener {
    private RenverelHomeActiviy activity;

    public ResetAndRestartClickListener(RenverelHomeActiviy activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The slot is reset before restart, so the restarted flow does not find the old dialog
        // reference.
        RenverelHomeActiviy.clearExitDialog(activity, null);
        activity.restart();
    }
}
