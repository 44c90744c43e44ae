/*
 * Builds 500 ms vertical slide animations whose offsets are measured in multiples of the animated
 * view's own height. Separate builders slide a view down or up out of its place and back into it,
 * and each call returns a new instance.
 */
package com.telnetor.photographer.util;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimationUtil {
    /**
     * 从当前位置返回到屏幕最下方
     */
    public static TranslateAnimation moveViewLocationToBottom() {
        // Y goes from 0 to 1.0 of the view's own height, so a 200px-tall view ends 200px below
        // where it started.
        TranslateAnimation mHiddenAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        mHiddenAction.setDuration(500);
        return mHiddenAction;
    }

    /**
     * 从最下方返回到当前位置
     */
    public static TranslateAnimation moveViewBottomToLocation() {
        // This is the reverse of moveViewLocationToBottom: it starts one view-height below and
        // ends at its place.
        TranslateAnimation mHiddenAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mHiddenAction.setDuration(500);
        return mHiddenAction;
    }

    /**
     * 从当前位置返回到屏幕最上方
     */
    public static TranslateAnimation moveViewLocationToTop() {
        // Y goes to -1.0, so the view moves up by exactly its own height.
        TranslateAnimation mHiddenAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f);
        mHiddenAction.setDuration(500);
        return mHiddenAction;
    }

    /**
     * 从最上方返回到当前位置
     */
    public static TranslateAnimation moveViewTopToLocation() {
        // It starts one view-height above and ends back at its place.
        TranslateAnimation mHiddenAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mHiddenAction.setDuration(500);
        return mHiddenAction;
    }
}
