/*
 * An ImageButton subclass that only passes through the XML constructor and adds no behaviour.
 */
package com.telnetor.photographer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * 导航栏上的图片按钮（分享、收藏、帮助），图片由页面设置或从网络加载。
 */
public class LFImageButton extends ImageButton {

    public LFImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
