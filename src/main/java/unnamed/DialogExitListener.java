/*
 * Click handler that calls clearPairingFailedDialog with null and exits the application;
 * HomeHandler shows the pairing-failed dialog on message 280.
 */
package unnamed;

import android.view.View;

import com.cytatia.link.ApplicationEx;
import com.cytatia.link.activity.WiredHomeActiviy;

public final class DialogExitListener implements View.OnClickListener {
   private WiredHomeActiviy activity;

   public DialogExitListener(WiredHomeActiviy activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      WiredHomeActiviy.clearPairingFailedDialog(this.activity, null);
      ApplicationEx.getInstance().exit();
   }
}
