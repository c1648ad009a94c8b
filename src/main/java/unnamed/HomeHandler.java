/*
 * Runs the connection flow on the activity's message handler, with each message code as one step.
 * A progress indicator advances 0, 30, 60, 90, 100 through codes 273, 274, 4 and 292. Each step is
 * guarded by the current percent and a one-shot flag kept on the activity, so repeated or
 * out-of-order messages do nothing. Dialog codes share one pattern: dismiss the other dialogs,
 * then show the wanted one only if it is absent. Timers post back to the same queue (289 as an
 * 8-second connect timeout, 311 to repeat 310, 132123 to cancel a toast), and scan results return
 * through ScanResultHandler and ScanRetryHandler as 288, 312 or 278.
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
import com.cytatia.link.ApplicationEx;
import com.cytatia.link.LinkProxyManger;
import com.cytatia.link.Util;
import com.cytatia.link.activity.WiredHomeActiviy;

public final class HomeHandler extends Handler {
   /**
    * Package-private so that ScanResultHandler and ScanRetryHandler can reach the activity's
    * message handler through it.
    */
   WiredHomeActiviy activity;

   public HomeHandler(WiredHomeActiviy activity) {
      this.activity = activity;
   }

   @Override
   public final void handleMessage(Message message) {
      switch(message.what) {
      // Skipped after an interrupted connect. Otherwise it clears the connecting flag, drops the
      // pending 289 timeout and moves from 60 to 90 once.
      case 4:
         if(!WiredHomeActiviy.isConnectInterrupted(this.activity)) {
            WiredHomeActiviy.setConnecting(this.activity, false);
            WiredHomeActiviy.getMessageHandler(this.activity).removeMessages(289);
            if(WiredHomeActiviy.getIndicationView(this.activity).getPercent() == 60 && !WiredHomeActiviy.isSweptTo90(this.activity)) {
               WiredHomeActiviy.markSweptTo90(this.activity, true);
               WiredHomeActiviy.getMateConnectView(this.activity).setVisibility(View.VISIBLE);
               WiredHomeActiviy.getIndicationView(this.activity).startAnimation(90);
            }
         }
         break;
      case 7:
         // The message object must be a String; any other non-null obj throws ClassCastException
         // at this cast.
         WiredHomeActiviy.handleMateState(this.activity, (String)message.obj);
         break;
      case 273:
         // The sweptTo30 flag makes the 0 to 30 step run once even if 273 arrives repeatedly.
         if(WiredHomeActiviy.getIndicationView(this.activity).getPercent() == 0 && !WiredHomeActiviy.isSweptTo30(this.activity)) {
            WiredHomeActiviy.markSweptTo30(this.activity, true);
            WiredHomeActiviy.getIndicationView(this.activity).startAnimation(30);
         }
         break;
      // The 30 to 60 step also reveals the Bluetooth connect view; it is posted by 276 and by
      // StatusBroadcastReceiver when the adapter turns on at stage 30.
      case 274:
         if(WiredHomeActiviy.getIndicationView(this.activity).getPercent() == 30 && !WiredHomeActiviy.isSweptTo60(this.activity)) {
            WiredHomeActiviy.markSweptTo60(this.activity, true);
            WiredHomeActiviy.getBtConnectView(this.activity).setVisibility(View.VISIBLE);
            WiredHomeActiviy.getIndicationView(this.activity).startAnimation(60);
         }
         break;
      case 275:
         // The enable-Bluetooth request returns its result to the activity under request code
         // 10001.
         this.activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 10001);
         break;
      case 276:
         // With Bluetooth on, this moves straight to 274. With it off, the app exits, except in
         // exception phone mode, where the adapter STATE_ON broadcast posts 274 later.
         if(Util.getBluetoothStatus()) {
            WiredHomeActiviy.getMessageHandler(this.activity).sendEmptyMessage(274);
         } else if(!Util.isExeptionPhoneMode()) {
            ApplicationEx.getInstance().exit();
         }
         break;
      case 277:
         // dismissOtherDialogs keeps the given dialog, and the null check stops a second copy when
         // this code arrives while it is already shown; the later dialog cases follow the same
         // pattern.
         WiredHomeActiviy.dismissOtherDialogs(this.activity, WiredHomeActiviy.getBtDialog(this.activity));
         if(WiredHomeActiviy.getBtDialog(this.activity) == null) {
            WiredHomeActiviy.showBtDialog(this.activity);
         }
         break;
      case 278:
         // Nothing happens unless Bluetooth is on; the toast is skipped while the input dialog
         // exists, but settings always open.
         if(Util.getBluetoothStatus()) {
            WiredHomeActiviy.markResumeCheckPending(this.activity, true);
            if(WiredHomeActiviy.getBtInputDialog(this.activity) == null) {
               this.activity.showLongTimeToast("请先确保车机蓝牙已断开和其它设备的连接。\r\n连接到车机蓝牙：MyLink Malibu");
               // Case 132123 cancels the long toast once this delayed message arrives ten seconds
               // later.
               Message cancelToast = WiredHomeActiviy.getMessageHandler(this.activity).obtainMessage(132123);
               WiredHomeActiviy.getMessageHandler(this.activity).sendMessageDelayed(cancelToast, 10000L);
            }

            Util.startBluetoothSettings(this.activity);
         }
         break;
      case 279:
         // Reached directly or from 312 when the input dialog was shown before and none exists
         // now; with Bluetooth off the dialog is not shown.
         if(Util.getBluetoothStatus()) {
            WiredHomeActiviy.dismissOtherDialogs(this.activity, WiredHomeActiviy.getDisconnectDialog(this.activity));
            if(WiredHomeActiviy.getDisconnectDialog(this.activity) == null) {
               WiredHomeActiviy.showDisconnectDialog(this.activity);
            }
         }
         break;
      case 280:
         WiredHomeActiviy.dismissOtherDialogs(this.activity, WiredHomeActiviy.getPairingFailedDialog(this.activity));
         if(WiredHomeActiviy.getPairingFailedDialog(this.activity) == null) {
            WiredHomeActiviy.showPairingFailedDialog(this.activity);
         }
         break;
      case 281:
         // A new LinkProxyManger is built each time. With an address recorded it scans HID_HOST (a
         // found address leads to 288, none to 312). Without one it scans HEADSET (found leads to
         // 312, none to 278 after 500 ms). With Bluetooth off only detection starts.
         this.activity.startBluetoothAndHdmiStatusDetection();
         if(Util.getBluetoothStatus()) {
            if(WiredHomeActiviy.getConnectedAddress(this.activity) != null) {
               WiredHomeActiviy.setLinkProxyManager(this.activity, new LinkProxyManger(this.activity.getBaseContext(), BluetoothAdapter.getDefaultAdapter()));
               WiredHomeActiviy.getLinkProxyManager(this.activity).startScan(BluetoothProfile.HID_HOST, new ScanResultHandler(this));
            } else {
               WiredHomeActiviy.setLinkProxyManager(this.activity, new LinkProxyManger(this.activity.getBaseContext(), BluetoothAdapter.getDefaultAdapter()));
               WiredHomeActiviy.getLinkProxyManager(this.activity).startScan(BluetoothProfile.HEADSET, new ScanRetryHandler(this));
            }
         }
         break;
      case 288:
         // The 8-second timeout is queued before the connect call and even when no service is
         // bound. Case 4, or an ACL disconnect while connecting, removes it; otherwise 289 fires.
         WiredHomeActiviy.getMessageHandler(this.activity).sendEmptyMessageDelayed(289, 8000L);
         if(WiredHomeActiviy.getBluetoothService(this.activity) != null) {
            WiredHomeActiviy.setConnecting(this.activity, true);
            WiredHomeActiviy.getBluetoothService(this.activity).connectDevice(WiredHomeActiviy.getConnectedAddress(this.activity));
         }
         break;
      case 289:
         WiredHomeActiviy.setConnecting(this.activity, false);
         // The timeout dialog appears only if still at 60; at other stages only the connecting flag
         // is cleared.
         if(WiredHomeActiviy.getIndicationView(this.activity).getPercent() == 60) {
            WiredHomeActiviy.dismissOtherDialogs(this.activity, WiredHomeActiviy.getConnectTimeoutDialog(this.activity));
            if(WiredHomeActiviy.getConnectTimeoutDialog(this.activity) == null) {
               WiredHomeActiviy.showConnectTimeoutDialog(this.activity);
            }
         }
         break;
      case 290:
         // Same pattern, but with no HDMI-connect dialog present it calls showHdmiConnectToast.
         WiredHomeActiviy.dismissOtherDialogs(this.activity, WiredHomeActiviy.getHdmiConnectDialog(this.activity));
         if(WiredHomeActiviy.getHdmiConnectDialog(this.activity) == null) {
            WiredHomeActiviy.showHdmiConnectToast(this.activity);
         }
         break;
      case 291:
         WiredHomeActiviy.dismissOtherDialogs(this.activity, WiredHomeActiviy.getHdmiDialog(this.activity));
         if(WiredHomeActiviy.getHdmiDialog(this.activity) == null) {
            WiredHomeActiviy.showHdmiDialog(this.activity);
         }
         break;
      case 292:
         // The 90 to 100 step needs Bluetooth on, a recorded address and sweptTo100 unset, so
         // it runs once.
         if(Util.getBluetoothStatus() && WiredHomeActiviy.getConnectedAddress(this.activity) != null && WiredHomeActiviy.getIndicationView(this.activity).getPercent() == 90 && !WiredHomeActiviy.isSweptTo100(this.activity)) {
            WiredHomeActiviy.markSweptTo100(this.activity, true);
            WiredHomeActiviy.callResetDialogs(this.activity);
            WiredHomeActiviy.getHdmiConnectView(this.activity).setVisibility(View.VISIBLE);
            WiredHomeActiviy.getIndicationView(this.activity).startAnimation(100);
         }
         break;
      case 304:
         // 304 waits one second through 309, which moves the whole task to the background without
         // finishing the activity.
         WiredHomeActiviy.getMessageHandler(this.activity).sendEmptyMessageDelayed(309, 1000L);
         break;
      case 309:
         this.activity.moveTaskToBack(true);
         break;
      case 310:
         // With 311 this forms a loop: 310 sends the query and schedules 311 two seconds later.
         // For example, with the count at 0 at the first 310, the query goes out six times over
         // about 12 seconds. A failed check here ends the loop.
         if(CommonUtils.getBluetoothStatus() && WiredHomeActiviy.getConnectedAddress(this.activity) != null) {
            // When no service is bound the query is skipped but 311 is still scheduled, so the
            // count keeps rising toward its limit.
            if(WiredHomeActiviy.getBluetoothService(this.activity) != null) {
               Log.e("xxx", "=========> WM?");
               WiredHomeActiviy.getBluetoothService(this.activity).passParams("WM?", (byte)77);
            }

            WiredHomeActiviy.getMessageHandler(this.activity).sendEmptyMessageDelayed(311, 2000L);
         }
         break;
      case 311:
         // The count is never reset here. A later 310 arriving with the count already at 6 sends
         // one query, then 311 raises the count to 7 and the loop ends.
         WiredHomeActiviy.setWmQueryCount(this.activity, WiredHomeActiviy.getWmQueryCount(this.activity) + 1);
         // 311 re-sends 310 while the count is at most 5; past that, pending 311 messages are
         // dropped.
         if(WiredHomeActiviy.getWmQueryCount(this.activity) <= 5) {
            WiredHomeActiviy.getMessageHandler(this.activity).sendEmptyMessage(310);
         } else {
            WiredHomeActiviy.getMessageHandler(this.activity).removeMessages(311);
            WiredHomeActiviy.getMessageHandler(this.activity).removeMessages(311);
         }
         break;
      case 312:
         // Acts only from stage 60 on. While isInputDialogNotShown is true it shows the input
         // dialog; after that, with no input dialog present, it falls back to the 279 disconnect
         // dialog.
         if(WiredHomeActiviy.getIndicationView(this.activity).getPercent() >= 60) {
            if(WiredHomeActiviy.isInputDialogNotShown(this.activity)) {
               WiredHomeActiviy.dismissOtherDialogs(this.activity, WiredHomeActiviy.getBtInputDialog(this.activity));
               if(WiredHomeActiviy.getBtInputDialog(this.activity) == null) {
                  WiredHomeActiviy.showBtInputDialog(this.activity);
               }
            } else if(WiredHomeActiviy.getBtInputDialog(this.activity) == null) {
               WiredHomeActiviy.getMessageHandler(this.activity).sendEmptyMessage(279);
            }
         }
         break;
      case 313:
         WiredHomeActiviy.dismissOtherDialogs(this.activity, WiredHomeActiviy.getHdmiGuideDialog(this.activity));
         if(WiredHomeActiviy.getHdmiGuideDialog(this.activity) == null) {
            WiredHomeActiviy.showHdmiGuideDialog(this.activity);
         }
         break;
      case 320:
         // The null check lets 320 arrive harmlessly when no guide dialog is up.
         if(WiredHomeActiviy.getHdmiGuideDialog(this.activity) != null) {
            WiredHomeActiviy.getHdmiGuideDialog(this.activity).dismiss();
            WiredHomeActiviy.clearHdmiGuideDialog(this.activity, null);
         }
         break;
      case 537:
         // Exits only while the HDMI dialog is actually showing, clearing Util's Bluetooth status
         // first; otherwise 537 is ignored.
         if(WiredHomeActiviy.getHdmiDialog(this.activity) != null && WiredHomeActiviy.getHdmiDialog(this.activity).isShowing()) {
            Util.setBluetoothStatus(false);
            ApplicationEx.getInstance().exit();
         }
         break;
      case 132123:
         // Posted by 278 ten seconds after it shows the long toast.
         this.activity.cancelLongTimeToast();
      }

   }
}
