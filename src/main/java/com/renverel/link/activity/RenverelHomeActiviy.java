/*
 * Drives a staged connection screen. An indicator animation advances through 30, 60, 90 and 100
 * percent, and the end of each stage posts a numbered message to a HomeMessageHandler, which
 * carries out that stage. Status strings from the device side arrive in handleStatusMessage, which
 * cancels messages they replace, answers through the bound BluetoothService and posts the next
 * step. Startup runs in a fixed order: onCreate registers a receiver for ACL, adapter-state and
 * close-system-dialog broadcasts, requests the HID_HOST profile proxy and calls doAction, which
 * posts message 273 and binds the service; onStart then schedules a one-shot task two seconds
 * later. The flags, counters, dialogs and timers are fields shared with the helper listeners,
 * tasks and handler through static accessors, and restart returns the flow to zero percent.
 */
package com.renverel.link.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renverel.link.CommonUtils;
import com.renverel.link.R;
import com.renverel.link.service.BluetoothService;
import com.renverel.link.utils.DialogUtils;
import com.renverel.link.utils.RecycleUtils;
import com.renverel.link.widget.RenverelIndicationview;
import com.renverel.link.widget.RenverelIndicationview.IndicationviewInterface;
import com.cytatia.link.LinkProxyManger;

import java.util.List;
import java.util.Timer;

import unnamed.HomeMessageHandler;
import unnamed.BluetoothServiceListener;
import unnamed.A2dpUnclosedListener;
import unnamed.ViewToast;
import unnamed.FinishClickListener;
import unnamed.RenverelStatusTask;
import unnamed.StartDelayTask;
import unnamed.ResetAndNotifyClickListener;
import unnamed.ResetAndRestartClickListener;
import unnamed.ResetAndFinishClickListener;
import unnamed.DismissAndRestartClickListener;
import unnamed.DismissAndFinishClickListener;
import unnamed.ClearBluetoothAndRestartClickListener;
import unnamed.ClearBluetoothAndFinishClickListener;
import unnamed.ClearBoundAndRestartClickListener;
import unnamed.ClearBoundAndFinishClickListener;
import unnamed.ServiceConnectionListener;
import unnamed.DismissDialogAndNotifyClickListener;
import unnamed.DismissOtherDialogAndNotifyClickListener;
import unnamed.DismissDialogAndReleaseImageClickListener;
import unnamed.ClearAndDelayedNotifyClickListener;
import unnamed.ClearStateAndFinishClickListener;
import unnamed.ResetBluetoothAndRestartClickListener;
import unnamed.ResetBluetoothAndFinishClickListener;
import unnamed.ClearStatusAndRestartClickListener;
import unnamed.ClearStatusAndFinishClickListener;
import unnamed.HomeBroadcastReceiver;
import unnamed.BluetoothProfileServiceListener;

/**
 * Also serves as the indicator view's callback, so animationEnd is invoked when an indicator
 * animation finishes.
 */
public class RenverelHomeActiviy extends Activity implements IndicationviewInterface{

	/**
	 * Set in onCreate, so it refers to the most recently created instance of this activity.
	 */
	public static RenverelHomeActiviy instance;
	/**
	 * One-shot timer for StartDelayTask; replaced in onStart, and cancelled and dropped in onStop.
	 */
	private Timer startTimer = null;
	private NotificationManager notificationManager;
	private BluetoothService bluetoothService;
	private BluetoothAdapter bluetoothAdapter;
	private BluetoothProfile inputDeviceProfile;
	private BluetoothProfile a2dpProfile;
	private Dialog btDialog;
	private Dialog pairingFailedDialog;
	private Dialog exitDialog;
	private Dialog mateFalseDialog;
	private Dialog connectTimeoutDialog;
	private Dialog hdmiGuideDialog;
	private Dialog mhlConnectedDialog;
	private Dialog disconnectedDialog;
	private Dialog btInputDialog;
	private Dialog settingGuideDialog;
	private RenverelIndicationview indicationView;
	private ImageView indicationBgView;
	private ImageView indicationTopView;
	private TextView percentView;
	private TextView backView;
	private TextView btConnectView;
	private TextView mateConnectView;
	private TextView hdmiConnectView;
	private  LinkProxyManger linkProxyManager;
	/**
	 * Set through markBtResumePending and consumed by the next onResume, which acts on it only
	 * while the indicator stands at 60.
	 */
	private boolean btResumePending = false;
	/**
	 * Set through markResumePending and consumed by onResume at 90 percent; while it is true, a
	 * repeated "MSI" status does not count a retry.
	 */
	private boolean resumePending = false;
	/**
	 * Becomes true on the "MSC" status; after that, "MSI" statuses take the mirroring branch
	 * instead of the retry branch.
	 */
	private boolean mateStarted = false;
	/**
	 * Cleared by the first "MSI" status received before "MSC", which posts message 313 instead of
	 * counting a retry.
	 */
	private boolean firstSignal = true;
	private boolean hdmiConnected = false;
	private boolean mirrorActive = false;
	private boolean mhlActive = false;
	/**
	 * Updated by onWindowFocusChanged; "MSI" retries are counted only while the window has focus.
	 */
	private boolean windowFocused = true;
	private int mhQueryCount = 0;
	private int stateCode = 0;
	private int msQueryCount = 0;
	private int mmQueryCount = 0;
	/**
	 * Starts at -2 and is read and written only through getLastState and setLastState; restart
	 * does not reset it.
	 */
	private int lastState = -2;
	private boolean linkLost = false;
	private boolean connectInterrupted = false;
	private boolean connecting = false;
	/**
	 * The four swept flags are set to true only through their mark methods, and restart is the
	 * only shown place that sets them back to false.
	 */
	private boolean sweptTo100 = false;
	private boolean sweptTo90 = false;
	private boolean inputDialogNotShown = true;
	private boolean sweptTo30 = false;
	private boolean sweptTo60 = false;
	private String bluetoothAddress = null;

