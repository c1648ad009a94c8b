/*
 * Click handler that dismisses the Bluetooth input dialog if one exists, calls clearBtInputDialog
 * with null, then posts 278 to open Bluetooth settings; 278 shows its toast only when that dialog
 * getter returns null.
 */
package unnamed;

import android.view.View;

import com.cytatia.link.activity.WiredHomeActiviy;

public final class RetryConnectionListener implements View.OnClickListener {
   private WiredHomeActiviy activity;

   public RetryConnectionListener(WiredHomeActiviy activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      if(WiredHomeActiviy.getBtInputDialog(this.activity) != null) {
         WiredHomeActiviy.getBtInputDialog(this.activity).dismiss();
         WiredHomeActiviy.clearBtInputDialog(this.activity, null);
      }

      WiredHomeActiviy.getMessageHandler(this.activity).sendEmptyMessage(278);
   }
}
