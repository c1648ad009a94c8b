/*
 * Click listener that closes the home screen through the activity's finishHomeActivity, whatever
 * view was clicked.
 */
package unnamed;

import android.view.View;

import com.renverel.link.activity.RenverelHomeActiviy;

public final class FinishClickListener
  implements View.OnClickListener
{
  private RenverelHomeActiviy activity;
  
  public FinishClickListener(RenverelHomeActiviy activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view)
  {
	  activity.finishHomeActivity();
  }
}
