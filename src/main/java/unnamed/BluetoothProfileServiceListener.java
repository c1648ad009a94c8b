/*
 * Receives the Bluetooth profile proxy when the system connects it, stores it on the home
 * activity, and records the address of a device the proxy reports as connected. A null proxy is
 * only logged. Disconnection does nothing, so the proxy and address stored earlier stay in place.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import com.renverel.link.activity.RenverelHomeActiviy;

import java.util.List;

// get current connected device adress
public final class BluetoothProfileServiceListener implements BluetoothProfile.ServiceListener {
    private RenverelHomeActiviy activity;

    public BluetoothProfileServiceListener(RenverelHomeActiviy activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(int profile, BluetoothProfile proxy) {
        if (proxy != null) {
            Log.i("bluetooth", "onServiceConnected  proxy != null");
            // The proxy is stored before the device list is read, so the activity holds it even
            // when no device is connected.
            RenverelHomeActiviy.setInputDeviceProfile(activity, proxy);
            List<BluetoothDevice> devices = proxy.getConnectedDevices();
            if (devices != null && devices.size() > 0) {
                for (BluetoothDevice device : devices) {
                    RenverelHomeActiviy.setBluetoothAddress(activity, device.getAddress());
                    // The break keeps only the first device in the list; with two connected
                    // devices, the second address is never stored.
                    break;
                }
            }
        } else {
            Log.i("bluetooth", "onServiceConnected  proxy == null");
        }
    }

    @Override
    public final void onServiceDisconnected(int profile) {
    }
}
