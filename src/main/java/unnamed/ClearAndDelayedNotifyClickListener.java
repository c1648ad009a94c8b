/*
 * Button handler that passes null to clearMateFalseDialog on the home activity, then posts message
 * 281 to the activity's handler after 500 ms.
 */
package unnamed;

import android.view.View;

import com.renverel.link.activity.RenverelHomeActiviy;

/**
 * This class is a button listener
 * 
 *
 */
public final class ClearAndDelayedNotifyClickListener implements View.OnClickListener {
    private RenverelHomeActiviy activity;

    public ClearAndDelayedNotifyClickListener(RenverelHomeActiviy activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        RenverelHomeActiviy.clearMateFalseDialog(activity, null);
        // The message is delayed rather than sent at once, so the handler receives it half a
        // second after this click returns.
        RenverelHomeActiviy.getHandler(activity).sendEmptyMessageDelayed(281,
                500L);
    }
}
