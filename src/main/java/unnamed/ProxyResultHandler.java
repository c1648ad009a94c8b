/*
 * Like HeadsetProxyResultHandler, it reaches the wireless home screen's handler through
 * HomeMessageHandler's activity field and keeps no other state. Unlike it, both outcomes are sent
 * at once with no delay, and the address itself is not passed on.
 */
package unnamed;

import android.text.TextUtils;

import com.cytatia.link.LinkProxyManger.ResultInterface;
import com.renverel.link.activity.RenverelHomeActiviy;

/**
 * Scan callback used when an address is recorded. A null or empty result goes to 312; an address
 * starts the connect attempt through 305.
 */
final class ProxyResultHandler implements ResultInterface {
    private HomeMessageHandler handler;

    ProxyResultHandler(HomeMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onResult(String address) {
        if (TextUtils.isEmpty(address)) {
            RenverelHomeActiviy.getHandler(handler.activity).sendEmptyMessage(312);
        } else {
            RenverelHomeActiviy.getHandler(handler.activity).sendEmptyMessage(305);
        }
    }
}
