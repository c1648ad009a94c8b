/*
 * Click handler that calls clearDisconnectDialog with null and then restarts the held activity.
 */
package unnamed;

import android.view.View;

import com.cytatia.link.activity.WiredHomeActiviy;

public final class ConnectionRestartListener implements View.OnClickListener {
   private WiredHomeActiviy activity;

   public ConnectionRestartListener(WiredHomeActiviy activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      WiredHomeActiviy.clearDisconnectDialog(this.activity, null);
      this.activity.restart();
   }
}
