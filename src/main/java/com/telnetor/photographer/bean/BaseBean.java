/*
 * Empty serializable base that also inherits the BaseColumns constants _ID and _COUNT.
 */
package com.telnetor.photographer.bean;

import android.provider.BaseColumns;

import java.io.Serializable;

public abstract class BaseBean implements BaseColumns, Serializable {
    private static final long serialVersionUID = 1L;
}
