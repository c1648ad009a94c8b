/*
 * Click listener for the wired home screen that hands every click to Util.homeExit, with the
 * screen it was built for.
 */
package unnamed;

import android.view.View;

import com.cytatia.link.Util;
import com.cytatia.link.activity.WiredHomeActiviy;

public final class BackClickListener implements View.OnClickListener {
   private WiredHomeActiviy activity;

   public BackClickListener(WiredHomeActiviy activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      // The same as the Back key: the task moves to the background.
      Util.homeExit(this.activity);
   }
}
