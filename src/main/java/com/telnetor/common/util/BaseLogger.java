package com.telnetor.common.util;

/**
 * Output of MyLog's messages.
 */
public abstract class BaseLogger {

    public abstract void log(MyLog.MyLogManager.Level level, String msg);

    /**
     * The simple name of the class that called MyLog.
     */
    protected String getTag() {
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            String name = element.getClassName();
            if (!name.startsWith("com.telnetor.common.util.")) {
                return name.substring(name.lastIndexOf('.') + 1);
            }
        }
        return "MyLog";
    }

    protected void printLine(String tag, String msg) {
        System.out.println(tag + ": " + msg);
    }
}
