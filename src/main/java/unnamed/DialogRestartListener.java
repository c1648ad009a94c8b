/*
 * Click handler that calls clearPairingFailedDialog with null and then restarts the held activity
 * rather than exiting.
 */
package unnamed;

import android.view.View;

import com.cytatia.link.activity.WiredHomeActiviy;

public final class DialogRestartListener implements View.OnClickListener {
   private WiredHomeActiviy activity;

   public DialogRestartListener(WiredHomeActiviy activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      WiredHomeActiviy.clearPairingFailedDialog(this.activity, null);
      this.activity.restart();
   }
}
