package unnamed;

import android.view.View;

import com.renverel.link.activity.RenverelHomeActiviy;

public final class FinishClickListener
  implements View.OnClickListener
{
  private RenverelHomeActiviy activity;
  
  public FinishClickListener(RenverelHomeActiviy paramRenverelHomeActiviy)
  {
    this.activity = paramRenverelHomeActiviy;
  }
  
  @Override
  public final void onClick(View paramView)
  {
	  activity.finishHomeActivity();
  }
}
