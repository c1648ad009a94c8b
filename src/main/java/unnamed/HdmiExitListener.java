/*
 * Click handler that calls clearHdmiDialog with null and exits the application; HomeHandler shows
 * that HDMI dialog on 291, which is posted when HDMI is unplugged at stage 100.
 */
package unnamed;

import android.view.View;

import com.cytatia.link.ApplicationEx;
import com.cytatia.link.activity.WiredHomeActiviy;

public final class HdmiExitListener implements View.OnClickListener {
   private WiredHomeActiviy activity;

   public HdmiExitListener(WiredHomeActiviy activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      WiredHomeActiviy.clearHdmiDialog(this.activity, null);
      ApplicationEx.getInstance().exit();
   }
}
