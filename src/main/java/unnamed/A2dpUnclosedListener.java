/*
 * Takes a Bluetooth profile proxy and hands it to the home activity's static setter. It then sends
 * one broadcast with a fixed action when the proxy reports at least one connected device. A null
 * proxy or a disconnection does nothing.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;

import com.renverel.link.activity.RenverelHomeActiviy;

import java.util.Iterator;
import java.util.List;

public final class A2dpUnclosedListener
  implements BluetoothProfile.ServiceListener
{
  private RenverelHomeActiviy activity;
  
  public A2dpUnclosedListener(RenverelHomeActiviy activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final  void onServiceConnected(int profile, BluetoothProfile proxy)
  {
    if (proxy != null)
    {
      RenverelHomeActiviy.setA2dpProfile(activity, proxy);
      List<BluetoothDevice> devices = proxy.getConnectedDevices();
      if ((devices != null) && (devices.size() > 0))
      {
        Iterator<BluetoothDevice> iterator = devices.iterator();
        if (iterator.hasNext())
        {
          // The device is read but not used, and one broadcast goes out however many devices are
          // connected.
          iterator.next();
          activity.sendBroadcast(new Intent("actiton_elvitor_link_a2dp_unclosed"));
        }
      }
    }
  }
  
  @Override
  public final void onServiceDisconnected(int profile) {}
}
