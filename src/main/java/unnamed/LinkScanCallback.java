/*
 * Stores a scan result on the wired home screen without sending any message, so the address takes
 * effect only when a later step reads it.
 */
package unnamed;

import android.text.TextUtils;

import com.cytatia.link.LinkProxyManger.ResultInterface;
import com.cytatia.link.activity.WiredHomeActiviy;

/**
 * Result of the scan started in onCreate: a connected input device's address is recorded.
 */
public final class LinkScanCallback implements ResultInterface {
   private WiredHomeActiviy activity;

   public LinkScanCallback(WiredHomeActiviy activity) {
      this.activity = activity;
   }

   @Override
   public final void onResult(String address) {
      // A null or empty result leaves any address recorded earlier in place.
      if(!TextUtils.isEmpty(address)) {
         WiredHomeActiviy.setConnectedAddress(this.activity, address);
      }

   }
}
