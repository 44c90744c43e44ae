/*
 * Broadcast receiver that, on any broadcast it receives, creates and registers the shared WeChat
 * API through WXHelper.
 */
package com.telnetor.photographer.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 将该app注册到微信
 */
public class WXStartReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // 将该app注册到微信
        WXHelper.registerApp(context);
    }
}
