// Stand-in for SmartRefreshLayout's ClassicsHeader (com.scwang.smartrefresh.layout.header).
package com.scwang.smartrefresh.layout.header;

import android.content.Context;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.internal.ClassicsView;

public class ClassicsHeader extends ClassicsView<ClassicsHeader> implements RefreshHeader {

    public ClassicsHeader(Context context) {
        super(context, "正在刷新...", "刷新完成");
    }

    /**
     * The stand-in shows no last refresh time.
     */
    public ClassicsHeader setEnableLastTime(boolean enabled) {
        return this;
    }

    /**
     * The stand-in refreshes as soon as the pull is seen, so it shows no pull arrow.
     */
    public ClassicsHeader setArrowResource(int resId) {
        return this;
    }
}
