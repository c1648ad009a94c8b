/*
 * Button handler that passes null to clearDisconnectedDialog on the home activity and then calls
 * restart on it.
 */
package unnamed;

import android.view.View;

import com.renverel.link.activity.RenverelHomeActiviy;

/**
 * This class is a button listener
 * 
 *
 */
public final class ClearBoundAndRestartClickListener implements View.OnClickListener {
    private RenverelHomeActiviy activity;

    public ClearBoundAndRestartClickListener(RenverelHomeActiviy activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The slot is reset before restart, so the restarted flow does not see the old dialog
        // reference.
        RenverelHomeActiviy.clearDisconnectedDialog(activity, null);
        activity.restart();
    }
}
