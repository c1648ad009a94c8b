/*
 * Click handler that passes null to clearConnectTimeoutDialog for the held activity, then exits
 * the application; HomeHandler shows the connect-timeout dialog when 289 fires at stage 60.
 */
package unnamed;

import android.view.View;

import com.cytatia.link.ApplicationEx;
import com.cytatia.link.activity.WiredHomeActiviy;

public final class BluetoothResetExitListener implements View.OnClickListener {
   private WiredHomeActiviy activity;

   public BluetoothResetExitListener(WiredHomeActiviy activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      WiredHomeActiviy.clearConnectTimeoutDialog(this.activity, null);
      ApplicationEx.getInstance().exit();
   }
}
