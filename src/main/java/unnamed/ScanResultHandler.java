/*
 * Receives the HID_HOST scan result that HomeHandler's 281 case starts when an address is
 * recorded. A null or empty address posts 312 for the input-dialog path; any other address posts
 * 288 to start connecting.
 */
package unnamed;

import android.text.TextUtils;

import com.cytatia.link.LinkProxyManger.ResultInterface;
import com.cytatia.link.activity.WiredHomeActiviy;

final class ScanResultHandler implements ResultInterface {
   private HomeHandler handler;

   ScanResultHandler(HomeHandler handler) {
      this.handler = handler;
   }

   @Override
   public final void onResult(String address) {
      if(TextUtils.isEmpty(address)) {
         WiredHomeActiviy.getMessageHandler(this.handler.activity).sendEmptyMessage(312);
      } else {
         WiredHomeActiviy.getMessageHandler(this.handler.activity).sendEmptyMessage(288);
      }

   }
}
