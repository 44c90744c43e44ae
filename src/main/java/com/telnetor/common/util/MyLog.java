/*
 * Filters app log messages by level and passes the rest to a single LogcatLogger. The threshold
 * starts at DEBUG, and because it is static, setLogLevel changes it for every later call.
 */
package com.telnetor.common.util;

/**
 * App log: messages under the level set are dropped.
 */
public class MyLog {
    private static final BaseLogger logger = new LogcatLogger();
    private static MyLogManager.Level logLevel = MyLogManager.Level.DEBUG;

    public static class MyLogManager {
        // MAX drops every message.
        public enum Level {
            DEBUG, INFO, ERROR, MAX
        }
    }

    public static void setLogLevel(MyLogManager.Level level) {
        logLevel = level;
    }

    public static void i(String msg) {
        log(MyLogManager.Level.INFO, msg);
    }

    public static void e(String msg) {
        log(MyLogManager.Level.ERROR, msg);
    }

    private static void log(MyLogManager.Level level, String msg) {
        // Levels compare by declaration order. With logLevel ERROR, an INFO call compares 1
        // against 2 and is dropped.
        if (level.compareTo(logLevel) >= 0) {
            logger.log(level, msg);
        }
    }
}
