// Part of the SmartRefreshLayout stand-in (com.scwang.smartrefresh.layout): the plain indicator
// ClassicsHeader and ClassicsFooter share, an image and a text in a row, hidden until started.
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ClassicsView<T extends ClassicsView> extends LinearLayout {
    private final ImageView mProgress;
    private final TextView mText;
    private final String mWorking;
    private final String mFinished;
    private int mFinishDuration = 500;

    public ClassicsView(Context context, String working, String finished) {
        super(context);
        mWorking = working;
        mFinished = finished;
        setGravity(Gravity.CENTER);
        setVisibility(GONE);
        mProgress = new ImageView(context);
        mText = new TextView(context);
        addView(mProgress);
        addView(mText);
    }

    /**
     * How long the finished text shows before the view hides, in ms.
     */
    @SuppressWarnings("unchecked")
    public T setFinishDuration(int delay) {
        mFinishDuration = delay;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setProgressResource(int resId) {
        mProgress.setImageResource(resId);
        return (T) this;
    }

    public View getView() {
        return this;
    }

    public void onStart() {
        mText.setText(mWorking);
        setVisibility(VISIBLE);
    }

    public void onFinish() {
        mText.setText(mFinished);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
            }
        }, mFinishDuration);
    }
}
