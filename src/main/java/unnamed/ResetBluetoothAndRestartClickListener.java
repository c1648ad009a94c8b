/*
 * Button handler that passes null to clearConnectTimeoutDialog, sets the CommonUtils Bluetooth
 * status to false, and then restarts the home activity.
 */
package unnamed;

import android.view.View;

import com.renverel.link.CommonUtils;
import com.renverel.link.activity.RenverelHomeActiviy;

/**
 * This class is a button listener
 * 
 *
 */
public final class ResetBluetoothAndRestartClickListener implements View.OnClickListener {
    private RenverelHomeActiviy activity;

    public ResetBluetoothAndRestartClickListener(RenverelHomeActiviy activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        RenverelHomeActiviy.clearConnectTimeoutDialog(activity, null);
        // The status flag is set to false before restart, so the restarted flow reads false and
        // not the old value.
        CommonUtils.setBluetoothStatus(false);
        activity.restart();
    }
}
