/*
 * Button handler that dismisses the activity's setting guide dialog when one is held, drops the
 * reference, and then sends message 281 at once to the activity's handler.
 */
package unnamed;

import android.view.View;

import com.renverel.link.activity.RenverelHomeActiviy;

/**
 * This class is a button listener
 * 
 *
 */
public final class DismissOtherDialogAndNotifyClickListener implements View.OnClickListener {
    private RenverelHomeActiviy activity;

    public DismissOtherDialogAndNotifyClickListener(RenverelHomeActiviy activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // When no dialog is held, the dismiss is skipped and only the message is sent.
        if (RenverelHomeActiviy.getSettingGuideDialog(activity) != null) {
            RenverelHomeActiviy.getSettingGuideDialog(activity).dismiss();
            RenverelHomeActiviy.clearSettingGuideDialog(activity, null);
        }
        // Sent at once here, whereas the mate-false handler posts the same message after a 500 ms
        // delay.
        RenverelHomeActiviy.getHandler(activity).sendEmptyMessage(281);
    }
}
