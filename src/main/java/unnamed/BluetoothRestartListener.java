/*
 * Click handler that calls clearBtDialog with null and then restarts the held activity;
 * HomeHandler shows that Bluetooth dialog on message 277.
 */
package unnamed;

import android.view.View;

import com.cytatia.link.activity.WiredHomeActiviy;

public final class BluetoothRestartListener implements View.OnClickListener {
   private WiredHomeActiviy activity;

   public BluetoothRestartListener(WiredHomeActiviy activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      WiredHomeActiviy.clearBtDialog(this.activity, null);
      this.activity.restart();
   }
}
