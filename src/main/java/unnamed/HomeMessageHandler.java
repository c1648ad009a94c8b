/*
 * Drives the home screen's connection flow by message code, reading and changing the activity's
 * state through its static accessors. The gauge steps to 30, 60, 90 and 100 each run once, guarded
 * by swept flags. Dialogs are shown by dismissing all others and then showing the wanted one only
 * if it is not already up, so repeated messages do not stack dialogs. Three query loops send a
 * command through the Bluetooth service, check back two seconds later and retry a bounded number
 * of times before asking for the connect-timeout dialog. Message 305 starts a device connection
 * guarded by a 15-second timeout, message 307.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.renverel.link.CommonUtils;
import com.renverel.link.activity.RenverelHomeActiviy;
import com.cytatia.link.LinkProxyManger;

public final class HomeMessageHandler
  extends Handler
{
  RenverelHomeActiviy activity;
  
  public HomeMessageHandler(RenverelHomeActiviy activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void handleMessage(Message m)
  {
    switch (m.what)
    {
    // Unless the activity marks the connection interrupted, the connecting flag is cleared and the
    // pending 307 timeout is removed, so the timeout dialog does not follow this message.
    case 4: 
      if (!RenverelHomeActiviy.getConnectInterrupted(activity))
      {
        RenverelHomeActiviy.setConnecting(activity, false);
        RenverelHomeActiviy.getHandler(activity).removeMessages(307);
        // The sweptTo90 flag makes the sweep to 90 run once even if this message repeats.
        if (!RenverelHomeActiviy.getSweptTo90(activity))
        {
          RenverelHomeActiviy.markSweptTo90(activity, true);
          RenverelHomeActiviy.getMateConnectView(activity).setVisibility(View.VISIBLE);
          RenverelHomeActiviy.getIndicationView(activity).startCommonAnimation(90);
        }
      }
      break;
    // Passes the message's payload to the activity; obj must be a String, or the cast throws.
    case 7: 
      RenverelHomeActiviy.handleStatusMessage(activity, (String) m.obj);
      break;
    case 8: 
      RenverelHomeActiviy.setMhlActive(activity, true);
      Log.e("yyy", "R <=========");
      break;
    case 273: 
      if (!RenverelHomeActiviy.getSweptTo30(activity))
      {
        RenverelHomeActiviy.markSweptTo30(activity, true);
        RenverelHomeActiviy.getIndicationView(activity).startCommonAnimation(30);
      }
      break;
    // This runs only with Bluetooth on. A gauge past 90 is set back to 90 without a sweep and a
    // resume is marked pending. The fixed long toast is shown unless the input dialog is up, and
    // Bluetooth settings are opened.
    case 274: 
      if (CommonUtils.getBluetoothStatus())
      {
        if (RenverelHomeActiviy.getIndicationView(activity).getPercent() > 90) {
          RenverelHomeActiviy.getIndicationView(activity).init(90);
        }
        RenverelHomeActiviy.markBtResumePending(activity, true);
        if (RenverelHomeActiviy.getBtInputDialog(activity) == null)
        {
          activity.showLongTimeToast("\u8bf7\u5148\u786e\u4fdd\u8f66\u673a\u84dd\u7259\u5df2\u65ad\u5f00\u548c\u5176\u5b83\u8bbe\u5907\u7684\u8fde\u63a5\u3002\r\n\u8fde\u63a5\u5230\u8f66\u673a\u84dd\u7259\uff1aMyLink Malibu");
          // hide the long toast again after ten seconds
          Message cancelToast = RenverelHomeActiviy.getHandler(activity).obtainMessage(132123);
          RenverelHomeActiviy.getHandler(activity).sendMessageDelayed(cancelToast, 10000L);
        }
        CommonUtils.startBluetoothSettings(activity);
      }
      break;
    case 275: 
      if (!RenverelHomeActiviy.getSweptTo60(activity))
      {
        RenverelHomeActiviy.markSweptTo60(activity, true);
        RenverelHomeActiviy.getBtConnectView(activity).setVisibility(View.VISIBLE);
        RenverelHomeActiviy.getIndicationView(activity).startCommonAnimation(60);
      }
      break;
    // Asks the system to turn Bluetooth on; the answer returns to the activity with request code
    // 10001.
    case 276: 
    {
      activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 10001);
      break;
    }
    // With Bluetooth on, the flow moves on to the 60 step; otherwise the screen closes unless the
    // phone is in the exception mode.
    case 277: 
      if (CommonUtils.getBluetoothStatus())
      {
        RenverelHomeActiviy.getHandler(activity).sendEmptyMessage(275);
        break;
      }
      if (!CommonUtils.isExeptionPhoneMode()) {
        activity.finishHomeActivity();
      }
      break;
    // Every other dialog is dismissed first, and a dialog already showing is left as it is; the
    // dialog cases below follow the same pattern.
    case 278: 
      RenverelHomeActiviy.dismissDialogsExcept(activity, RenverelHomeActiviy.getBtDialog(activity));
      if (RenverelHomeActiviy.getBtDialog(activity) == null) {
        RenverelHomeActiviy.showBtDialog(activity);
      }
      break;
    // The mate-false dialog is shown only while Bluetooth is on; otherwise this message does
    // nothing.
    case 279: 
      if (CommonUtils.getBluetoothStatus())
      {
        RenverelHomeActiviy.dismissDialogsExcept(activity, RenverelHomeActiviy.getMateFalseDialog(activity));
        if (RenverelHomeActiviy.getMateFalseDialog(activity) == null) {
          RenverelHomeActiviy.showMateFalseDialog(activity);
        }
      }
      break;
    case 280: 
      RenverelHomeActiviy.dismissDialogsExcept(activity, RenverelHomeActiviy.getSettingGuideDialog(activity));
      if (RenverelHomeActiviy.getSettingGuideDialog(activity) == null) {
        RenverelHomeActiviy.showSettingGuideDialog(activity);
      }
      break;
    // Sets the gauge to 90 at once, marks a resume pending, and opens the settings screen that
    // CommonUtils starts.
    case 281: 
      RenverelHomeActiviy.getIndicationView(activity).init(90);
      RenverelHomeActiviy.markResumePending(activity, true);
      CommonUtils.startRenverelSettings(activity);
      break;
    case 288: 
      if (!RenverelHomeActiviy.getSweptTo100(activity))
      {
        RenverelHomeActiviy.markSweptTo100(activity, true);
        RenverelHomeActiviy.getHdmiConnectView(activity).setVisibility(View.VISIBLE);
        RenverelHomeActiviy.getIndicationView(activity).startCommonAnimation(100);
      }
      break;
    // The MH? query is sent only when Bluetooth is on and an address is known. The 290 check-back
    // is posted even when no service exists, so attempts are still counted.
    case 289: 
      if (CommonUtils.getBluetoothStatus() && RenverelHomeActiviy.getBluetoothAddress(activity) != null)
      {
        if (RenverelHomeActiviy.getBluetoothService(activity) != null) {
          RenverelHomeActiviy.getBluetoothService(activity).passParams("MH?", (byte) 77);
        }
        RenverelHomeActiviy.getHandler(activity).sendEmptyMessageDelayed(290, 2000L);
      }
      break;
    // The count rises before the test, so counts 1 to 5 query again; starting from 0, that makes
    // six queries in all. The sixth check-back clears the loop's pending messages and 308, then
    // asks for the timeout dialog.
    case 290: 
      RenverelHomeActiviy.setMhQueryCount(activity, RenverelHomeActiviy.getMhQueryCount(activity) + 1);
      if (RenverelHomeActiviy.getMhQueryCount(activity) <= 5)
      {
        RenverelHomeActiviy.getHandler(activity).sendEmptyMessage(289);
        break;
      }
      RenverelHomeActiviy.getHandler(activity).removeMessages(289);
      RenverelHomeActiviy.getHandler(activity).removeMessages(308);
      RenverelHomeActiviy.getHandler(activity).removeMessages(290);
      RenverelHomeActiviy.getHandler(activity).sendEmptyMessage(306);
      break;
    // Works like 289 with the MS? query, but is skipped while the MHL-connected dialog is showing.
    case 291: 
      if (CommonUtils.getBluetoothStatus() && RenverelHomeActiviy.getBluetoothAddress(activity) != null
          && RenverelHomeActiviy.getMhlConnectedDialog(activity) == null)
      {
        if (RenverelHomeActiviy.getBluetoothService(activity) != null)
        {
          Log.e("xxx", "=========> MS?");
          RenverelHomeActiviy.getBluetoothService(activity).passParams("MS?", (byte) 77);
        }
        RenverelHomeActiviy.getHandler(activity).sendEmptyMessageDelayed(292, 2000L);
      }
      break;
    // Uses the same bounded retry as 290; on giving up it also clears the gauge animation 100 ms
    // later through 310.
    case 292: 
      RenverelHomeActiviy.setMsQueryCount(activity, RenverelHomeActiviy.getMsQueryCount(activity) + 1);
      if (RenverelHomeActiviy.getMsQueryCount(activity) <= 5)
      {
        RenverelHomeActiviy.getHandler(activity).sendEmptyMessage(291);
        break;
      }
      RenverelHomeActiviy.getHandler(activity).removeMessages(291);
      RenverelHomeActiviy.getHandler(activity).removeMessages(292);
      RenverelHomeActiviy.getHandler(activity).sendEmptyMessage(306);
      RenverelHomeActiviy.getHandler(activity).sendEmptyMessageDelayed(310, 100L);
      break;
    // The same loop with the MM? query and check-back 294.
    case 293: 
      if (CommonUtils.getBluetoothStatus() && RenverelHomeActiviy.getBluetoothAddress(activity) != null)
      {
        if (RenverelHomeActiviy.getBluetoothService(activity) != null)
        {
          Log.e("xxx", "=========> MM?");
          RenverelHomeActiviy.getBluetoothService(activity).passParams("MM?", (byte) 77);
        }
        RenverelHomeActiviy.getHandler(activity).sendEmptyMessageDelayed(294, 2000L);
      }
      break;
    case 294: 
      RenverelHomeActiviy.setMmQueryCount(activity, RenverelHomeActiviy.getMmQueryCount(activity) + 1);
      if (RenverelHomeActiviy.getMmQueryCount(activity) <= 5)
      {
        RenverelHomeActiviy.getHandler(activity).sendEmptyMessage(293);
        break;
      }
      RenverelHomeActiviy.getHandler(activity).removeMessages(293);
      RenverelHomeActiviy.getHandler(activity).removeMessages(294);
      RenverelHomeActiviy.getHandler(activity).sendEmptyMessage(306);
      RenverelHomeActiviy.getHandler(activity).sendEmptyMessageDelayed(310, 100L);
      break;
    // Shown only with Bluetooth on and an address known, as in 306 and 311.
    case 295: 
      if (CommonUtils.getBluetoothStatus() && RenverelHomeActiviy.getBluetoothAddress(activity) != null)
      {
        RenverelHomeActiviy.dismissDialogsExcept(activity, RenverelHomeActiviy.getMhlConnectedDialog(activity));
        if (RenverelHomeActiviy.getMhlConnectedDialog(activity) == null) {
          RenverelHomeActiviy.showMhlConnectedDialog(activity);
        }
      }
      break;
    case 296: 
      RenverelHomeActiviy.dismissDialogsExcept(activity, RenverelHomeActiviy.getPairingFailedDialog(activity));
      if (RenverelHomeActiviy.getPairingFailedDialog(activity) == null) {
        RenverelHomeActiviy.showPairingFailedDialog(activity);
      }
      break;
    // Status detection starts before the scan. Each time, a new LinkProxyManger replaces the
    // stored one, and the result handler is given this handler.
    case 297: 
      activity.startStatusDetection();
      if (RenverelHomeActiviy.getBluetoothAddress(activity) != null)
      {
        RenverelHomeActiviy.setLinkProxyManager(activity, new LinkProxyManger(activity.getBaseContext(), BluetoothAdapter.getDefaultAdapter()));
        // A known address scans the input-device profile with ProxyResultHandler. Without one, it
        // scans the headset profile with HeadsetProxyResultHandler.
        RenverelHomeActiviy.getLinkProxyManager(activity).startScan(BluetoothProfile.HID_HOST, new ProxyResultHandler(this));
        break;
      }
      RenverelHomeActiviy.setLinkProxyManager(activity, new LinkProxyManger(activity.getBaseContext(), BluetoothAdapter.getDefaultAdapter()));
      RenverelHomeActiviy.getLinkProxyManager(activity).startScan(BluetoothProfile.HEADSET, new HeadsetProxyResultHandler(this));
      break;
    // Opens the car screen, and one second later 309 moves this task to the back.
    case 304: 
      activity.startCarActivity();
      RenverelHomeActiviy.getHandler(activity).sendEmptyMessageDelayed(309, 1000L);
      break;
    // The timeout is posted before the connect call, so it stays pending even without a service,
    // and only case 4 removes it. The connecting flag is set only when a connection is requested.
    case 305: 
      RenverelHomeActiviy.getHandler(activity).sendEmptyMessageDelayed(307, 15000L);
      if (RenverelHomeActiviy.getBluetoothService(activity) != null)
      {
        RenverelHomeActiviy.setConnecting(activity, true);
        RenverelHomeActiviy.getBluetoothService(activity).connectDevice(RenverelHomeActiviy.getBluetoothAddress(activity));
      }
      break;
    case 306: 
      if (CommonUtils.getBluetoothStatus() && RenverelHomeActiviy.getBluetoothAddress(activity) != null)
      {
        RenverelHomeActiviy.dismissDialogsExcept(activity, RenverelHomeActiviy.getConnectTimeoutDialog(activity));
        if (RenverelHomeActiviy.getConnectTimeoutDialog(activity) == null) {
          RenverelHomeActiviy.showConnectTimeoutDialog(activity);
        }
      }
      break;
    // The timeout dialog appears only if the gauge still reads 60, meaning no later step has moved
    // it on.
    case 307: 
      RenverelHomeActiviy.setConnecting(activity, false);
      if (RenverelHomeActiviy.getIndicationView(activity).getPercent() == 60)
      {
        RenverelHomeActiviy.dismissDialogsExcept(activity, RenverelHomeActiviy.getConnectTimeoutDialog(activity));
        if (RenverelHomeActiviy.getConnectTimeoutDialog(activity) == null) {
          RenverelHomeActiviy.showConnectTimeoutDialog(activity);
        }
      }
      break;
    // Like 307 but for the 90 step, and only with Bluetooth on and an address known.
    case 308: 
      if (CommonUtils.getBluetoothStatus() && RenverelHomeActiviy.getBluetoothAddress(activity) != null
          && RenverelHomeActiviy.getIndicationView(activity).getPercent() == 90)
      {
        RenverelHomeActiviy.dismissDialogsExcept(activity, RenverelHomeActiviy.getConnectTimeoutDialog(activity));
        if (RenverelHomeActiviy.getConnectTimeoutDialog(activity) == null) {
          RenverelHomeActiviy.showConnectTimeoutDialog(activity);
        }
      }
      break;
    case 309: 
      activity.moveTaskToBack(true);
      break;
    // Stops any gauge animation, leaving the value where the last frame set it.
    case 310: 
      RenverelHomeActiviy.getIndicationView(activity).clearAnimation();
      break;
    case 311: 
      if (CommonUtils.getBluetoothStatus() && RenverelHomeActiviy.getBluetoothAddress(activity) != null)
      {
        RenverelHomeActiviy.dismissDialogsExcept(activity, RenverelHomeActiviy.getDisconnectedDialog(activity));
        if (RenverelHomeActiviy.getDisconnectedDialog(activity) == null) {
          RenverelHomeActiviy.showDisconnectedDialog(activity);
        }
      }
      break;
    // Below 60 nothing happens. While getInputDialogNotShown is true, the input dialog is shown.
    // After that, if the input dialog is not up, the mate-false path 279 is taken instead.
    case 312: 
      if (RenverelHomeActiviy.getIndicationView(activity).getPercent() >= 60)
      {
        if (RenverelHomeActiviy.getInputDialogNotShown(activity))
        {
          RenverelHomeActiviy.dismissDialogsExcept(activity, RenverelHomeActiviy.getBtInputDialog(activity));
          if (RenverelHomeActiviy.getBtInputDialog(activity) == null) {
            RenverelHomeActiviy.showBtInputDialog(activity);
          }
          break;
        }
        if (RenverelHomeActiviy.getBtInputDialog(activity) == null) {
          RenverelHomeActiviy.getHandler(activity).sendEmptyMessage(279);
        }
      }
      break;
    // The exit dialog is checked through getExitDialog but shown through showBackDialog.
    case 313: 
      RenverelHomeActiviy.dismissDialogsExcept(activity, RenverelHomeActiviy.getExitDialog(activity));
      if (RenverelHomeActiviy.getExitDialog(activity) == null) {
        RenverelHomeActiviy.showBackDialog(activity);
      }
      break;
    // The delayed message posted in case 274 ends the long toast.
    case 132123: 
      activity.cancelLongTimeToast();
      break;
    default: 
      break;
    }
  }
}
