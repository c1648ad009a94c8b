/*
 * Turns system broadcasts into changes of the activity's connection state and into message codes
 * for its handler. HDMI plug events set the HDMI flag and, with Bluetooth on and an address
 * recorded, start the 310 query at 90, reset dialogs at 100, or post 291 when unplugged at 100.
 * ACL connect and disconnect events keep the recorded address current, and the linkLost flag
 * freezes it after a drop past stage 60. Adapter state changes matter only in exception phone mode
 * at 30, and closing system dialogs for the home or recents reason shows a notification.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.cytatia.link.ApplicationEx;
import com.cytatia.link.Util;
import com.cytatia.link.activity.WiredHomeActiviy;

public final class StatusBroadcastReceiver extends BroadcastReceiver {
   private WiredHomeActiviy activity;

   public StatusBroadcastReceiver(WiredHomeActiviy activity) {
      this.activity = activity;
   }

   @Override
   public final void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if(action.equals("android.intent.action.HDMI_PLUGGED")) {
         // The plug state comes from the boolean extra "state", which counts as unplugged when
         // absent.
         if(intent.getBooleanExtra("state", false)) {
            WiredHomeActiviy.setHdmiConnected(this.activity, true);
         } else {
            WiredHomeActiviy.setHdmiConnected(this.activity, false);
         }

         if(Util.getBluetoothStatus() && WiredHomeActiviy.getConnectedAddress(this.activity) != null) {
            int percent = WiredHomeActiviy.getIndicationView(this.activity).getPercent();
            if(WiredHomeActiviy.isHdmiConnected(this.activity)) {
               switch(percent) {
               case 90:
                  // After 500 ms this starts HomeHandler's 310/311 query loop; a plug event at any
                  // other stage below 100 does nothing here.
                  WiredHomeActiviy.getMessageHandler(this.activity).sendEmptyMessageDelayed(310, 500L);
                  break;
               case 100:
                  WiredHomeActiviy.callResetDialogs(this.activity);
                  break;
               default:
                  break;
               }
            } else if(percent == 100) {
               // Unplugging at 100 shows the HDMI dialog through 291; HomeHandler's 537 exits only
               // while that dialog is showing.
               WiredHomeActiviy.getMessageHandler(this.activity).sendEmptyMessage(291);
            }
         }
      } else if(action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
         BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
         String address;
         if(device != null) {
            address = device.getAddress();
         } else {
            address = null;
         }

         // only react when the tracked device drops its link
         if(WiredHomeActiviy.getConnectedAddress(this.activity) != null && address != null && WiredHomeActiviy.getConnectedAddress(this.activity).equals(address)) {
            Log.e("HomeActiviy", "The bluetooth device address : " + WiredHomeActiviy.getConnectedAddress(this.activity) + " has disconnected");
            // Clearing the address stops later steps such as 292 and 310, which both require a
            // recorded address.
            WiredHomeActiviy.setConnectedAddress(this.activity, null);
            int percent = WiredHomeActiviy.getIndicationView(this.activity).getPercent();
            // At 60 a connect in progress is marked interrupted, so HomeHandler ignores a late 4.
            // Its 289 timeout is also dropped, so no timeout dialog appears. Below 60 only the
            // address is cleared.
            if(percent == 60) {
               if(WiredHomeActiviy.isConnecting(this.activity)) {
                  WiredHomeActiviy.markConnectInterrupted(this.activity, true);
                  WiredHomeActiviy.setConnecting(this.activity, false);
                  WiredHomeActiviy.getMessageHandler(this.activity).removeMessages(289);
               }
            } else if(percent > 60) {
               // Past 60 the linkLost flag freezes the address, so later ACL connections no longer
               // record one.
               WiredHomeActiviy.markLinkLost(this.activity, true);
            }
         }
      } else if(action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
         BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
         // While linkLost is set, connections leave the recorded address alone. Otherwise
         // the latest ACL connection from any device replaces it.
         if(device != null && !WiredHomeActiviy.isLinkLost(this.activity)) {
            WiredHomeActiviy.setConnectedAddress(this.activity, device.getAddress());
            Log.e("HomeActiviy", "The bluetooth device address : " + WiredHomeActiviy.getConnectedAddress(this.activity) + " has connected");
         }
      } else if(action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
         // Only in exception phone mode at stage 30: STATE_OFF exits, and STATE_ON advances
         // through 274.
         if(Util.isExeptionPhoneMode() && WiredHomeActiviy.getIndicationView(this.activity).getPercent() == 30) {
            switch(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)) {
            case BluetoothAdapter.STATE_OFF:
               ApplicationEx.getInstance().exit();
               break;
            case BluetoothAdapter.STATE_ON:
               WiredHomeActiviy.getMessageHandler(this.activity).sendEmptyMessage(274);
               break;
            default:
               break;
            }
         }
      } else if(action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
         // The extra's key and both compared reasons are read from the activity; TextUtils.equals
         // also copes with a missing reason.
         String reason = intent.getStringExtra(WiredHomeActiviy.getReasonKey(this.activity));
         if(TextUtils.equals(reason, WiredHomeActiviy.getHomeKeyName(this.activity)) || TextUtils.equals(reason, WiredHomeActiviy.getRecentAppsKey(this.activity))) {
            this.activity.showMsgInNotification();
         }
      }
   }
}
