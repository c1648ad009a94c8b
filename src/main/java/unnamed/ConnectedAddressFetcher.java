/*
 * Profile listener that reports one connected device's address. When the profile proxy connects,
 * it walks the connected devices and passes the first non-null address to the result callback. It
 * passes null when the list is null or empty or gives no address, and it ignores disconnects.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;

import com.cytatia.link.LinkProxyManger;
import com.cytatia.link.LinkProxyManger.ResultInterface;

import java.util.List;

public final class ConnectedAddressFetcher implements BluetoothProfile.ServiceListener {
   private final ResultInterface listener;

   public ConnectedAddressFetcher(LinkProxyManger manager, ResultInterface listener) {
      this.listener = listener;
   }

   @Override
   public final void onServiceConnected(int profileType, BluetoothProfile profile) {
      List<BluetoothDevice> devices = profile.getConnectedDevices();
      // Stays null when no device gives an address, so onResult(null) is sent; ScanResultHandler
      // treats that as empty and posts 312.
      String connected = null;
      if(devices != null && devices.size() > 0) {
         // report the first device that has an address
         for(BluetoothDevice device : devices) {
            if(device != null) {
               connected = device.getAddress();
            }

            if(connected != null) {
               break;
            }
         }
      }

      if(this.listener != null) {
         this.listener.onResult(connected);
      }

   }

   @Override
   public final void onServiceDisconnected(int profileType) {
   }
}
