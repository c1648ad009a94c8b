/*
 * Button handler that passes null to clearBtDialog on the home activity and then calls restart.
 */
package unnamed;

import android.view.View;

import com.renverel.link.activity.RenverelHomeActiviy;

/**
 * This class is a button listener
 * 
 *
 */
public final class DismissAndRestartClickListener implements View.OnClickListener {
    private RenverelHomeActiviy activity;

    public DismissAndRestartClickListener(RenverelHomeActiviy activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The slot is reset before restart, so the restarted flow does not find the old dialog
        // reference.
        RenverelHomeActiviy.clearBtDialog(activity, null);
        activity.restart();
    }
}
