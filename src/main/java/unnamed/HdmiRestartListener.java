/*
 * Click handler that calls clearHdmiDialog with null and then restarts the held activity, so the
 * flow begins again.
 */
package unnamed;

import android.view.View;

import com.cytatia.link.activity.WiredHomeActiviy;

public final class HdmiRestartListener implements View.OnClickListener {
   private WiredHomeActiviy activity;

   public HdmiRestartListener(WiredHomeActiviy activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      WiredHomeActiviy.clearHdmiDialog(this.activity, null);
      this.activity.restart();
   }
}
