// Stand-in for com.github.lzyzsd.jsbridge.BridgeHandler (JsBridge): a Java handler the page calls by name.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {

    /** data is the string the page sent; the answer goes back through function. */
    void handler(String data, CallBackFunction function);
}
