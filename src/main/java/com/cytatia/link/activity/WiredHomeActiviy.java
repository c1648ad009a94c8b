/*
 * Runs a staged wired-link setup screen whose progress indicator advances through 30, 60, 90 and
 * 100 percent as Bluetooth, an input device, a peer ("mate") and HDMI come up. onCreate wires the
 * views, registers one receiver for HDMI plug, ACL connect/disconnect, adapter state and
 * close-system-dialogs broadcasts, starts an HID host scan and calls doAction, which posts message
 * 273 and binds BluetoothService. Each time the indicator's animation ends, animationEnd posts a
 * numbered message to the HomeHandler based on the percent reached and the current link state, and
 * that handler drives the next step. Helper classes receive the activity and read or change its
 * private flags, dialogs and views through the static accessors at the end. onDestroy closes the
 * dialogs, receiver, detection timer, profile proxy and service in turn.
 */
package com.cytatia.link.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renverel.link.R;
import com.renverel.link.utils.DialogUtils;
import com.cytatia.link.ApplicationEx;
import com.cytatia.link.LinkProxyManger;
import com.cytatia.link.Util;
import com.renverel.link.service.BluetoothService;
import com.renverel.link.utils.RecycleUtils;
import com.cytatia.link.widget.WiredIndicationview;
import com.cytatia.link.widget.WiredIndicationview.IndicationviewInterface;

import java.util.Iterator;
import java.util.List;
import java.util.Timer;

import unnamed.BackClickListener;
import unnamed.BluetoothExitListener;
import unnamed.BluetoothProfileListener;
import unnamed.BluetoothResetExitListener;
import unnamed.BluetoothResetRestartListener;
import unnamed.BluetoothRestartListener;
import unnamed.BluetoothRetryListener;
import unnamed.BluetoothServiceConnection;
import unnamed.ConnectionExitListener;
import unnamed.ConnectionRestartListener;
import unnamed.DialogDismissListener;
import unnamed.DialogExitListener;
import unnamed.DialogRestartListener;
import unnamed.HdmiExitListener;
import unnamed.HdmiRestartListener;
import unnamed.HomeHandler;
import unnamed.LinkScanCallback;
import unnamed.RetryConnectionListener;
import unnamed.StartupTimerTask;
import unnamed.StatusBroadcastReceiver;
import unnamed.StatusDetectionTask;
import unnamed.ViewToast;

/**
 * Implements IndicationviewInterface so that WiredIndicationview can call animationEnd back;
 * onCreate registers this with setCallback before the first step is posted.
 */
public class WiredHomeActiviy extends Activity implements IndicationviewInterface{
    
    /**
     * Set through markResumeCheckPending and read once by the next onResume, which clears it
     * before acting, so one mark triggers at most one check; restart also clears it.
     */
    private boolean resumeCheckPending = false;
    private boolean linkLost = false;
    private boolean connectInterrupted = false;
    private boolean connecting = false;
    private boolean windowFocused = false;
    private boolean mateNotified = false;
    /**
     * The four sweptTo flags are set to true by their mark accessors and read through the is
     * accessors; only restart sets them back to false.
     */
    private boolean sweptTo30 = false;
    private boolean sweptTo100 = false;
    private boolean sweptTo60 = false;
    private boolean sweptTo90 = false;
    /**
     * Stays true until showBtInputDialog runs. While it is false, showDisconnectDialog disables
     * the adapter and offers a restart instead of a retry. restart sets it back to true.
     */
    private boolean inputDialogNotShown = true;
    
    private boolean hdmiConnected = false;
    /**
     * Lets showHdmiGuideDialog build its dialog once per cycle; restart makes it true again.
     */
    private boolean guideNotShown = true;
    
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothProfile bluetoothProfile;
    
    /**
     * All stage changes in this class are posted here as numbered messages, so each step runs on a
     * later pass of the handler's looper rather than inside the caller.
     */
    private Handler messageHandler = new HomeHandler(this);
    
    private TextView percentView;
    private TextView backView;
    private WiredIndicationview indicationView;
    private ImageView titleIcon;
    private TextView btConnectView;
    private TextView mateConnectView;
    private TextView hdmiConnectView;

