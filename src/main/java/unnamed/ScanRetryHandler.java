/*
 * Receives the HEADSET scan result that 281 starts when no address is recorded. A null or empty
 * address posts 278 after 500 ms to open Bluetooth settings; a found address posts 312.
 */
package unnamed;

import android.text.TextUtils;

import com.cytatia.link.LinkProxyManger.ResultInterface;
import com.cytatia.link.activity.WiredHomeActiviy;

final class ScanRetryHandler implements ResultInterface {
   private HomeHandler handler;

   ScanRetryHandler(HomeHandler handler) {
      this.handler = handler;
   }

   @Override
   public final void onResult(String address) {
      if(TextUtils.isEmpty(address)) {
         WiredHomeActiviy.getMessageHandler(this.handler.activity).sendEmptyMessageDelayed(278, 500L);
      } else {
         WiredHomeActiviy.getMessageHandler(this.handler.activity).sendEmptyMessage(312);
      }

   }
}
