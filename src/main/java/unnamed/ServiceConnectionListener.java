/*
 * Binds the home activity to the Bluetooth service. On connect it stores the service from the
 * binder, gives it the activity's handler, and sends it the get-all-notifications signal. On
 * disconnect it drops the stored service.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.renverel.link.activity.RenverelHomeActiviy;
import com.renverel.link.service.BluetoothService.BluetoothServiceBinder;

/**
 * This class hands the bound BluetoothService to the activity
 * 
 *
 */
public final class ServiceConnectionListener implements ServiceConnection {
    private RenverelHomeActiviy activity;

    public ServiceConnectionListener(RenverelHomeActiviy activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // The cast requires the binder to be a BluetoothServiceBinder; any other binder throws
        // ClassCastException before anything is stored.
        RenverelHomeActiviy.setBluetoothService(activity, ((BluetoothServiceBinder) service).getService());
        // The service must be stored first, because this line and the next read it back through
        // getBluetoothService.
        RenverelHomeActiviy.getBluetoothService(activity).setupService(RenverelHomeActiviy.getHandler(activity));
        RenverelHomeActiviy.getBluetoothService(activity).sendGetAllNotificationsSignal();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // After this, getBluetoothService returns null until the service connects again.
        RenverelHomeActiviy.setBluetoothService(activity, null);
    }
}