    private Intent serviceIntent;
    /**
     * Bound in doAction. releaseService unbinds it and then sets it to null, so a second
     * releaseService call skips unbindService; Android throws IllegalArgumentException for a
     * connection that is no longer registered.
     */
    private ServiceConnection serviceConnection = new BluetoothServiceConnection(this);
    private BroadcastReceiver stateReceiver = new StatusBroadcastReceiver(this);
    /**
     * Passed to getProfileProxy in onResume; the HID host proxy kept in bluetoothProfile is closed
     * again in onDestroy.
     */
    private BluetoothProfile.ServiceListener profileListener = new BluetoothProfileListener(this);

    /**
     * One-shot timer scheduled 2000 ms after each onStart and cancelled in onStop.
     */
    private Timer startupTimer = null;
    /**
     * Repeating timer, started by startBluetoothAndHdmiStatusDetection, cancelled in onDestroy.
     */
    private Timer detectionTimer = null;
    
    /**
     * Static, so one value is shared by all instances of this activity and survives its recreation
     * within the same process.
     */
    private static String sLabel = "";
    private int wmQueryCount = 0;
    private Dialog btDialog;
    private BluetoothService bluetoothService;

    /**
     * The three strings are exposed through static getters for code outside this class;
     * ACTION_CLOSE_SYSTEM_DIALOGS, registered in onCreate, is the broadcast that carries a reason
     * extra.
     */
    private String homeKeyName = "homekey";
    private String reasonKey = "reason";
    private String recentAppsKey = "recentapps";
    private Dialog hdmiDialog;
    private Dialog btInputDialog;
    private Dialog pairingFailedDialog;
    private Dialog connectTimeoutDialog;
    private Dialog disconnectDialog;
    
    /**
     * Read and written through the static accessors; restart resets it to 0.
     */
    private int progressValue = 0;

    private static final String TAG = "xxx";
    /**
     * Null means no device is recorded; animationEnd at 90 and onResume at 60 branch on it, and
     * restart and a failed proxy request in onResume set it back to null.
     */
    private String connectedAddress = null;
    private Dialog hdmiConnectDialog;
    /**
     * At most one long toast is kept: showLongTimeToast cancels the previous one before creating
     * the next.
     */
    private Toast longToast;
    
    private Dialog hdmiGuideDialog = null;

    /**
     * Stays null if the system service lookup throws; every use checks for null first.
     */
    private NotificationManager notificationManager;
    private LinkProxyManger linkProxyManager;
    
    @Override
    public void animationEnd(Animation animation) {
        // Percents other than 30, 60, 90 and 100 post nothing. For example, on reaching 30 with
        // Bluetooth reported on, message 274 is posted; with it off, 275.
        switch (indicationView.getPercent()){
        case 30:
            if (Util.getBluetoothStatus()) {
                messageHandler.sendEmptyMessage(274);
            } else {
                messageHandler.sendEmptyMessage(275);
            }
            return;
        case 60:
            messageHandler.sendEmptyMessage(281);
            return;
        case 90:
            // At 90, nothing is posted unless Bluetooth is on and a device address is known;
            // hdmiConnected then chooses between 310 and 290.
            if (Util.getBluetoothStatus() && connectedAddress != null) {
                if (hdmiConnected){
                    messageHandler.sendEmptyMessage(310);
                } else {
                    messageHandler.sendEmptyMessage(290);
                }
            }
            return;
        case 100:
            this.messageHandler.sendEmptyMessage(304);
            return;
        }
    }

    /**
     * Only cancels; the field keeps the toast, unlike dismissOtherDialogs, which also sets it to
     * null.
     */
    public void cancelLongTimeToast() {
        if (this.longToast != null)
            this.longToast.cancel();
    }
    
