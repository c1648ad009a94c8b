/*
 * Button handler that passes null to clearConnectTimeoutDialog on the home activity and then calls
 * finishHomeActivity.
 */
package unnamed;

import android.view.View;

import com.renverel.link.activity.RenverelHomeActiviy;

/**
 * This class is a button listener
 * 
 *
 */
public final class ResetBluetoothAndFinishClickListener implements View.OnClickListener {
    private RenverelHomeActiviy activity;

    public ResetBluetoothAndFinishClickListener(RenverelHomeActiviy activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The dialog slot is reset first, so it is already null when the activity starts
        // finishing.
        RenverelHomeActiviy.clearConnectTimeoutDialog(activity, null);
        activity.finishHomeActivity();
    }
}