	private Toast longToast;
	/**
	 * Static, so the value is shared by every instance of this activity; restart resets it to an
	 * empty string.
	 */
	private static String pendingMessage = "";

	private Intent serviceIntent;
	/**
	 * Counts repeated "MSI" statuses before "MSC"; the twelfth one resets it to 0 and triggers the
	 * give-up messages.
	 */
	private int retryCount = 0;
	private Timer statusTimer = null;
	private String homeKeyExtra = "homekey";
	private String reasonExtra = "reason";
	private String recentAppsExtra = "recentapps";
	/**
	 * Bound in doAction and unbound once in onDestroy, which then nulls the field so the unbind
	 * cannot run a second time.
	 */
	private ServiceConnection serviceConnection = new ServiceConnectionListener(this);

	// message ids sent to this handler are processed by HomeMessageHandler
	private Handler handler = new HomeMessageHandler(this);


	/**
	 * Registered in onCreate with four actions and unregistered in onDestroy.
	 */
	private BroadcastReceiver stateReceiver = new HomeBroadcastReceiver(this);


	/**
	 * Exposed only through getA2dpListener; the proxy it delivers is stored with setA2dpProfile
	 * and closed as A2DP in onDestroy.
	 */
	private BluetoothProfile.ServiceListener a2dpListener = new A2dpUnclosedListener(this);
	
	/**
	 * Used to request the HID_HOST proxy in onCreate and again in restart.
	 */
	private BluetoothProfile.ServiceListener inputDeviceListener = new BluetoothProfileServiceListener(this);
	
	/**
	 * Used only by onResume to request the HID_HOST proxy when returning at 60 percent with a
	 * known Bluetooth address.
	 */
	private BluetoothProfile.ServiceListener mateListener = new BluetoothServiceListener(this);
	
	/**
	 * dismissDialogsExcept only closes dialogs that are showing, so the fields are nulled again
	 * here to drop hidden ones as well; after this, each show method builds a new dialog. The
	 * mhlConnectedDialog field is not in this list and is cleared only when it is showing.
	 */
	private void resetDialogs() {
	      dismissDialogsExcept(null);
          disconnectedDialog = null;
          mateFalseDialog = null;
          hdmiGuideDialog = null;
          btDialog = null;
          pairingFailedDialog = null;
          exitDialog = null;
          connectTimeoutDialog = null;
          btInputDialog = null;
          settingGuideDialog=null;
     }
   
	
	/**
	 * A dialog is dismissed and its field nulled only when it exists, is showing and is not the
	 * one passed in; a hidden dialog keeps its reference. Passing null closes every showing
	 * dialog. The long toast is cancelled in every case, even when a dialog is kept.
	 */
	private void dismissDialogsExcept(Dialog dialog){
		if(btDialog!=null&&btDialog.isShowing()&&dialog!=btDialog)
		{
			btDialog.dismiss();
			btDialog=null;
		}
		
		if(pairingFailedDialog!=null&&pairingFailedDialog.isShowing()&&dialog!=pairingFailedDialog){
			pairingFailedDialog.dismiss();
			pairingFailedDialog=null;
		}
		if(exitDialog!=null&&exitDialog.isShowing()&&dialog!=exitDialog){
			exitDialog.dismiss();
			exitDialog=null;
		}
		
		if(disconnectedDialog!=null&&disconnectedDialog.isShowing()&&dialog!=disconnectedDialog){
			disconnectedDialog.dismiss();
			disconnectedDialog=null;
		}	
		if(mateFalseDialog!=null&&mateFalseDialog.isShowing()&&dialog!=mateFalseDialog){
			mateFalseDialog.dismiss();
			mateFalseDialog=null;
		}
		
		if(connectTimeoutDialog!=null&&connectTimeoutDialog.isShowing()&&dialog!=connectTimeoutDialog){
			connectTimeoutDialog.dismiss();
			connectTimeoutDialog=null;
		}
		
		if(hdmiGuideDialog!=null&&hdmiGuideDialog.isShowing()&&dialog!=hdmiGuideDialog){
			hdmiGuideDialog.dismiss();
			hdmiGuideDialog=null;
		}
		
		if(mhlConnectedDialog!=null&&mhlConnectedDialog.isShowing()&&dialog!=mhlConnectedDialog){
			mhlConnectedDialog.dismiss();
			mhlConnectedDialog=null;
		}
		if(btInputDialog!=null&&btInputDialog.isShowing()&&dialog!=btInputDialog){
			btInputDialog.dismiss();
			btInputDialog=null;
		}
		if(settingGuideDialog!=null&&settingGuideDialog.isShowing()&&dialog!=settingGuideDialog){
			settingGuideDialog.dismiss();
			settingGuideDialog=null;
		}
		
		
		if(longToast!=null)
		{
			longToast.cancel();
			longToast=null;
		}
	}
	

	
	/**
	 * Cancels any earlier long toast before building a new one, so only one is on screen at a
	 * time. The text is shown white on a black background in a TextView that is built here each
	 * time.
	 */
	public void showLongTimeToast(String string) {
		
		cancelLongTimeToast();
		longToast = new ViewToast(this, this);
		TextView textView = new TextView(this);
		textView.setText(string);
		textView.setBackgroundColor(Color.rgb(0, 0, 0));
		textView.setTextColor(Color.rgb(255, 255, 255));
		longToast.setView(textView);
		longToast.show();
	}
	
	/**
	 * Cancels the toast but keeps the reference, unlike dismissDialogsExcept, which also nulls it;
	 * calling this twice is harmless.
	 */
	public void cancelLongTimeToast() {
		if (longToast != null) {
			longToast.cancel();
		}
	}
	
	
	
