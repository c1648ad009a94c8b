/*
 * Asks the Bluetooth adapter for a profile proxy and hands the outcome to a caller's callback:
 * either a connected address, or whether an input device is connected. Results arrive
 * asynchronously through the listener objects passed to getProfileProxy. Only the failure paths
 * here call the callbacks directly.
 */
package com.cytatia.link;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import unnamed.DeviceConnectionChecker;
import unnamed.ConnectedAddressFetcher;

/**
 * 功能：蓝牙 Profile 代理管理类
 */
public class LinkProxyManger {


    private Context context;

    private BluetoothAdapter bluetoothAdapter;

    public LinkProxyManger(Context context, BluetoothAdapter bluetoothAdapter) {

        this.context = context;
        this.bluetoothAdapter = bluetoothAdapter;

    }


    private void scanProfile(final int profile, final ResultInterface resultInterface) {

        try {

            bluetoothAdapter.getProfileProxy(context, new ConnectedAddressFetcher(this, resultInterface), profile);

        } catch (Exception e) {

            // If getProfileProxy throws, the callback receives a null address; a null callback is
            // tolerated.
            if (resultInterface != null) {

                resultInterface.onResult(null);
            }
        }

    }

    public void startScan(int profile, ResultInterface resultInterface) {
        scanProfile(profile, resultInterface);
    }

    /**
     * Without a given profile, the headset profile is scanned.
     */
    public void startScan(ResultInterface resultInterface) {
        scanProfile(BluetoothProfile.HEADSET, resultInterface);
    }

    public void checkInputDevice(String address, InputDeviceStatusInterface inputDeviceStatusInterface) {
        try {
            // Uses the HID host profile; a thrown exception is reported as not connected.
            bluetoothAdapter.getProfileProxy(context, new DeviceConnectionChecker(this, address, inputDeviceStatusInterface), BluetoothProfile.HID_HOST);
        } catch (Exception e) {

            if (inputDeviceStatusInterface != null) {
                inputDeviceStatusInterface.isConnected(false);
            }
        }
    }

    public interface ResultInterface {
        public void onResult(String address);
    }

    public interface InputDeviceStatusInterface {
        public void isConnected(boolean isOn);
    }
}
