package com.cytatia.link;

public interface LinkProxyManger$ResultInterface {
    /**
     * Receives null when the proxy request throws.
     */
    public void onResult(String address);
}