	/**
	 * Tears down in this order: the ongoing notification, the dialogs and the toast, the indicator
	 * images, the receiver, the status timer, both profile proxies, and the service, which is
	 * first finalized and stopped from inside, then stopped by intent and unbound. The start timer
	 * is not handled here because onStop already cancels it.
	 */
	protected void onDestroy() {
		Log.e("xxx", "The home activity has onDestroy.");
		cancelMsgInNotification();
		
		resetDialogs();
		CommonUtils.releaseImageViewResouce(indicationView);
		CommonUtils.releaseImageViewResouce(indicationBgView);
		CommonUtils.releaseImageViewResouce(indicationTopView);
        if(stateReceiver != null)
         this.unregisterReceiver(stateReceiver);
        if(statusTimer != null)
            statusTimer.cancel();
        // Proxies are closed through the adapter with the same profile constants used to request
        // them; each field is nulled so a proxy is closed only once.
        if(inputDeviceProfile!=null){
        	bluetoothAdapter.closeProfileProxy(BluetoothProfile.HID_HOST, inputDeviceProfile);
        	inputDeviceProfile=null;
        }
        
        if(a2dpProfile!=null){
        	bluetoothAdapter.closeProfileProxy(BluetoothProfile.A2DP, a2dpProfile);
        	a2dpProfile=null;
        }
        // finalizeService runs before stopSelf, so the service can finish its work while it is
        // still running.
        if(bluetoothService != null)
        {
            bluetoothService.finalizeService();
            bluetoothService.stopSelf();
           bluetoothService = null;
        }
        stopService(serviceIntent);if(serviceConnection != null)
            {
                unbindService(serviceConnection);
                serviceConnection = null;
            }
    
   		// Recycles the whole view tree only after every listener and dialog has been released.
   		RecycleUtils.recursiveRecycle(getWindow().getDecorView());
		System.gc();
		super.onDestroy();
	}

	/**
	 * Cancelling the previous timer first means a quick stop and start still gives one
	 * StartDelayTask run, 2000 ms after the latest onStart, on the timer thread.
	 */
	public void onStart(){
		super.onStart();
		if(startTimer != null)
            startTimer.cancel();
        startTimer = new Timer();
        startTimer.schedule(new StartDelayTask(this), 2000L);	
	}
	
