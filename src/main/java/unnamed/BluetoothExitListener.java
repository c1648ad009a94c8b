/*
 * Click handler for a Bluetooth dialog's exit button: it calls clearBtDialog on the held activity
 * with null, then exits the whole application through ApplicationEx.
 */
package unnamed;

import android.view.View;

import com.cytatia.link.ApplicationEx;
import com.cytatia.link.activity.WiredHomeActiviy;

public final class BluetoothExitListener implements View.OnClickListener {
   private WiredHomeActiviy activity;

   public BluetoothExitListener(WiredHomeActiviy activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      WiredHomeActiviy.clearBtDialog(this.activity, null);
      ApplicationEx.getInstance().exit();
   }
}
