package com.telnetor.photographer;

/**
 * Holds the name string of the custom JPush message permission.
 */
public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.telnetor.sales.permission.JPUSH_MESSAGE";
    }
}