	/**
	 * The order matters: the content view must be set before the views are looked up, the
	 * indicator callback must be in place before any animation runs, and doAction comes last
	 * because it needs serviceIntent and the handler.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.renverel_home_activity);
    	CommonUtils.setPointerMaxSpeed(this);
        instance = this;
        
		// If the lookup throws, notificationManager stays null; the notification helpers catch
		// what follows.
		try {
	        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        catch(Exception e)
        {
        	notificationManager = null;
        }
        Log.e("xxx", "========= The Phone Model : " + Build.MODEL + " =========");
        percentView = (TextView) findViewById(R.id.renverel_percent);
        backView = (TextView) findViewById(R.id.renverel_back);
        indicationView = (RenverelIndicationview) findViewById(R.id.renverel_indicationview);
        // Without this callback, animationEnd would never run and the flow would stop at its first
        // stage.
        indicationView.setCallback(this);
        indicationBgView = (ImageView) findViewById(R.id.renverel_indicationview_bg);
        indicationTopView = (ImageView) findViewById(R.id.renverel_indicationview_top);
        btConnectView = (TextView) findViewById(R.id.renverel_bt_connect);
        mateConnectView = (TextView) findViewById(R.id.renverel_mate_connect);
        hdmiConnectView = (TextView) findViewById(R.id.renverel_htmi_connect);
        serviceIntent = new Intent(this, BluetoothService.class);
        backView.setOnClickListener(new FinishClickListener(this));
           
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(stateReceiver, filter);
        
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        try
        {
        	
            // getDefaultAdapter returns null on devices without Bluetooth; in that case no proxy
            // is requested and the flow goes on without one.
            if(bluetoothAdapter != null)
            {
            	Log.i("bluetooth","adapter != null");
            	bluetoothAdapter.getProfileProxy(this, inputDeviceListener, BluetoothProfile.HID_HOST);	
            }else{
            	Log.i("bluetooth","adapter == null");
            }
        }
        catch(Exception e)
        {
            bluetoothAddress = null;
        }
        doAction();
    }

	/**
	 * Posts message 273 200 ms later and binds the service with BIND_AUTO_CREATE, which creates it
	 * if it is not running; the bound instance arrives through ServiceConnectionListener. restart
	 * posts 273 again but does not bind a second time.
	 */
	public void doAction() {
		handler.sendEmptyMessageDelayed(273, 200L);
		bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Width and height joined by a slash; a 1920 by 1080 screen gives "1920/1080".
	 */
	public String getScreenXY() {
        String width = String.valueOf(CommonUtils.getScreenWidth(this));
        String height = String.valueOf(CommonUtils.getScreenHeight(this));
        return width + "/" + height;
    }

	
	/**
	 * btResumePending takes precedence: because of the else, resumePending is left untouched on a
	 * resume where both flags are set, and is handled on a later resume. Each flag is cleared even
	 * when the indicator is not at the matching percent.
	 */
	protected void onResume() {
		super.onResume();
		
	    if(btResumePending)
	    {
	    	btResumePending = false;
	        // At 60 percent with a known address, a new HID_HOST proxy is requested through
	        // mateListener; with no address, or when the request throws, message 279 is posted
	        // after 500 ms instead.
	        if(indicationView.getPercent() == 60)
	        {
	        	if(bluetoothAddress != null ){
	            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	            try
	            {
                	if(bluetoothAdapter != null)
                    {
                    	Log.i("bluetooth","adapter != null");
                    	bluetoothAdapter.getProfileProxy(this, mateListener, BluetoothProfile.HID_HOST);	
                    }else{
                    	Log.i("bluetooth","adapter == null");
                    }
	            }
	            catch(Exception e)
	            {
	            	Log.i("bluetooth","MSG_ID_SHOW_BT_MATE_FALSE_DIALOG onResume inputDeviceDetectlistener exception "+e.toString());
	                bluetoothAddress = null;
	                handler.sendEmptyMessageDelayed(279, 500);         	
	            }	
	        	}else{
	        		handler.sendEmptyMessageDelayed(279, 500);
	        	}
	        }
	    } else
	        if(resumePending)
	        {
	            resumePending = false;
	            // At 90 percent, message 291 is posted after one second; at any other percent the
	            // cleared flag has no effect.
	            if(indicationView.getPercent() == 90)
	                handler.sendEmptyMessageDelayed(291, 1000L);
	        }
	}
	

	
	/**
	 * cancelAll removes every notification this app has posted, including the ongoing one with id
	 * 4119 from showMsgInNotification; failures are only printed.
	 */
	public void cancelMsgInNotification()
    {
        try
        {
            if(notificationManager != null)
                notificationManager.cancelAll();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
	
	
	/**
	 * Replaces any running status timer. RenverelStatusTask runs at once and then every 2000 ms
	 * on the timer's own thread, not the UI thread. It is cancelled in onDestroy, not in onStop.
	 */
	public void startStatusDetection() {
		if(statusTimer != null)
		statusTimer.cancel();
        statusTimer = new Timer();
        statusTimer.schedule(new RenverelStatusTask(this), 0L, 2000L);
		
	}
	

	/**
	 * Cancels the pending StartDelayTask, so if the activity stops within two seconds of onStart,
	 * the task waits for the next onStart. The status timer keeps running.
	 */
	public void onStop()
    {
        super.onStop();
        if(startTimer != null)
        {
            startTimer.cancel();
            startTimer = null;
        }
    }

	/**
	 * Recorded before calling super so that handleStatusMessage, which may run while focus
	 * changes, sees the current value.
	 */
	public void onWindowFocusChanged(boolean hasFocus)
    {
        windowFocused = hasFocus;
        super.onWindowFocusChanged(hasFocus);
    }
	
	/**
	 * The first back press (repeat count 0) is consumed, so back does not close the screen through
	 * this path; other keys and repeated back events go to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
			return true;
		else
			return super.onKeyDown(keyCode, event);
	}
	
    /**
     * Dispatches on the percent the indicator has reached when its animation ends. At 30, message
     * 275 or 276 depending on the Bluetooth status; at 60, Wi-Fi is turned on if it is off, and
     * message 297 is sent even if that throws. Any other percent does nothing.
     */
    public void animationEnd(Animation anim) {
		switch (indicationView.getPercent()) {
        case 30:
            if(CommonUtils.getBluetoothStatus())
			    handler.sendEmptyMessage(275);
            else
            	handler.sendEmptyMessage(276);
            break;
        case 60:
        	try {
    			if(!CommonUtils.isWifiEnable(this)){
    				CommonUtils.setWifiEnable(this,true);
    			}
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
        	handler.sendEmptyMessage(297);
        	break;
        // Message 308 acts as a 15 s timeout: an "MHI" or "MHC" status arriving in time removes it
        // in handleStatusMessage. Message 289 follows after one second.
        case 90:
        	handler.sendEmptyMessageDelayed(308, 15 * 1000);
            handler.sendEmptyMessageDelayed(289, 1000);
            break;
        case 100:
        	handler.sendEmptyMessage(304);
        	break;
        }
	}
	
	
	/**
	 * The ongoing flag keeps the notification in place until cancelMsgInNotification clears it. If
	 * notificationManager is null, the resulting exception is caught and printed, and no
	 * notification appears.
	 */
	public void showMsgInNotification()
    {
        try
        {
            Notification notification = new Notification();
            notification.icon = R.drawable.renverel_app_icon;
            notification.tickerText = getString(R.string.app_name);
            notification.when = System.currentTimeMillis();
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            notification.setLatestEventInfo(this, getString(R.string.app_name), getString(R.string.app_running_background), null);
            notificationManager.notify(4119, notification);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
	/**
	 * Handles one status string from the device side. The status must not be null, and strings not
	 * matched below are ignored. Each branch first removes pending handler messages that the new
	 * status replaces, then reacts.
	 */
	public static void handleStatusMessage(RenverelHomeActiviy activity, String status)
    {
        Log.e("xxx", status + "<=========");
        // "MHI" and "MHC" both cancel the pending 308 timeout and 290; they differ only in whether
        // 291 or 311 follows.
        if(status.equals("MHI"))
        {
            activity.handler.removeMessages(308);
            activity.handler.removeMessages(290);
            activity.handler.sendEmptyMessage(291);
        } else
        if(status.equals("MHC"))
        {
            activity.handler.removeMessages(308);
            activity.handler.removeMessages(290);
            activity.handler.sendEmptyMessage(311);
        } else
        if(status.equals("MSI"))
        {
        	activity.handler.removeMessages(292);
            if(activity.bluetoothService != null)
            {
                Log.e("xxx", "=========> MSy");
                // Each acknowledgement is sent only while the service is bound; before binding
                // completes it is skipped, not queued.
                activity.bluetoothService.passParams("MSy", (byte)77);
            }
            if(!activity.mateStarted)
            {
                if(activity.firstSignal)
                {
                    activity.firstSignal = false;
                    activity.handler.sendEmptyMessage(313);
                } else
                if(!activity.resumePending && activity.windowFocused)
                {
                    activity.retryCount++;
                    if(activity.retryCount < 12)
                    {
                        if(activity.retryCount == 1)
                            activity.indicationView.startSlowAnimation(100);
                        activity.handler.sendEmptyMessageDelayed(291, 1000L);
                    } else
                    {
                        activity.retryCount = 0;
                        activity.handler.removeMessages(291);
                        activity.handler.sendEmptyMessage(296);
                        activity.handler.sendEmptyMessageDelayed(310, 100L);
                    }
                }
            } else
            {
                // After "MSC", an "MSI" marks mirroring as active. Only while the indicator is
                // between 90 and 99 does it post 310 after 100 ms and 295 after 500 ms, and
                // hdmiConnected is cleared only if an HDMI guide dialog is held.
                activity.mirrorActive = true;
                int percent = activity.indicationView.getPercent();
                if(percent >= 90 && percent < 100)
                {
                    if(activity.hdmiGuideDialog != null)
                    {
                        activity.hdmiConnected = false;
                    }
                    activity.handler.sendEmptyMessageDelayed(295, 500L);
                    activity.handler.sendEmptyMessageDelayed(310, 100L);
                }
            }
        } else
        if(status.equals("MSC"))
        {
            activity.handler.removeMessages(292);
            activity.mateStarted = true;
            if(activity.bluetoothService != null)
            {
                Log.e("xxx", "=========> MSy");
                activity.bluetoothService.passParams("MSy", (byte)77);
            }
            activity.handler.sendEmptyMessage(293);
        } else
        if(status.equals("MMC"))
        {
            activity.handler.removeMessages(294);
            activity.hdmiConnected = false;
            if(activity.bluetoothService != null)
            {
                Log.e("xxx", "=========> Mmy");
                activity.bluetoothService.passParams("Mmy", (byte)77);
            }
            activity.resetDialogs();
            activity.handler.sendEmptyMessage(288);
        } else
        if(status.equals("MMN"))
        {
            activity.handler.removeMessages(294);
            activity.hdmiConnected = true;
            if(activity.bluetoothService != null)
            {
                Log.e("xxx", "=========> Mmn");
                activity.bluetoothService.passParams("Mmn", (byte)77);
            }
            activity.dismissDialogsExcept(activity.hdmiGuideDialog);
            // The guide is built only when none is held; it cannot be cancelled or closed from
            // outside, so tapping its image, handled by DismissDialogAndReleaseImageClickListener,
            // is the only way out. Message 310 is posted only when a new guide is shown.
            if(activity.hdmiGuideDialog == null)
            {
                activity.hdmiGuideDialog = new Dialog(activity, R.style.dialog);
                LinearLayout dialogView = (LinearLayout)LayoutInflater.from(activity).inflate(R.layout.renverel_guide_dialog, null);
                final ImageView guideImg = (ImageView)dialogView.findViewById(R.id.iv_hdmi_dialog);
                guideImg.setOnClickListener(new DismissDialogAndReleaseImageClickListener(activity,guideImg));
                activity.hdmiGuideDialog.setContentView(dialogView);
                activity.hdmiGuideDialog.setCancelable(false);
                activity.hdmiGuideDialog.setCanceledOnTouchOutside(false);
                activity.hdmiGuideDialog.show();
                activity.handler.sendEmptyMessageDelayed(310, 100L);
            }
        }
    }

	/**
	 * Shows the number without a percent sign; 45 displays as "45".
	 */
	public void setTextView(int percent) {
		percentView.setText("" + percent);
	}
	
	/**
	 * Only request code 10001 is handled. RESULT_OK sends 275 at once, and any other result posts
	 * 277 after two seconds; other request codes are ignored after the call to super.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode)
        {
        case 10001: 
        	if(resultCode==RESULT_OK){
        		handler.sendEmptyMessage(275);
        	}else{
        		
            	handler.sendEmptyMessageDelayed(277,2000);
        	}
            break;

        }
    }
	
	/**
	 * The finish broadcast goes out before finish, so listeners for that action are told even
	 * though this activity's own teardown happens later in onDestroy.
	 */
	public void finishHomeActivity()
    {
        Intent intent = new Intent("com.caractivity.finish");
        sendBroadcast(intent);
        finish();
    }
	
	
	/**
	 * Only broadcasts the action; nothing in this class starts an activity, so what happens
	 * depends on the receivers of "com.caractivity".
	 */
	public void startCarActivity()
    {
         Intent intent = new Intent("com.caractivity");
         sendBroadcast(intent);
    }

	/**
	 * Returns the flow to its starting values: dialogs dropped, counters and flags cleared, status
	 * views hidden, the indicator at 0, and the shared message and address emptied. A new HID_HOST
	 * proxy is requested, and message 273 is posted after 500 ms. lastState, the timers, the link
	 * proxy manager and the bound service are left as they are.
	 */
	public void restart() {
	    resetDialogs();
        mhQueryCount = 0;
        msQueryCount = 0;
        stateCode = 0;
        mmQueryCount = 0;
        retryCount = 0;
        inputDialogNotShown = true;
        btResumePending = false;
        resumePending = false;
        mateStarted = false;
        firstSignal = true;
        hdmiConnected = false;
        mirrorActive = false;
        mhlActive = false;
        linkLost = false;
        connecting = false;
        connectInterrupted = false;
        sweptTo100 = false;
        sweptTo90 = false;
        sweptTo30 = false;
        sweptTo60 = false;
        btConnectView.setVisibility(View.GONE);
        mateConnectView.setVisibility(View.GONE);
        hdmiConnectView.setVisibility(View.GONE);
        indicationView.init(0);
        
        pendingMessage = "";
        bluetoothAddress = null;
        try
        {
            if(bluetoothAdapter != null)
            {
                bluetoothAdapter.getProfileProxy(this, inputDeviceListener, BluetoothProfile.HID_HOST);	
            }
        }
        catch(Exception e)
        {
            bluetoothAddress = null;
        }
        
        handler.sendEmptyMessageDelayed(273, 500);	
	}

	/**
	 * The static accessors below let the helper listeners, tasks and handler reach this activity's
	 * private state. Flags with a mark method only go from false to true through it, and the clear
	 * methods null a dialog field without dismissing the dialog.
	 */
	public static TextView getBtConnectView(RenverelHomeActiviy instance){
		return instance.btConnectView;
	}

	public static TextView getHdmiConnectView(RenverelHomeActiviy instance){
		return instance.hdmiConnectView;
	}
	
	public static TextView getMateConnectView(RenverelHomeActiviy instance){
		return instance.mateConnectView;
	}
	public static Handler getHandler(RenverelHomeActiviy instance){
		return instance.handler;
	}
	
	public static RenverelIndicationview getIndicationView(RenverelHomeActiviy instance){
		return instance.indicationView;
	}
	
	public static Dialog getMhlConnectedDialog(RenverelHomeActiviy instance){
		return instance.mhlConnectedDialog;
	}
	
	/**
	 * Drops the reference only; a dialog still on screen stays visible and can no longer be
	 * reached through dismissDialogsExcept.
	 */
	public static void clearMhlConnectedDialog(RenverelHomeActiviy instance,Dialog dialog){
		instance.mhlConnectedDialog=null;
	}
	
	public static int getMhQueryCount(RenverelHomeActiviy instance){
		return instance.mhQueryCount;
	}
	
	public static void setMhQueryCount(RenverelHomeActiviy instance,int value){
		instance.mhQueryCount=value;
	}
	
	public static Dialog getConnectTimeoutDialog(RenverelHomeActiviy instance){
		return instance.connectTimeoutDialog;
	}
	
	public static void clearConnectTimeoutDialog(RenverelHomeActiviy instance,Dialog dialog){
		instance.connectTimeoutDialog=null;
	}
	public static boolean getLinkLost(RenverelHomeActiviy instance){
		return instance.linkLost;
	}
	
	/**
	 * linkLost is set to true only here and set back to false only in restart.
	 */
	public static void markLinkLost(RenverelHomeActiviy instance,boolean value){
		instance.linkLost=true;
	}
	
	public static BluetoothService getBluetoothService(RenverelHomeActiviy instance){
		return instance.bluetoothService;
	}
	
	public static boolean getConnectInterrupted(RenverelHomeActiviy instance){
		return instance.connectInterrupted;
	}
	
	public static void markConnectInterrupted(RenverelHomeActiviy instance,boolean value){
		instance.connectInterrupted=true;
	}
	
	public static boolean getConnecting(RenverelHomeActiviy instance){
		return instance.connecting;
	}
	
	/**
	 * Unlike the mark methods, this stores whichever value is passed, so connecting can be turned
	 * off without a restart.
	 */
	public static void setConnecting(RenverelHomeActiviy instance,boolean value){
		instance.connecting=value;
	}
	
	public static Dialog getMateFalseDialog(RenverelHomeActiviy instance){
		return instance.mateFalseDialog;
	}
	
	public static void clearMateFalseDialog(RenverelHomeActiviy instance,Dialog dialog){
		instance.mateFalseDialog=null;
	}
	
	public static int getMsQueryCount(RenverelHomeActiviy instance){
		return instance.msQueryCount;
	}
	
	public static void setMsQueryCount(RenverelHomeActiviy instance,int value){
		instance.msQueryCount=value;
	}
	
	public static boolean getSweptTo30(RenverelHomeActiviy instance){
		return instance.sweptTo30;
	}
	
	public static void markSweptTo30(RenverelHomeActiviy instance,boolean value){
		instance.sweptTo30=true;
	}
	
	public static int getStateCode(RenverelHomeActiviy instance){
		return instance.stateCode;
	}
	
	public static void setStateCode(RenverelHomeActiviy instance,int value){
		instance.stateCode=value;
	}
	
	public static boolean getInputDialogNotShown(RenverelHomeActiviy instance){
		return instance.inputDialogNotShown;
	}
	
	public static Dialog getBtInputDialog(RenverelHomeActiviy instance){
		return instance.btInputDialog;
	}
	
	public static void clearBtInputDialog(RenverelHomeActiviy instance,Dialog dialog){
		instance.btInputDialog=null;
	}
	
	
	public static void setBluetoothAddress(RenverelHomeActiviy instance,String value){
		instance.bluetoothAddress=value;
	}
	
	public static String getBluetoothAddress(RenverelHomeActiviy instance){
		return instance.bluetoothAddress;
	}
	
	/**
	 * Static: the value outlives any one activity instance until restart or a later call replaces
	 * it.
	 */
	public static void setPendingMessage(String value){
		pendingMessage=value;
	}
	
	public static String getPendingMessage(){
		return pendingMessage;
	}
	
	/**
	 * Consumed by the next onResume, and acted on only if the indicator is then at 60 percent.
	 */
	public static void markBtResumePending(RenverelHomeActiviy instance,boolean value){
		instance.btResumePending=true;
	}
	
	public static Dialog getBtDialog(RenverelHomeActiviy instance){
		return instance.btDialog;
	}
	
	public static BluetoothAdapter getBluetoothAdapter(RenverelHomeActiviy instance){
		return instance.bluetoothAdapter;
	}
	
	public static boolean getSweptTo90(RenverelHomeActiviy instance){
		return instance.sweptTo90;
	}
	
	public static void markSweptTo90(RenverelHomeActiviy instance,boolean value){
		instance.sweptTo90=true;
	}
	
	public static Dialog getSettingGuideDialog(RenverelHomeActiviy instance){
		return instance.settingGuideDialog;
	}
	
	public static void clearSettingGuideDialog(RenverelHomeActiviy instance,Dialog dialog){
		instance.settingGuideDialog=null;
	}
	
	public static int getMmQueryCount(RenverelHomeActiviy instance){
		return instance.mmQueryCount;
	}
	
	public static LinkProxyManger getLinkProxyManager(RenverelHomeActiviy instance){
		return instance.linkProxyManager;
	}

	public static boolean getWindowFocusedFlag(RenverelHomeActiviy instance){
		return instance.windowFocused;
	}
	public static int getLastState(RenverelHomeActiviy instance){
		return instance.lastState;
	}
	
	public static void setLastState(RenverelHomeActiviy instance,int value){
		instance.lastState=value;
	}
	
	public static String getReasonExtra(RenverelHomeActiviy instance){
		return instance.reasonExtra;
	}
	
	public static BluetoothProfile.ServiceListener getA2dpListener(RenverelHomeActiviy instance){
		return instance.a2dpListener;
	}
	
	public static void setA2dpProfile(RenverelHomeActiviy instance,BluetoothProfile value){
		instance.a2dpProfile=value;
	}
	public static String getHomeKeyExtra(RenverelHomeActiviy instance){
		return instance.homeKeyExtra;
	}
	
	public static Dialog getPairingFailedDialog(RenverelHomeActiviy instance){
		return instance.pairingFailedDialog;
	}

	public static void clearPairingFailedDialog(RenverelHomeActiviy instance,Dialog dialog){
		instance.pairingFailedDialog=null;
	}
	
	public static Dialog getDisconnectedDialog(RenverelHomeActiviy instance){
		return instance.disconnectedDialog;
	}

	public static void clearDisconnectedDialog(RenverelHomeActiviy instance,Dialog dialog){
		instance.disconnectedDialog=null;
	}
	
	public static void markSweptTo60(RenverelHomeActiviy instance,boolean value){
		instance.sweptTo60=true;
	}
	
	public static boolean getSweptTo60(RenverelHomeActiviy instance){
		return instance.sweptTo60;
	}
	
	public static void markSweptTo100(RenverelHomeActiviy instance,boolean value){
		instance.sweptTo100=true;
	}
	public static boolean getSweptTo100(RenverelHomeActiviy instance){
		return instance.sweptTo100;
	}

	/**
	 * Consumed by onResume at 90 percent; until then it also blocks the "MSI" retry count.
	 */
	public static void markResumePending(RenverelHomeActiviy instance,boolean value){
		instance.resumePending=true;
	}
	
	public static boolean getMirrorActive(RenverelHomeActiviy instance){
		return instance.mirrorActive;
	}
	
	/**
	 * Sets hdmiConnected to false, the same state "MMC" leaves.
	 */
	public static void resetHdmiConnected(RenverelHomeActiviy instance,boolean value){
		instance.hdmiConnected=false;
	}
	
	public static String getRecentAppsExtra(RenverelHomeActiviy instance){
		return instance.recentAppsExtra;
	}
	
	public static void clearBtDialog(RenverelHomeActiviy instance,Dialog dialog){
		instance.btDialog=null;
	}
	
	public static void setLinkProxyManager(RenverelHomeActiviy instance,LinkProxyManger value){
		instance.linkProxyManager=value;
	}
	
	public static void setInputDeviceProfile(RenverelHomeActiviy instance,BluetoothProfile value){
		instance.inputDeviceProfile=value;
	}
	
	public static void setMmQueryCount(RenverelHomeActiviy instance,int value){
		instance.mmQueryCount=value;
	}
	
	public static Dialog getExitDialog(RenverelHomeActiviy instance){
		return instance.exitDialog;
	}
	
	public static void clearExitDialog(RenverelHomeActiviy instance,Dialog dialog){
		instance.exitDialog=null;
	}
	
	public static Dialog getHdmiGuideDialog(RenverelHomeActiviy instance){
		return instance.hdmiGuideDialog;
	}
	
	public static void clearHdmiGuideDialog(RenverelHomeActiviy instance,Dialog dialog){
		instance.hdmiGuideDialog=null;
	}
	
	public static void setBluetoothService(RenverelHomeActiviy instance,BluetoothService value){
		instance.bluetoothService=value;
	}
	
	public static void setMhlActive(RenverelHomeActiviy instance,boolean value){
		instance.mhlActive=value;
	}
	
	public static boolean getMhlActive(RenverelHomeActiviy instance){
		return instance.mhlActive;
	}

	public static boolean getHdmiConnected(RenverelHomeActiviy instance){
		return instance.hdmiConnected;
	}

	/**
	 * Static wrapper so that helper classes can use the private dismissal with a dialog to keep,
	 * or null to close all.
	 */
	public static void dismissDialogsExcept(RenverelHomeActiviy instance,Dialog dialog){
		instance.dismissDialogsExcept(dialog);
	}

	/**
	 * Drops the reference without cancelling, so a later onStop does not cancel the task.
	 */
	public static void clearStartTimer(RenverelHomeActiviy instance,Timer timer){
		instance.startTimer=null;
	}
	
		
	// ----------------------------------module of Bluetooth -------------------------------------------
	public static void showBackDialog(RenverelHomeActiviy activity) {
        View.OnClickListener positiveListener = new ResetAndNotifyClickListener(activity);
		boolean btConnected=false;
        if(activity.inputDeviceProfile!=null)
        {
        	List<BluetoothDevice> connectedInputDevices = activity.inputDeviceProfile.getConnectedDevices();
    		// The loop only detects a non-empty list; a single connected device is enough.
    		if(connectedInputDevices!=null&&connectedInputDevices.size()>0){
    			for(BluetoothDevice device:connectedInputDevices)
    			{
    				btConnected=true;
    				break;
    			}
    		}
        }
    		
        if(btConnected||!activity.inputDialogNotShown)
        {
            activity.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if(activity.bluetoothAdapter != null)
                activity.bluetoothAdapter.disable();
            positiveListener = new ResetAndRestartClickListener(activity);
        }
        ResetAndFinishClickListener negativeListener = new ResetAndFinishClickListener(activity);
        // Stored in exitDialog so dismissDialogsExcept and resetDialogs can close it.
        activity.exitDialog = DialogUtils.showCommonDialog(activity, R.string.back_dialog_title, R.string.back_dialog_message, positiveListener, negativeListener);
    }

	/**
	 * Sized from the guide picture dimensions. The dialog cannot be cancelled, so only its confirm
	 * button, handled by DismissOtherDialogAndNotifyClickListener, closes it. The field is
	 * replaced without dismissing any earlier guide.
	 */
	public static void showSettingGuideDialog(RenverelHomeActiviy activity) {
        activity.settingGuideDialog = new Dialog(activity, R.style.dialog);
        RelativeLayout dialogView = (RelativeLayout)LayoutInflater.from(activity).inflate(R.layout.miracast_setting_guide_dialog, null);
        TextView btn = (TextView)dialogView.findViewById(R.id.btn_confirm);
        btn.setOnClickListener(new DismissOtherDialogAndNotifyClickListener(activity));
        int width = (int)activity.getResources().getDimension(R.dimen.guide_pic_width);
        int height = (int)activity.getResources().getDimension(R.dimen.guide_pic_height);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        activity.settingGuideDialog.setContentView(dialogView, layoutParams);
        activity.settingGuideDialog.setCancelable(false);
        activity.settingGuideDialog.setCanceledOnTouchOutside(false);
        activity.settingGuideDialog.show();
    }
	
	/**
	 * Both buttons close this dialog; one restarts the flow and the other finishes, as their
	 * listener names indicate.
	 */
	public static void showBtDialog(RenverelHomeActiviy activity) {
        View.OnClickListener positiveListener = new DismissAndRestartClickListener(activity);
        View.OnClickListener negativeListener = new DismissAndFinishClickListener(activity);
        activity.btDialog = DialogUtils.showCommonDialog(activity, R.string.back_dialog_title, R.string.bt_dialog_message, positiveListener, negativeListener);
    }
	
	
	/**
	 * Held in mhlConnectedDialog until dismissDialogsExcept closes it while showing or
	 * clearMhlConnectedDialog drops it.
	 */
	public static void  showMhlConnectedDialog(RenverelHomeActiviy activity){
        ClearStatusAndRestartClickListener positiveListener = new ClearStatusAndRestartClickListener(activity);
        ClearStatusAndFinishClickListener negativeListener = new ClearStatusAndFinishClickListener(activity);
        activity.mhlConnectedDialog = DialogUtils.showCommonDialog(activity, R.string.back_dialog_title, R.string.msg_mhl_connected, positiveListener, negativeListener);
		
	}

	
	
	/**
	 * Shares the common title; the listener pair decides between restarting the flow and
	 * finishing.
	 */
	public static void showPairingFailedDialog(RenverelHomeActiviy activity) {
        ClearBluetoothAndRestartClickListener positiveListener = new ClearBluetoothAndRestartClickListener(activity);
        ClearBluetoothAndFinishClickListener negativeListener = new ClearBluetoothAndFinishClickListener(activity);
        activity.pairingFailedDialog = DialogUtils.showCommonDialog(activity, R.string.back_dialog_title, R.string.msg_bluetooth_pairing_failed, positiveListener, negativeListener);
    }
	
	/**
	 * Clearing inputDialogNotShown makes a later back dialog disable Bluetooth and restart. Only
	 * restart sets it back to true.
	 */
	public static void showBtInputDialog(RenverelHomeActiviy activity) {
        // Any long toast is cancelled before the dialog opens.
        activity.cancelLongTimeToast();
        activity.inputDialogNotShown = false;
        // The dialog cannot be cancelled and uses the guide picture dimensions, so only the
        // confirm button, handled by DismissDialogAndNotifyClickListener, closes it.
        activity.btInputDialog = new Dialog(activity, R.style.dialog);
        RelativeLayout dialogView = (RelativeLayout)LayoutInflater.from(activity).inflate(R.layout.bt_input_dialog, null);
        TextView btn = (TextView)dialogView.findViewById(R.id.btn_confirm);
        btn.setOnClickListener(new DismissDialogAndNotifyClickListener(activity));
        int width = (int)activity.getResources().getDimension(R.dimen.guide_pic_width);
        int height = (int)activity.getResources().getDimension(R.dimen.guide_pic_height);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        activity.btInputDialog.setContentView(dialogView, layoutParams);
        activity.btInputDialog.setCancelable(false);
        activity.btInputDialog.setCanceledOnTouchOutside(false);
        activity.btInputDialog.show();
    }
	
	
	/**
	 * Held in disconnectedDialog, which is dropped by resetDialogs or clearDisconnectedDialog.
	 */
	public static void showDisconnectedDialog(RenverelHomeActiviy activity) {
        ClearBoundAndRestartClickListener positiveListener = new ClearBoundAndRestartClickListener(activity);
        ClearBoundAndFinishClickListener negativeListener = new ClearBoundAndFinishClickListener(activity);
        activity.disconnectedDialog = DialogUtils.showCommonDialog(activity, R.string.back_dialog_title, R.string.msg_mirrircast_disconnected, positiveListener, negativeListener);
    }
	
	/**
	 * Stored so that dismissDialogsExcept can close it when another dialog takes over.
	 */
	public static void showConnectTimeoutDialog(RenverelHomeActiviy activity) {
        ResetBluetoothAndRestartClickListener positiveListener = new ResetBluetoothAndRestartClickListener(activity);
        ResetBluetoothAndFinishClickListener negativeListener = new ResetBluetoothAndFinishClickListener(activity);
        activity.connectTimeoutDialog = DialogUtils.showCommonDialog(activity, R.string.back_dialog_title, R.string.connect_timeout_dialog_message, positiveListener, negativeListener);
    }
	
	/**
	 * The positive listener clears state and posts a delayed message, continuing in place, while
	 * the negative one finishes.
	 */
	public static void showMateFalseDialog(RenverelHomeActiviy activity) {
        ClearAndDelayedNotifyClickListener positiveListener = new ClearAndDelayedNotifyClickListener(activity);
        ClearStateAndFinishClickListener negativeListener = new ClearStateAndFinishClickListener(activity);
        activity.mateFalseDialog = DialogUtils.showCommonDialog(activity, R.string.back_dialog_title, R.string.miracast_mate_false_dialog_message, positiveListener, negativeListener);
    }
}
