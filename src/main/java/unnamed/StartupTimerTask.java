/*
 * One-shot timer task for the wired home screen. It drops the screen's startup timer reference and
 * posts 537, so the actual work runs on the handler's thread.
 */
package unnamed;

import com.cytatia.link.activity.WiredHomeActiviy;

import java.util.TimerTask;

/**
 * Runs once, 2 s after onStart, on the timer's thread.
 */
public final class StartupTimerTask extends TimerTask {
   private WiredHomeActiviy activity;

   public StartupTimerTask(WiredHomeActiviy activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      WiredHomeActiviy.clearStartupTimer(this.activity, null);
      // 537 acts only while the HDMI dialog shows.
      WiredHomeActiviy.getMessageHandler(this.activity).sendEmptyMessage(537);
   }
}
