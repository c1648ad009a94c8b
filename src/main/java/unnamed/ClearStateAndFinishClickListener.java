/*
 * Button handler that passes null to clearMateFalseDialog on the home activity and then calls
 * finishHomeActivity.
 */
package unnamed;

import android.view.View;

import com.renverel.link.activity.RenverelHomeActiviy;

/**
 * This class is a button listener
 * 
 *
 */
public final class ClearStateAndFinishClickListener implements View.OnClickListener {
    private RenverelHomeActiviy activity;

    public ClearStateAndFinishClickListener(RenverelHomeActiviy activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Unlike the delayed handler, no message is posted here, because the activity finishes
        // straight after.
        RenverelHomeActiviy.clearMateFalseDialog(activity, null);
        activity.finishHomeActivity();
    }
}
