/*
 * Button handler that dismisses the activity's HDMI guide dialog when one is held, drops the
 * reference, and then releases the image held by the given ImageView through CommonUtils.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.renverel.link.CommonUtils;
import com.renverel.link.activity.RenverelHomeActiviy;

/**
 * This class is a button listener
 * 
 *
 */
public final class DismissDialogAndReleaseImageClickListener implements View.OnClickListener {
    /**
     * The view whose image is released on each tap; it is fixed when the listener is built.
     */
    private final ImageView imageView;
    private RenverelHomeActiviy activity;

    public DismissDialogAndReleaseImageClickListener(RenverelHomeActiviy activity,
            ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public final void onClick(View v) {
        // When no dialog is held, the dismiss is skipped but the image is still released.
        if (RenverelHomeActiviy.getHdmiGuideDialog(activity) != null) {
            RenverelHomeActiviy.getHdmiGuideDialog(activity).dismiss();
            RenverelHomeActiviy.clearHdmiGuideDialog(activity, null);
        }
        // The release comes after the dismiss, so the image is freed only once the dialog is gone.
        CommonUtils.releaseImageViewResouce(imageView);
    }
}
