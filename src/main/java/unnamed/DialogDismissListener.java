/*
 * Click handler that dismisses the HDMI-connect dialog and then calls clearHdmiConnectDialog with
 * null; it dismisses without a null check, so that dialog must exist when clicked.
 */
package unnamed;

import android.view.View;

import com.cytatia.link.activity.WiredHomeActiviy;

public final class DialogDismissListener implements View.OnClickListener {
   private WiredHomeActiviy activity;

   public DialogDismissListener(WiredHomeActiviy activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      WiredHomeActiviy.getHdmiConnectDialog(this.activity).dismiss();
      WiredHomeActiviy.clearHdmiConnectDialog(this.activity, null);
   }
}
