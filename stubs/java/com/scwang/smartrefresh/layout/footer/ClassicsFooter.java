// Stand-in for SmartRefreshLayout's ClassicsFooter (com.scwang.smartrefresh.layout.footer).
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.internal.ClassicsView;

public class ClassicsFooter extends ClassicsView<ClassicsFooter> implements RefreshFooter {

    public ClassicsFooter(Context context) {
        super(context, "正在加载...", "加载完成");
    }

    public ClassicsFooter setPrimaryColorId(int colorId) {
        setBackgroundResource(colorId);
        return this;
    }
}
