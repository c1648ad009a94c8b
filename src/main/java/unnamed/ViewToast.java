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
  public ViewToast(Activity mirracasthomeactiviy,Context context)
  {
      super(context);
      
  }
  
  // Shows the toast through its internal TN object so that the custom view is used.
  @Override
  public final void show()
  {
    try
    {
      Field localField1 = Toast.class.getDeclaredField("mTN");
      localField1.setAccessible(true);
      Object localObject = localField1.get(this);
      try
      {
        // Puts getView() into the TN's pending-view field. If that field is missing, the show call
        // below still runs.
        Field localField2 = localObject.getClass().getDeclaredField("mNextView");
        localField2.setAccessible(true);
        localField2.set(localObject, getView());
      }
      catch (NoSuchFieldException localNoSuchFieldException)
      {
        localNoSuchFieldException.printStackTrace();
      }
      Method localMethod = localObject.getClass().getDeclaredMethod("show", new Class[0]);
      localMethod.setAccessible(true);
      localMethod.invoke(localObject, new Object[0]);
    }
    catch (Exception localException)
    {
      // Where the TN route is missing or refused, as on newer systems whose TN.show takes a
      // window token, the toast goes through the system's queue for its longer time instead.
      localException.printStackTrace();
      setDuration(LENGTH_LONG);
      super.show();
    }
  }
}
