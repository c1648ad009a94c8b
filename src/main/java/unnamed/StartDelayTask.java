/*
 * One-shot timer task for the wireless home screen: it clears the screen's start timer, then asks
 * for the A2DP profile proxy.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;

import com.renverel.link.activity.RenverelHomeActiviy;

import java.util.TimerTask;

/**
 * Runs once, 2 s after onStart: asks for the A2DP proxy, which A2dpUnclosedListener receives.
 */
public final class StartDelayTask extends TimerTask {
    private RenverelHomeActiviy activity;

    public StartDelayTask(RenverelHomeActiviy activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        RenverelHomeActiviy.clearStartTimer(activity, null);
        BluetoothAdapter adapter = RenverelHomeActiviy.getBluetoothAdapter(activity);
        // With no adapter the request is skipped, so no proxy callback follows.
        if (adapter != null) {
            adapter.getProfileProxy(activity, RenverelHomeActiviy.getA2dpListener(activity), BluetoothProfile.A2DP);
        }
    }
}
