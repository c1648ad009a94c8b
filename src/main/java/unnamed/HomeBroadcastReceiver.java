/*
 * Reacts to four system broadcasts on behalf of the home activity. On ACL connect and disconnect
 * it keeps the activity's stored Bluetooth address in step with the link. On a disconnect of that
 * device it changes the connect and link flags according to the indication view's percent. Adapter
 * on and off changes are acted on only in the exception phone mode at percent 30. Closing system
 * dialogs for the home key or recent apps asks the activity to show its message in a notification.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.renverel.link.CommonUtils;
import com.renverel.link.activity.RenverelHomeActiviy;

public final class HomeBroadcastReceiver extends BroadcastReceiver {
    private RenverelHomeActiviy activity;

    public HomeBroadcastReceiver(RenverelHomeActiviy activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            String address = (device != null ? device.getAddress() : null);
            // Only a disconnect of the very device whose address is stored counts; other devices,
            // or no stored address, leave all state unchanged.
            if ((RenverelHomeActiviy.getBluetoothAddress(activity) != null && address != null)
                    && RenverelHomeActiviy.getBluetoothAddress(activity).equals(address)) {
                Log.e("xxx", "The bluetooth device address : "
                        + RenverelHomeActiviy.getBluetoothAddress(activity) + " has disconnected");

                // The address is cleared first, so a later ACL connect can store a new one, unless
                // the link-lost flag blocks it.
                RenverelHomeActiviy.setBluetoothAddress(activity, null);
                int percent = RenverelHomeActiviy.getIndicationView(activity).getPercent();
                // Example: percent 60 with a connect in progress marks it interrupted. Percent 75
                // marks the link lost and, when an HDMI guide dialog is held, dismisses it.
                // Percent 100 only marks the link lost. Below 60, only the address clear above
                // happens.
                switch (percent) {
                    case 60:
                        // At 60 the flags change, and pending message 307 is dropped, only when
                        // a connect was in progress.
                        if (RenverelHomeActiviy.getConnecting(activity)) {
                            RenverelHomeActiviy.markConnectInterrupted(activity, true);
                            RenverelHomeActiviy.setConnecting(activity, false);
                            RenverelHomeActiviy.getHandler(activity)
                                    .removeMessages(307);
                        }
                        break;
                    default:
                        // Percent 100 is left out of the inner check, so the HDMI guide dialog
                        // stays open at full progress.
                        if (percent > 60) {
                            RenverelHomeActiviy.markLinkLost(activity, true);
                            if (percent < 100
                                    && RenverelHomeActiviy.getHdmiGuideDialog(activity) != null) {
                                // The HDMI connected state is reset to false before the dialog is
                                // dismissed and its reference dropped.
                                RenverelHomeActiviy.resetHdmiConnected(activity, false);
                                RenverelHomeActiviy.getHdmiGuideDialog(activity).dismiss();
                                RenverelHomeActiviy.clearHdmiGuideDialog(activity, null);
                            }
                        }
                        break;
                }
            }
        } else if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // Once the link is lost, later ACL connections no longer replace the stored address.
            if (device != null && !RenverelHomeActiviy.getLinkLost(activity)) {
                RenverelHomeActiviy.setBluetoothAddress(activity, device.getAddress());
                Log.e("xxx", "The bluetooth device address : "
                        + RenverelHomeActiviy.getBluetoothAddress(activity) + " has connected");
            }
        } else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
            boolean phoneMode = CommonUtils.isExeptionPhoneMode();

            // Both conditions must hold: in exception phone mode at percent 31, or outside that
            // mode at percent 30, adapter changes are ignored.
            if (phoneMode
                    && RenverelHomeActiviy.getIndicationView(activity).getPercent() == 30) {
                // A missing state extra yields -1, which matches no case; turning-on and
                // turning-off states are also ignored.
                switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)) {
                    case BluetoothAdapter.STATE_ON:
                        // Adapter on sends message 275 to the activity's handler, while adapter
                        // off finishes the activity directly.
                        RenverelHomeActiviy.getHandler(activity).sendEmptyMessage(275);
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        activity.finishHomeActivity();
                        break;
                }
            }
        } else if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            // The activity supplies both the extra key and the reason values it compares against.
            String reason = intent.getStringExtra(RenverelHomeActiviy.getReasonExtra(activity));
            // TextUtils.equals accepts a null reason and then matches neither value, so nothing
            // happens.
            if (TextUtils.equals(reason, RenverelHomeActiviy.getHomeKeyExtra(activity)) ||
                    TextUtils.equals(reason, RenverelHomeActiviy.getRecentAppsExtra(activity))) {
                activity.showMsgInNotification();
            }
        }
    }
}
