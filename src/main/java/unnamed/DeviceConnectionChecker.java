/*
 * Profile listener that tells an InputDeviceStatusInterface whether the address given at
 * construction is among the profile's connected devices. The loop stops at a match; otherwise
 * connected keeps the last non-null address seen, so the final equality check, not the loop,
 * decides the answer. A null or empty list, or no match, reports false, and nothing is reported
 * when the listener is null.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;

import com.cytatia.link.LinkProxyManger;
import com.cytatia.link.LinkProxyManger.InputDeviceStatusInterface;

import java.util.Iterator;
import java.util.List;

public final class DeviceConnectionChecker implements BluetoothProfile.ServiceListener {
   private final String address;

   private final InputDeviceStatusInterface listener;

   public DeviceConnectionChecker(LinkProxyManger manager, String address, InputDeviceStatusInterface listener) {
      this.address = address;
      this.listener = listener;
   }

   @Override
   public final void onServiceConnected(int profileType, BluetoothProfile profile) {
      List<BluetoothDevice> devices = profile.getConnectedDevices();
      String connected = null;
      if(devices != null && devices.size() > 0) {
         Iterator<BluetoothDevice> iterator = devices.iterator();

         // stop at the first device whose address is the expected one
         while(iterator.hasNext()) {
            BluetoothDevice device = iterator.next();
            if(device != null) {
               connected = device.getAddress();
            }

            if(connected != null && this.address.equals(connected)) {
               break;
            }
         }
      }

      if(this.listener != null) {
         // Example: for devices A then B and an expected B, the loop ends at B and true is sent;
         // for an expected C, connected ends as B and false is sent.
         if(connected != null && connected.equals(this.address)) {
            this.listener.isConnected(true);
         } else {
            this.listener.isConnected(false);
         }
      }
   }

   @Override
   public final void onServiceDisconnected(int profileType) {
   }
}
