// Stand-in for com.github.lzyzsd.jsbridge.CallBackFunction (JsBridge): carries one answer across the bridge.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {

    void onCallBack(String data);
}
