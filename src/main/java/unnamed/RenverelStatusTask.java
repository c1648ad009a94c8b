/*
 * Polls the Bluetooth and Wi-Fi state for the wireless home screen and reports the first problem
 * it finds to the screen's handler.
 */
package unnamed;

import com.renverel.link.CommonUtils;
import com.renverel.link.activity.RenverelHomeActiviy;

import java.util.TimerTask;

/**
 * Every 2 s from 60 on, on the timer's thread; it only sends messages to the handler.
 */
public final class RenverelStatusTask extends TimerTask {
    private RenverelHomeActiviy activity;

    public RenverelStatusTask(RenverelHomeActiviy activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Bluetooth is checked first: with both off only 278 is sent, and 280 goes out only when
        // Bluetooth is on and Wi-Fi is off.
        if (!CommonUtils.getBluetoothStatus()) {
            RenverelHomeActiviy.getHandler(activity).sendEmptyMessage(278);
        } else if (!CommonUtils.isWifiEnable(activity)) {
            // The settings guide, whose button opens the wireless display settings.
            RenverelHomeActiviy.getHandler(activity).sendEmptyMessage(280);
        }
    }
}