    /**
     * Message 273 is queued before the bind call, but it runs only after the current code returns,
     * so its handler sees the bind already requested. restart posts the same message without
     * binding again.
     */
    public void doAction() {
        messageHandler.sendEmptyMessage(273);
        bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10001 is handled. RESULT_OK posts 274 at once; any other result posts
        // 276 after 2000 ms.
        switch (requestCode) {
        case 10001:
            if (resultCode == RESULT_OK) {
                messageHandler.sendEmptyMessage(274);
            } else {
                messageHandler.sendEmptyMessageDelayed(276,2000);
            }
            return;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApplicationEx.getInstance().addActivity(this);
        // Must come before setContentView; Android throws AndroidRuntimeException if a window
        // feature is requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wired_home_activity);

        //主页面显示进度的TextView控件
        percentView = (TextView)findViewById(R.id.wired_percent);
        //主页面显示Back的TextView控件
        backView = (TextView)findViewById(R.id.wired_back);
        indicationView = (WiredIndicationview)findViewById(R.id.wired_indicationview);
        indicationView.setCallback(this);
        titleIcon = (ImageView)findViewById(R.id.wired_title_icon);
        // INVISIBLE keeps the icon's space in the layout, unlike GONE.
        titleIcon.setVisibility(View.INVISIBLE);
        btConnectView = (TextView)findViewById(R.id.wired_bt_connect);
        mateConnectView = (TextView)findViewById(R.id.wired_mate_connect);
        hdmiConnectView = (TextView)findViewById(R.id.wired_htmi_connect);
        serviceIntent = new Intent(this,BluetoothService.class);
        backView.setOnClickListener(new BackClickListener(this));
        
        // One receiver serves all five actions; it is unregistered in onDestroy, since a receiver
        // left registered past destruction is reported as leaked.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.HDMI_PLUGGED");
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(stateReceiver, filter);
        
        Util.setPointerMaxSpeed(this);
        try {
            // Any exception leaves notificationManager null, which turns showMsgInNotification and
            // cancelNotifications into no-ops.
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        } catch (Exception e) {
            notificationManager = null;
        }
        // getDefaultAdapter returns null on hardware without Bluetooth; the value is passed on to
        // LinkProxyManger unchecked.
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        this.linkProxyManager = new LinkProxyManger(this, bluetoothAdapter);
        this.linkProxyManager.startScan(BluetoothProfile.HID_HOST, new LinkScanCallback(this));
        // Runs last, after the views, receiver and proxy manager exist, so the first handler
        // message finds them in place.
        doAction();
    }

    protected void onDestroy() {
        super.onDestroy();
        // Dialogs are dismissed while the window is still attached; a dialog left showing when its
        // activity is destroyed is reported as a leaked window.
        resetDialogs();
        cancelNotifications();
        if (stateReceiver != null){
            unregisterReceiver(stateReceiver);
        }
        if (detectionTimer != null){
            detectionTimer.cancel();
        }
        // Closes the HID host proxy that onResume may have requested, then sets the field to null
        // so the proxy is not closed twice.
        if (bluetoothProfile != null){
            bluetoothAdapter.closeProfileProxy(BluetoothProfile.HID_HOST, bluetoothProfile);
            bluetoothProfile = null;
        }
        releaseService();
        //回收内存
        RecycleUtils.recursiveRecycle(getWindow().getDecorView());
        System.gc();
    }
    
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is consumed and routed to Util.homeExit; repeat events from a
        // held key go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            Util.homeExit(this);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    
    protected void onResume() {
        super.onResume();
        cancelNotifications();
        if (resumeCheckPending){
            resumeCheckPending = false;
            // The check acts only when the indicator stands at 60. With a recorded address, it
            // asks for the HID host proxy and the listener continues asynchronously. Without an
            // address, or if the request throws, message 279 is posted after 500 ms, and the
            // exception path also forgets the address.
            if (indicationView.getPercent() == 60){
                if (connectedAddress != null){
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    try {
                        if (adapter != null) {
                            Log.i("bluetooth", "adapter != null");
                            adapter.getProfileProxy(this, profileListener , BluetoothProfile.HID_HOST);
                        } else {
                            Log.i("bluetooth", "adapter == null");
                        }
                    } catch (Exception e) {
                        Log.i("bluetooth", "MSG_ID_SHOW_BT_MATE_FALSE_DIALOG onResume inputDeviceDetectlistener exception " + e.toString());
                        connectedAddress = null;
                        messageHandler.sendEmptyMessageDelayed(279, 500);
                    }
                } else {
                    messageHandler.sendEmptyMessageDelayed(279, 500);
                }
            }
        }
    }
    
    public void onStart() {
        super.onStart();
        // Cancelling the old timer first keeps a single pending StartupTimerTask. It fires 2000 ms
        // after the latest start and runs on the Timer's own thread, not the UI thread. onStop
        // cancels it, so stopping within 2 s means it never runs.
        if (startupTimer != null){
            startupTimer.cancel();
        }
        startupTimer = new Timer();
        startupTimer.schedule(new StartupTimerTask(this), 2000);
    }

    public void onStop() {
        super.onStop();
        if (startupTimer != null) {
            startupTimer.cancel();
            startupTimer = null;
        }
    }

    public void onWindowFocusChanged(boolean hasFocus){
        // Recorded so that code outside this class can read focus through isWindowFocused.
        windowFocused = hasFocus;
        super.onWindowFocusChanged(hasFocus);
    }
    
    /**
     * Returns the flow to its first stage without rebinding the service. hdmiConnected,
     * mateNotified, windowFocused and wmQueryCount are deliberately left as they are.
     */
    public void restart() {
        // Dialogs go first so that none stays on screen over the reset views; the flags, texts and
        // indicator are then cleared, and message 273 restarts the flow the same way doAction
        // does, without binding again.
        resetDialogs();
        resumeCheckPending = false;
        linkLost = false;
        connectInterrupted = false;
        connecting = false;
        inputDialogNotShown = true;
        guideNotShown = true;
        sweptTo30 = false;
        sweptTo60 = false;
        sweptTo90 = false;
        sweptTo100 = false;
        progressValue = 0;
        btConnectView.setVisibility(View.GONE);
        mateConnectView.setVisibility(View.GONE);
        hdmiConnectView.setVisibility(View.GONE);
        // Puts the indicator back at 0, so the next animation ends start again from the first
        // stage in animationEnd.
        indicationView.init(0);
        connectedAddress = null;
        messageHandler.sendEmptyMessage(273);
    }
    
    /**
     * The empty-string concatenation turns the int into text; passing the int directly would call
     * setText(int), which takes a string resource id.
     */
    public void setTextView(int value) {
        //更新进度的TextView控件
        percentView.setText("" + value);
    }
    
    /**
     * The toast shows a plain TextView with white text on black; any earlier long toast is
     * cancelled first so that two never stack.
     */
    public void showLongTimeToast(String str) {
        cancelLongTimeToast();
        longToast = new ViewToast(this, this);
        TextView tv = new TextView(this);
        tv.setText(str);
        tv.setBackgroundColor(Color.rgb(0, 0, 0));
        tv.setTextColor(Color.WHITE);
        longToast.setView(tv);
        longToast.show();
    }

    /**
     * Posts under id 4371 with auto-cancel, so tapping it clears it; cancelNotifications, called
     * on resume and destroy, removes it too. Any exception is printed and otherwise ignored.
     */
    public void showMsgInNotification() {
        try {
            // 定义Notification的各种属性
            Notification notification = new Notification();
            notification.icon = R.drawable.wired_app_icon;
            /*将要显示的文字打在状态栏 ticker:提示*/
            notification.tickerText = getString(R.string.app_name);
            notification.when = System.currentTimeMillis();

            // FLAG_AUTO_CANCEL表明当通知被用户点击时,通知将被清除.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            notification.setLatestEventInfo(this, getString(R.string.app_name), getString(R.string.app_running_background), null);
            if (notificationManager != null) {
                notificationManager.notify(4371, notification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces any running detection timer, then runs StatusDetectionTask at once and every 2000
     * ms after that on the Timer thread.
     */
    public void startBluetoothAndHdmiStatusDetection() {
        if (detectionTimer != null){
            detectionTimer.cancel();
        }
        detectionTimer = new Timer();
        detectionTimer.schedule(new StatusDetectionTask(this), 0, 2000);
    }

    /**
     * cancelAll clears every notification this app has posted, not only id 4371.
     */
    private void cancelNotifications() {
        try {
            if (notificationManager != null) {
                notificationManager.cancelAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each dialog that is showing and is not except is dismissed and its field set to null.
     * Dialogs that are not showing keep their reference. The long toast is cancelled on every
     * call, whatever except is.
     */
    private void dismissOtherDialogs(Dialog except) {
        if ((this.hdmiConnectDialog != null) && (this.hdmiConnectDialog.isShowing()) && (except != this.hdmiConnectDialog)) {
            this.hdmiConnectDialog.dismiss();
            this.hdmiConnectDialog = null;
        }
        if ((this.hdmiDialog != null) && (this.hdmiDialog.isShowing()) && (except != this.hdmiDialog)) {
            this.hdmiDialog.dismiss();
            this.hdmiDialog = null;
        }
        if ((this.btDialog != null) && (this.btDialog.isShowing()) && (except != this.btDialog)) {
            this.btDialog.dismiss();
            this.btDialog = null;
        }
        if ((this.pairingFailedDialog != null) && (this.pairingFailedDialog.isShowing()) && (except != this.pairingFailedDialog)) {
            this.pairingFailedDialog.dismiss();
            this.pairingFailedDialog = null;
        }
        if ((this.disconnectDialog != null) && (this.disconnectDialog.isShowing()) && (except != this.disconnectDialog)) {
            this.disconnectDialog.dismiss();
            this.disconnectDialog = null;
        }
        if ((this.connectTimeoutDialog != null) && (this.connectTimeoutDialog.isShowing()) && (except != this.connectTimeoutDialog)) {
            this.connectTimeoutDialog.dismiss();
            this.connectTimeoutDialog = null;
        }
        if ((this.btInputDialog != null) && (this.btInputDialog.isShowing()) && (except != this.btInputDialog)) {
            this.btInputDialog.dismiss();
            this.btInputDialog = null;
        }
        if ((this.hdmiGuideDialog != null) && (this.hdmiGuideDialog.isShowing()) && (except != this.hdmiGuideDialog)) {
            this.hdmiGuideDialog.dismiss();
            this.hdmiGuideDialog = null;
        }
        if (this.longToast != null){
            this.longToast.cancel();
            this.longToast = null;
        }
    }

    /**
     * The service is finalized and stopped directly when a reference is held; stopService and
     * unbindService then run in any case. Setting serviceConnection to null guards against
     * unbinding twice.
     */
    private void releaseService() {
        if (bluetoothService != null) {
            bluetoothService.finalizeService();
            bluetoothService.stopSelf();
            bluetoothService = null;
        }
        stopService(serviceIntent);
        if (serviceConnection != null) {
            unbindService(serviceConnection);
            serviceConnection = null;
        }
    }

    /**
     * Passing null dismisses every showing dialog; the fields are then set to null even for
     * dialogs that were not showing, which dismissOtherDialogs leaves alone.
     */
    private void resetDialogs(){
        dismissOtherDialogs(null);
        hdmiConnectDialog = null;
        hdmiDialog = null;
        btDialog = null;
        pairingFailedDialog = null;
        disconnectDialog = null;
        connectTimeoutDialog = null;
        btInputDialog = null;
        hdmiGuideDialog = null;
    }
    
    /**
     * The static accessors from here down take the activity explicitly, so helper classes that
     * only hold the activity can reach its private state.
     */
    public static int getWmQueryCount(WiredHomeActiviy activity){
        return activity.wmQueryCount;
    }

    public static boolean isInputDialogNotShown(WiredHomeActiviy activity){
        return activity.inputDialogNotShown;
    }

    public static boolean isHdmiConnected(WiredHomeActiviy activity){
        return activity.hdmiConnected;
    }
    
    public static boolean isConnecting(WiredHomeActiviy activity){
        return activity.connecting;
    }

    public static boolean isLinkLost(WiredHomeActiviy activity){
        return activity.linkLost;
    }

    public static boolean isWindowFocused(WiredHomeActiviy activity){
        return activity.windowFocused;
    }

    public static boolean isMateNotified(WiredHomeActiviy activity){
        return activity.mateNotified;
    }
    
    public static boolean isSweptTo30(WiredHomeActiviy activity){
        return activity.sweptTo30;
    }

    public static boolean isSweptTo100(WiredHomeActiviy activity){
        return activity.sweptTo100;
    }

    public static boolean isSweptTo60(WiredHomeActiviy activity){
        return activity.sweptTo60;
    }

    public static boolean isSweptTo90(WiredHomeActiviy activity){
        return activity.sweptTo90;
    }

    public static boolean isConnectInterrupted(WiredHomeActiviy activity){
        return activity.connectInterrupted;
    }

    public static void setWmQueryCount(WiredHomeActiviy activity,int count){
        activity.wmQueryCount = count;
    }

    public static LinkProxyManger getLinkProxyManager(WiredHomeActiviy activity){
        return activity.linkProxyManager;
    }

    public static void setLinkProxyManager(WiredHomeActiviy activity,LinkProxyManger manager){
        activity.linkProxyManager = manager;
    }

    public static BluetoothService getBluetoothService(WiredHomeActiviy activity){
        return activity.bluetoothService;
    }

    public static void invokeReleaseService(WiredHomeActiviy activity){
        activity.releaseService();
    }

    public static void setConnectedAddress(WiredHomeActiviy activity,String address){
        activity.connectedAddress = address;
    }
    
    /**
     * Sets the flag to true; the next onResume consumes it.
     */
    public static void markResumeCheckPending(WiredHomeActiviy activity,boolean pending){
        activity.resumeCheckPending = true;
    }

    public static void markLinkLost(WiredHomeActiviy activity,boolean flag){
        activity.linkLost = true;
    }

    public static void setBluetoothService(WiredHomeActiviy activity,BluetoothService service){
        activity.bluetoothService = service;
    }

    public static void setBluetoothProfile(WiredHomeActiviy activity,BluetoothProfile profile){
        activity.bluetoothProfile = profile;
    }

    public static void markSweptTo100(WiredHomeActiviy activity,boolean flag){
        activity.sweptTo100 = true;
    }

    public static void setProgressValue(WiredHomeActiviy activity,int value){
        activity.progressValue = value;
    }

    public static int getProgressValue(WiredHomeActiviy activity){
        return activity.progressValue;
    }

    /**
     * Static, so the label is shared and needs no activity instance.
     */
    public static void setLabel(String label){
        sLabel = label;
    }
    
    public static String getLabel(){
        return sLabel;
    }

    public static void clearBtDialog(WiredHomeActiviy activity,Dialog dialog){
        activity.btDialog = null;
    }

    public static void clearConnectTimeoutDialog(WiredHomeActiviy activity,Dialog dialog){
        activity.connectTimeoutDialog = null;
    }

    public static void clearMateNotified(WiredHomeActiviy activity,boolean flag){
        activity.mateNotified = false;
    }

    public static void clearStartupTimer(WiredHomeActiviy activity,Timer timer){
        activity.startupTimer = null;
    }

    public static void markSweptTo30(WiredHomeActiviy activity,boolean flag){
        activity.sweptTo30 = true;
    }

    /**
     * state must not be null, since equals is called on it; strings other than "WMC" and "WMN" are
     * only logged. Both cases remove any pending 311. "WMC" posts 320 after 500 ms, clears
     * mateNotified, sends "Wmy" with 0x4D to the service if bound, closes all dialogs and posts
     * 292. "WMN" sets mateNotified, sends "Wmn" and posts 313.
     */
    public static void handleMateState(WiredHomeActiviy activity, String state){
        Log.e(TAG, state+"<=========");
        if(state.equals("WMC")){
            activity.messageHandler.removeMessages(311);
            activity.messageHandler.sendEmptyMessageDelayed(320,500);
            activity.mateNotified = false;
            if (activity.bluetoothService != null){
                Log.e(TAG, "=========> Mmy");
                activity.bluetoothService.passParams("Wmy", (byte) 0x4D);
            }
            activity.resetDialogs();
            activity.messageHandler.sendEmptyMessage(292);
        }else if(state.equals("WMN")){
            activity.messageHandler.removeMessages(311);
            activity.mateNotified = true;
            if (activity.bluetoothService != null){
                Log.e(TAG, "=========> Mmn");
                activity.bluetoothService.passParams("Wmn", (byte) 0x4D);
            }
            activity.messageHandler.sendEmptyMessage(313);
        }
    }

    public static Dialog getBtDialog(WiredHomeActiviy activity){
        return activity.btDialog;
    }
    
    public static Dialog getDisconnectDialog(WiredHomeActiviy activity){
        return activity.disconnectDialog;
    }
    
    public static Dialog getHdmiDialog(WiredHomeActiviy activity){
        return activity.hdmiDialog;
    }
    
    public static void clearPairingFailedDialog(WiredHomeActiviy activity,Dialog dialog){
        activity.pairingFailedDialog = null;
    }
    
    public static void clearHdmiDialog(WiredHomeActiviy activity,Dialog dialog){
        activity.hdmiDialog = null;
    }
    
    public static void clearHdmiConnectDialog(WiredHomeActiviy activity,Dialog dialog){
        activity.hdmiConnectDialog = null;
    }
    
    public static void clearHdmiGuideDialog(WiredHomeActiviy activity,Dialog dialog){
        activity.hdmiGuideDialog = null;
    }
    
    public static TextView getMateConnectView(WiredHomeActiviy activity){
        return activity.mateConnectView;
    }
    
    public static TextView getHdmiConnectView(WiredHomeActiviy activity){
        return activity.hdmiConnectView;
    }

    public static TextView getBtConnectView(WiredHomeActiviy activity){
        return activity.btConnectView;
    }
    
    public static void clearDisconnectDialog(WiredHomeActiviy activity,Dialog dialog){
        activity.disconnectDialog = null;
    }
    
    public static void clearBtInputDialog(WiredHomeActiviy activity,Dialog dialog){
        activity.btInputDialog = null;
    }
    
    public static void markSweptTo60(WiredHomeActiviy activity,boolean flag){
        activity.sweptTo60 = true;
    }

    public static void markSweptTo90(WiredHomeActiviy activity,boolean flag){
        activity.sweptTo90 = true;
    }

    public static void markConnectInterrupted(WiredHomeActiviy activity,boolean flag){
        activity.connectInterrupted = true;
    }

    public static void setConnecting(WiredHomeActiviy activity,boolean flag){
        activity.connecting = flag;
    }

    public static void setHdmiConnected(WiredHomeActiviy activity,boolean flag){
        activity.hdmiConnected = flag;
    }

    public static String getConnectedAddress(WiredHomeActiviy activity){
        return activity.connectedAddress;
    }

    public static Handler getMessageHandler(WiredHomeActiviy activity){
        return activity.messageHandler;
    }

    public static String getHomeKeyName(WiredHomeActiviy activity){
        return activity.homeKeyName;
    }

    public static String getReasonKey(WiredHomeActiviy activity){
        return activity.reasonKey;
    }
    
    public static String getRecentAppsKey(WiredHomeActiviy activity){
        return activity.recentAppsKey;
    }
    
    /**
     * Joins the two screen dimensions with a slash; for example, a width of 1920 and a height of
     * 1080 give "1920/1080".
     */
    public static String getScreenSizeText(WiredHomeActiviy activity){
        String width = String.valueOf(Util.getScreenWidth(activity));
        String height = String.valueOf(Util.getScreenHeight(activity));
        return width+"/"+ height;
    }
    
    public static Dialog getPairingFailedDialog(WiredHomeActiviy activity){
        return activity.pairingFailedDialog;
    }
    
    public static WiredIndicationview getIndicationView(WiredHomeActiviy activity){
        return activity.indicationView;
    }
    
    public static Dialog getBtInputDialog(WiredHomeActiviy activity){
        return activity.btInputDialog;
    }

    public static Dialog getConnectTimeoutDialog(WiredHomeActiviy activity){
        return activity.connectTimeoutDialog;
    }

    public static Dialog getHdmiConnectDialog(WiredHomeActiviy activity){
        return activity.hdmiConnectDialog;
    }
    
    public static Dialog getHdmiGuideDialog(WiredHomeActiviy activity){
        return activity.hdmiGuideDialog;
    }

    public static void callResetDialogs(WiredHomeActiviy activity){
        activity.resetDialogs();
    }

    /**
     * Static form of dismissOtherDialogs for callers that hold only the activity.
     */
    public static void dismissOtherDialogs(WiredHomeActiviy activity,Dialog except){
        activity.dismissOtherDialogs(except);
    }
    
    /**
     * The returned dialog is stored so that dismissOtherDialogs and resetDialogs can close it
     * later.
     */
    public static void showBtDialog(WiredHomeActiviy activity){
        OnClickListener positiveListener = new BluetoothRestartListener(activity);
        OnClickListener negativeListener = new BluetoothExitListener(activity);
        activity.btDialog = DialogUtils.showCommonDialog(activity, R.string.back_dialog_title, R.string.bt_dialog_message, positiveListener, negativeListener);
    }
    
    public static void showDisconnectDialog(WiredHomeActiviy activity){
        OnClickListener positiveListener = new BluetoothRetryListener(activity);
        // deviceConnected becomes true when the HID proxy reports at least one connected device.
        // For example, with one device listed, or after the input dialog has been shown, the
        // adapter is disabled and the retry listener is replaced by a restart listener. With no
        // proxy and inputDialogNotShown still true, the retry listener stays and Bluetooth is left
        // on.
        boolean deviceConnected = false;
        if (activity.bluetoothProfile != null) {
            List<BluetoothDevice> devices = activity.bluetoothProfile.getConnectedDevices();
            if ((devices != null) && (devices.size() > 0)) {
                Iterator<BluetoothDevice> iterator = devices.iterator();
                while (iterator.hasNext()) {
                    iterator.next();
                    deviceConnected = true;
                }
            }
        }
        if ((deviceConnected) || (!activity.inputDialogNotShown)) {
            BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
            if (btAdapter != null) {
                btAdapter.disable();
            }
            positiveListener = new ConnectionRestartListener(activity);
        }
        OnClickListener negativeListener = new ConnectionExitListener(activity);
        activity.disconnectDialog = DialogUtils.showCommonDialog(activity, R.string.back_dialog_title, R.string.back_dialog_message, positiveListener, negativeListener);
    }
    
    public static void showPairingFailedDialog(WiredHomeActiviy activity){
        OnClickListener positiveListener = new DialogRestartListener(activity);
        OnClickListener negativeListener = new DialogExitListener(activity);
        activity.pairingFailedDialog = DialogUtils.showCommonDialog(activity, R.string.back_dialog_title, R.string.msg_bluetooth_pairing_failed, positiveListener, negativeListener);
    }
    
    public static void showConnectTimeoutDialog(WiredHomeActiviy activity){
        OnClickListener positiveListener = new BluetoothResetRestartListener(activity);
        OnClickListener negativeListener = new BluetoothResetExitListener(activity);
        activity.connectTimeoutDialog = DialogUtils.showCommonDialog(activity, R.string.back_dialog_title, R.string.connect_timeout_dialog_message, positiveListener, negativeListener);
    }

    public static void showHdmiDialog(WiredHomeActiviy activity){
        OnClickListener positiveListener = new HdmiRestartListener(activity);
        OnClickListener negativeListener = new HdmiExitListener(activity);
        activity.hdmiDialog = DialogUtils.showCommonDialog(activity, R.string.back_dialog_title, R.string.hdmi_dialog_message, positiveListener, negativeListener);
    }
    
    public static void showHdmiConnectToast(WiredHomeActiviy activity){
        // The dialog ignores back and outside touches; only a tap on its content view, through
        // DialogDismissListener, closes it.
        activity.hdmiConnectDialog = new Dialog(activity, R.style.dialog);
        LinearLayout dialogView = (LinearLayout)LayoutInflater.from(activity).inflate(R.layout.wired_hdmi_connect_toast_dialog, null);
        activity.hdmiConnectDialog.setContentView(dialogView);
        dialogView.setOnClickListener(new DialogDismissListener(activity));
        activity.hdmiConnectDialog.setCancelable(false);
        activity.hdmiConnectDialog.setCanceledOnTouchOutside(false);
        activity.hdmiConnectDialog.show();
    }

    public static void showHdmiGuideDialog(WiredHomeActiviy activity){
        // Shown at most once until restart sets guideNotShown back to true; later calls do
        // nothing.
        if (activity.guideNotShown){
            activity.guideNotShown = false;
            activity.hdmiGuideDialog = new Dialog(activity, R.style.dialog);
            RelativeLayout dialogView = (RelativeLayout)LayoutInflater.from(activity).inflate(R.layout.wired_hdmi_guid_dialog_bg, null);
            // getDimension returns a float pixel size, and the cast drops the fraction, so 300.7
            // becomes 300.
            int width = (int)activity.getResources().getDimension(R.dimen.guide_pic_width);
            int height = (int)activity.getResources().getDimension(R.dimen.guide_pic_height);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width,height);
            activity.hdmiGuideDialog.setContentView(dialogView,layoutParams);
            activity.hdmiGuideDialog.setCancelable(false);
            activity.hdmiGuideDialog.setCanceledOnTouchOutside(false);
            activity.hdmiGuideDialog.show();
        }
    }
    
    /**
     * Clearing inputDialogNotShown here changes what showDisconnectDialog does until restart() sets
     * it back.
     */
    public static void showBtInputDialog(WiredHomeActiviy activity){
        // The long toast is cancelled before this dialog appears, and the flag is cleared before
        // the dialog is built, so showDisconnectDialog sees it even if showing fails.
        activity.cancelLongTimeToast();
        activity.inputDialogNotShown = false;
        
        activity.btInputDialog = new Dialog(activity, R.style.dialog);
        RelativeLayout dialogView = (RelativeLayout)LayoutInflater.from(activity).inflate(R.layout.bt_input_dialog, null);
        TextView btn = (TextView)dialogView.findViewById(R.id.btn_confirm);
        btn.setOnClickListener(new RetryConnectionListener(activity));
        int width = (int)activity.getResources().getDimension(R.dimen.guide_pic_width);
        int height = (int)activity.getResources().getDimension(R.dimen.guide_pic_height);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width,height);
        activity.btInputDialog.setContentView(dialogView, layoutParams);
        // The dialog cannot be closed with back or an outside touch; the confirm button's
        // RetryConnectionListener is the only way out that is wired here.
        activity.btInputDialog.setCancelable(false);
        activity.btInputDialog.setCanceledOnTouchOutside(false);
        activity.btInputDialog.show();
    }
}
