package com.cytatia.link;

public interface LinkProxyManger$InputDeviceStatusInterface {
    /**
     * Receives false when the proxy request itself throws.
     */
    public void isConnected(boolean isOn);
}
