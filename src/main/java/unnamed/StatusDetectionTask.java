/*
 * Polls the wired home screen's state and reports to its handler. When Bluetooth is off it sends
 * 277 and skips the other checks for that tick.
 */
package unnamed;

import com.cytatia.link.Util;
import com.cytatia.link.activity.WiredHomeActiviy;

import java.util.TimerTask;

/**
 * Every 2 s from 60 on, on the timer's thread; it only sends messages to the handler.
 */
public final class StatusDetectionTask extends TimerTask {
   private WiredHomeActiviy activity;

   public StatusDetectionTask(WiredHomeActiviy activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      if(!Util.getBluetoothStatus()) {
         WiredHomeActiviy.getMessageHandler(this.activity).sendEmptyMessage(277);
         return;
      }

      // The link was lost above 60.
      if(WiredHomeActiviy.isLinkLost(this.activity)) {
         WiredHomeActiviy.getMessageHandler(this.activity).sendEmptyMessage(280);
      }

      // After a "WMN" the mate query is sent again.
      if(WiredHomeActiviy.isMateNotified(this.activity)) {
         // The flag is cleared before 310 is queued, so one WMN causes a single resend even if the
         // next tick comes before the handler runs.
         WiredHomeActiviy.clearMateNotified(this.activity, false);
         WiredHomeActiviy.getMessageHandler(this.activity).sendEmptyMessage(310);
      }

   }
}
