// Stand-in for Android-PullToRefresh's PullToRefreshListView (com.handmark.pulltorefresh.library):
// the ListView form, for layouts.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context) {
        // The library also passes layout attributes and sets android.R.id.list.
        return new ListView(context);
    }
}
