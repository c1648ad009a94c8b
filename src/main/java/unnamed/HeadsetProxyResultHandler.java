/*
 * Reaches the wireless home screen's handler through the activity field of the HomeMessageHandler
 * it was built with, and holds nothing else. Each result is therefore handled on its own, with no
 * count of earlier retries.
 */
package unnamed;

import android.text.TextUtils;

import com.cytatia.link.LinkProxyManger.ResultInterface;
import com.renverel.link.activity.RenverelHomeActiviy;

/**
 * Scan callback used when no address is recorded. A null or empty result retries 274 after
 * 500 ms; an address goes to 312.
 */
final class HeadsetProxyResultHandler implements ResultInterface {
    private HomeMessageHandler handler;

    HeadsetProxyResultHandler(HomeMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onResult(String address) {
        if (TextUtils.isEmpty(address)) {
            RenverelHomeActiviy.getHandler(handler.activity).sendEmptyMessageDelayed(274, 500L);
        } else {
            RenverelHomeActiviy.getHandler(handler.activity).sendEmptyMessage(312);
        }
    }
}
