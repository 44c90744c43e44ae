// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout): a column of header, one
// content view and footer. Pulling down while the content is at its top refreshes, pulling up
// while it is at its end loads more, each only while enabled, until the matching finish call.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Stacks the header, the first inflated child as content and the footer in a vertical column;
 * unlike the library there is no drag, spring or release threshold, so a move past the touch slop
 * starts the action at once.
 */
public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {
    private static DefaultRefreshHeaderCreator sHeaderCreator;
    private static DefaultRefreshFooterCreator sFooterCreator;

    private final int mTouchSlop;
    private View mContent;
    private RefreshHeader mHeader;
    private RefreshFooter mFooter;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = true;
    // refreshing or loading more
    private boolean mBusy;
    private float mDownY;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContent = getChildAt(0);
        mContent.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        mHeader = sHeaderCreator != null ? sHeaderCreator.createRefreshHeader(getContext(), this) : new ClassicsHeader(getContext());
        mFooter = sFooterCreator != null ? sFooterCreator.createRefreshFooter(getContext(), this) : new ClassicsFooter(getContext());
        addView(mHeader.getView(), 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mFooter.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && !mBusy) {
            float dy = e.getY() - mDownY;
            if (dy > mTouchSlop && mEnableRefresh && mRefreshListener != null && !mContent.canScrollVertically(-1)) {
                mBusy = true;
                mHeader.onStart();
                mRefreshListener.onRefresh(this);
            } else if (dy < -mTouchSlop && mEnableLoadMore && mLoadMoreListener != null && !mContent.canScrollVertically(1)) {
                mBusy = true;
                mFooter.onStart();
                mLoadMoreListener.onLoadMore(this);
            }
        }
        super.dispatchTouchEvent(e);
        // keeps the whole gesture, as the pull is read here
        return true;
    }

    @Override
    public void setPrimaryColorsId(int... primaryColorId) {
        // Sets only this layout's own background from the first id and ignores the rest, whereas
        // the library hands the colours to the header and footer.
        setBackgroundResource(primaryColorId[0]);
    }

    @Override
    public void setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
    }

    @Override
    public void setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    @Override
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    @Override
    public void finishRefresh() {
        mBusy = false;
        mHeader.onFinish();
    }

    @Override
    public void finishLoadMore() {
        mBusy = false;
        mFooter.onFinish();
    }
}
