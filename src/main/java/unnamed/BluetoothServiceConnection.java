/*
 * Binds the activity to its Bluetooth service. On connect it stores the service taken from the
 * binder, hands it the activity's message handler and asks it for all notifications. On disconnect
 * it has the activity release the service. HomeHandler's 288 and 310 cases check the stored
 * service for null before they use it.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.cytatia.link.activity.WiredHomeActiviy;
import com.renverel.link.service.BluetoothService.BluetoothServiceBinder;

public final class BluetoothServiceConnection implements ServiceConnection {
   private WiredHomeActiviy activity;

   public BluetoothServiceConnection(WiredHomeActiviy activity) {
      this.activity = activity;
   }

   @Override
   public final void onServiceConnected(ComponentName name, IBinder binder) {
      WiredHomeActiviy.setBluetoothService(this.activity, ((BluetoothServiceBinder)binder).getService());
      WiredHomeActiviy.getBluetoothService(this.activity).setupService(WiredHomeActiviy.getMessageHandler(this.activity));
      WiredHomeActiviy.getBluetoothService(this.activity).sendGetAllNotificationsSignal();
   }

   @Override
   public final void onServiceDisconnected(ComponentName name) {
      WiredHomeActiviy.invokeReleaseService(this.activity);
   }
}
