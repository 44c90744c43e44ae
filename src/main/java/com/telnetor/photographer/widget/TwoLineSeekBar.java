/*
 * A slider whose value snaps to steps counted from a centre point, not from min. A highlight line
 * is drawn from the centre to the thumb on either side. Touches update the value and call
 * onSeekChanged only when it changes; lifting or cancelling calls onSeekStopped.
 */
package com.telnetor.photographer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.telnetor.common.util.UIUtils;

/**
 * 带中心点的滑杆：底线一条，中心到滑块之间再画一条高亮线。值按 step 对齐中心，
 * 拖动时回调 onSeekChanged，松手时回调 onSeekStopped。
 */
public class TwoLineSeekBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int radius;
    private float min, max = 100, center, step = 1, value;
    private OnSeekChangeListener listener;

    public TwoLineSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = UIUtils.dipToPx(context, 10.0f);
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    public void setSeekLength(float min, float max, float center, float step) {
        this.min = min;
        this.max = max;
        this.center = center;
        this.step = step;
        invalidate();
    }

    public void setValue(float value) {
        // Clamps any value given, including reset's centre, into min..max.
        this.value = Math.max(min, Math.min(max, value));
        invalidate();
    }

    public void reset() {
        setValue(center);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(radius * 2 + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    private float left() {
        return getPaddingLeft() + radius;
    }

    private float length() {
        return getWidth() - getPaddingRight() - radius - left();
    }

    private float x(float v) {
        // Maps a value linearly onto the track. When max is not above min, every value sits at the
        // left edge.
        return max > min ? left() + (v - min) / (max - min) * length() : left();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getPaddingTop() + radius;
        float half = radius / 5f;
        paint.setColor(0xFFBBBBBB);
        canvas.drawRect(left(), cy - half, left() + length(), cy + half, paint);
        paint.setColor(0xFF08D1BD);
        // min/max of the two x values lets the highlight run left or right of the centre.
        canvas.drawRect(Math.min(x(center), x(value)), cy - half, Math.max(x(center), x(value)), cy + half, paint);
        canvas.drawCircle(x(value), cy, radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_CANCEL && length() > 0) {
            float v = min + (event.getX() - left()) / length() * (max - min);
            // Example: min −100, max 100, centre 0, step 10. A touch at 23 gives round(2.3)·10 =
            // 20, which is then clamped to the range.
            v = Math.max(min, Math.min(max, center + Math.round((v - center) / step) * step));
            // Skips the callback when a move stays in the same step.
            if (v != value) {
                setValue(v);
                if (listener != null) {
                    listener.onSeekChanged(value, step);
                }
            }
        }
        // CANCEL never moves the thumb but still reports a stop. UP reports a stop even if the
        // value did not change.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && listener != null) {
            listener.onSeekStopped(value, step);
        }
        return true;
    }

    public interface OnSeekChangeListener {

        void onSeekChanged(float value, float step);

        void onSeekStopped(float value, float step);
    }
}
