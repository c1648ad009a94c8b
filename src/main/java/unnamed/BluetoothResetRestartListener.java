/*
 * Click handler that calls clearConnectTimeoutDialog with null, sets Util's Bluetooth status flag
 * to false and then restarts the held activity, so the flow begins again.
 */
package unnamed;

import android.view.View;

import com.cytatia.link.Util;
import com.cytatia.link.activity.WiredHomeActiviy;

public final class BluetoothResetRestartListener implements View.OnClickListener {
   private WiredHomeActiviy activity;

   public BluetoothResetRestartListener(WiredHomeActiviy activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      WiredHomeActiviy.clearConnectTimeoutDialog(this.activity, null);
      Util.setBluetoothStatus(false);
      this.activity.restart();
   }
}
