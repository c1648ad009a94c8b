package unnamed;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;


import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class ViewToast
  extends Toast
{
  /**
   * The activity argument is not kept. Only the context reaches Toast.
   */
  public ViewToast(Activity activity,Context context)
  {
      super(context);
      
  }
  
  // Shows the toast through its internal TN object so that the custom view is used.
  @Override
  public final void show()
  {
    try
    {
      Field tnField = Toast.class.getDeclaredField("mTN");
      tnField.setAccessible(true);
      Object tn = tnField.get(this);
      try
      {
        // Puts getView() into the TN's pending-view field. If that field is missing, the show call
        // below still runs.
        Field nextViewField = tn.getClass().getDeclaredField("mNextView");
        nextViewField.setAccessible(true);
        nextViewField.set(tn, getView());
      }
      catch (NoSuchFieldException e)
      {
        e.printStackTrace();
      }
      Method showMethod = tn.getClass().getDeclaredMethod("show");
      showMethod.setAccessible(true);
      showMethod.invoke(tn);
    }
    catch (Exception e)
    {
      // Where the TN route is missing or refused, as on newer systems whose TN.show takes a
      // window token, the toast goes through the system's queue for its longer time instead.
      e.printStackTrace();
      setDuration(LENGTH_LONG);
      super.show();
    }
  }
}
