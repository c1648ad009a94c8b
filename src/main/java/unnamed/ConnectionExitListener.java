/*
 * Click handler that calls clearDisconnectDialog with null and exits the application; the
 * disconnect dialog comes from HomeHandler's 279 case, which shows it only while Bluetooth is on.
 */
package unnamed;

import android.view.View;

import com.cytatia.link.ApplicationEx;
import com.cytatia.link.activity.WiredHomeActiviy;

public final class ConnectionExitListener implements View.OnClickListener {
   private WiredHomeActiviy activity;

   public ConnectionExitListener(WiredHomeActiviy activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      WiredHomeActiviy.clearDisconnectDialog(this.activity, null);
      ApplicationEx.getInstance().exit();
   }
}
