package com.company.common.base;

import android.content.BroadcastReceiver;

/**
 * BroadcastReceiver 基类
 */
public abstract class CommonBroadcastReceiver extends BroadcastReceiver {
}
