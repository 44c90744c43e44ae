/*
 * Writes each message to Android logcat at debug, info or error priority under the tag from
 * getTag; any other level is silently dropped.
 */
package com.telnetor.common.util;

import android.util.Log;

class LogcatLogger extends BaseLogger {
    @Override
    public void log(MyLog.MyLogManager.Level level, String msg) {
        String tag = getTag();
        String msgStr = msg;
        try {
            if (MyLog.MyLogManager.Level.DEBUG == level) {
                Log.d(tag, msgStr);
            } else if (MyLog.MyLogManager.Level.INFO == level) {
                Log.i(tag, msgStr);
            } else if (MyLog.MyLogManager.Level.ERROR == level) {
                Log.e(tag, msgStr);
            }
        } catch (Exception mye) {
            // Fall back to plain output when logcat is unavailable
            printLine(tag, msgStr);
        }
    }
}
