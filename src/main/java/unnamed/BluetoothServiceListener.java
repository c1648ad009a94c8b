/*
 * Handles the input-device profile proxy for the home screen, but acts on a non-null proxy only
 * while the gauge reads exactly 60. In that case it stores the proxy and the first connected
 * device's address on the activity and posts 305 to start connecting. With no connected device it
 * posts 312, and a null proxy posts 279.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import com.renverel.link.activity.RenverelHomeActiviy;

import java.util.Iterator;
import java.util.List;

public final class BluetoothServiceListener
  implements BluetoothProfile.ServiceListener
{
  private RenverelHomeActiviy activity;
  
  public BluetoothServiceListener(RenverelHomeActiviy activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onServiceConnected(int profile, BluetoothProfile proxy)
  {
    if (proxy != null)
    {
        // At any other gauge value the proxy is neither stored nor checked, and the method
        // returns.
        if (RenverelHomeActiviy.getIndicationView(activity).getPercent() == 60) {
            Log.i("bluetooth","onServiceConnected  proxy != null");
            RenverelHomeActiviy.setInputDeviceProfile(activity, proxy);
            List<BluetoothDevice> devices = proxy.getConnectedDevices();
            if ((devices != null) && (devices.size() > 0)) {
                Iterator<BluetoothDevice> iterator = devices.iterator();
                if (iterator.hasNext()) {
                    BluetoothDevice device = iterator.next();
                    RenverelHomeActiviy.setBluetoothAddress(activity, device.getAddress());
                }
                // This is sent whenever the list is non-empty; case 305 starts the connection with
                // a 15-second timeout.
                RenverelHomeActiviy.getHandler(activity).sendEmptyMessage(305);
            } else {
                Log.i("bluetooth", "MSG_ID_SHOW_BT_MATE_FALSE_DIALOG inputDeviceDetectlistener no device connected");
                RenverelHomeActiviy.getHandler(activity).sendEmptyMessage(312);
            }
        }

        return;
    }

    Log.i("bluetooth", "MSG_ID_SHOW_BT_MATE_FALSE_DIALOG inputDeviceDetectlistener proxy == null");
    RenverelHomeActiviy.getHandler(activity).sendEmptyMessage(279);
    Log.i("bluetooth", "onServiceConnected  proxy == null");
  }
  
  @Override
  public final void onServiceDisconnected(int profile)
  {
    Log.i("bluetooth", "onServiceConnected  proxy == null");
  }
}
