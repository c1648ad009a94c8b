package unnamed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;

import com.renverel.link.activity.RenverelHomeActiviy;

import java.util.Iterator;
import java.util.List;

/**
 * Stores the profile proxy and broadcasts when at least one device is still connected through it.
 */
public final class A2dpUnclosedListener
  implements BluetoothProfile.ServiceListener
{
  private RenverelHomeActiviy activity;
  
  public A2dpUnclosedListener(RenverelHomeActiviy paramRenverelHomeActiviy)
  {
    this.activity = paramRenverelHomeActiviy;
  }
  
  @Override
  public final  void onServiceConnected(int paramInt, BluetoothProfile paramBluetoothProfile)
  {
    if (paramBluetoothProfile != null)
    {
      RenverelHomeActiviy.setA2dpProfile(activity, paramBluetoothProfile);
      List<BluetoothDevice> localList = paramBluetoothProfile.getConnectedDevices();
      if ((localList != null) && (localList.size() > 0))
      {
        Iterator<BluetoothDevice> localIterator = localList.iterator();
        // One broadcast regardless of device count. The device itself is read past and never used.
        if (localIterator.hasNext())
        {
          localIterator.next();
          Intent localIntent = new Intent("actiton_elvitor_link_a2dp_unclosed");
          activity.sendBroadcast(localIntent);
        }
      }
    }
  }
  
  @Override
  public final void onServiceDisconnected(int paramInt) {}
}
