/*
 * Receives the input-device profile proxy for the wired home screen. It stores the proxy and the
 * first connected device's address on that screen before signalling its handler, so the handler
 * can rely on both when it acts.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import com.cytatia.link.activity.WiredHomeActiviy;

import java.util.List;

/**
 * Input-device proxy asked for by onResume at 60: a connected device is recorded and linked
 * through 288, no device goes to 312 and a null proxy to 279.
 */
public final class BluetoothProfileListener implements BluetoothProfile.ServiceListener {
   private WiredHomeActiviy activity;

   public BluetoothProfileListener(WiredHomeActiviy activity) {
      this.activity = activity;
   }

   @Override
   public final void onServiceConnected(int profile, BluetoothProfile proxy) {
      if(proxy == null) {
         Log.i("bluetooth", "onServiceConnected  proxy == null");
         WiredHomeActiviy.getMessageHandler(this.activity).sendEmptyMessage(279);
      } else if(WiredHomeActiviy.getIndicationView(this.activity).getPercent() == 60) {
         WiredHomeActiviy.setBluetoothProfile(this.activity, proxy);
         List<BluetoothDevice> devices = proxy.getConnectedDevices();
         if(devices != null && devices.size() > 0) {
            // Only the first connected device is used; any further devices are ignored.
            WiredHomeActiviy.setConnectedAddress(this.activity, devices.get(0).getAddress());
            WiredHomeActiviy.getMessageHandler(this.activity).sendEmptyMessage(288);
         } else {
            WiredHomeActiviy.getMessageHandler(this.activity).sendEmptyMessage(312);
         }
      }

   }

   @Override
   public final void onServiceDisconnected(int profile) {
   }
}
