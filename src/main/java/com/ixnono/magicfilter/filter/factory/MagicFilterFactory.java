/*
 * Maps an integer type code to a new filter instance through a five-case switch, returning null
 * for any other code. Each call also stores the requested code in a static field, which the
 * instance getter reads back.
 */
package com.ixnono.magicfilter.filter.factory;

import android.content.Context;

import com.ixnono.magicfilter.filter.advance.image.MagicImageAdjustFilter;
import com.ixnono.magicfilter.filter.base.gpuimage.GPUImageBrightnessFilter;
import com.ixnono.magicfilter.filter.base.gpuimage.GPUImageContrastFilter;
import com.ixnono.magicfilter.filter.base.gpuimage.GPUImageFilter;
import com.ixnono.magicfilter.filter.base.gpuimage.GPUImageSaturationFilter;
import com.ixnono.magicfilter.filter.base.gpuimage.GPUImageWhiteBalanceFilter;

/**
 * 配置滤镜
 */
public class MagicFilterFactory {

    /**
     * Static, so it holds the code from the most recent getFilters call by any caller; it stays 0
     * until the first call.
     */
    private static int mFilterType = 0;

    /**
     * 配置滤镜
     * @param filterType 滤镜类型
     * @param mContext 上下文（未使用）
     * @return 返回GPUImageFilter，未知类型返回null
     */
    public static GPUImageFilter getFilters(int filterType, Context mContext) {
        GPUImageFilter result = null;
        // Recorded before the switch, so an unknown code such as 45 is still stored even though
        // null is returned.
        mFilterType = filterType;
        switch (filterType) {
            case 43:
                // contrast
                result = new GPUImageContrastFilter();
                break;

            case 44:
                // brightness
                result = new GPUImageBrightnessFilter();
                break;

            case 47:
                // saturation
                result = new GPUImageSaturationFilter();
                break;

            case 49:
                result = new MagicImageAdjustFilter();
                break;

            case 50:
                // white balance
                result = new GPUImageWhiteBalanceFilter();
        }
        return result;
    }

    /**
     * An instance method over static state, so every instance returns the same last-requested
     * code.
     */
    public int getFilterType() {
        return mFilterType;
    }
}
