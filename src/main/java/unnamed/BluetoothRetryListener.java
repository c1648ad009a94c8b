/*
 * Click handler that clears the disconnect dialog shown on message 279, then posts 278, which
 * opens the Bluetooth settings screen when Util reports Bluetooth on.
 */
package unnamed;

import android.view.View;

import com.cytatia.link.activity.WiredHomeActiviy;

public final class BluetoothRetryListener implements View.OnClickListener {
   private WiredHomeActiviy activity;

   public BluetoothRetryListener(WiredHomeActiviy activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      WiredHomeActiviy.clearDisconnectDialog(this.activity, null);
      WiredHomeActiviy.getMessageHandler(this.activity).sendEmptyMessage(278);
   }
}
