/*
 * A range slider drawn on a canvas with one or two thumbs on integer positions from min to max.
 * Each thumb has a floating TextView label that isn't in the layout; this view measures, positions
 * and draws the labels itself. Touches move the nearer thumb, update its label and recompute
 * whether the two labels overlap; an overlap merges them into a single label. Lifting or
 * cancelling reports the values to DhdBarCallBack. Setters only store values, so labels refresh
 * only on a size change or a touch.
 */
package com.telnetor.photographer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnetor.common.util.UIUtils;

/**
 * 区间滑杆：一个（single）或两个滑块，位置为 min..max 的整数，滑块上方显示提示文字。
 * 自定义端（costomMin / costomMax）各占一格：最低一格显示 minStr，最高一格显示 maxStr，
 * 有自定义最低端时回调的值为位置减一。两个提示重叠时改为一个 "最小~最大" 的提示。
 */
public class DoubleSeekBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int radius;
    /**
     * minValue and maxValue are thumb positions, not reported values; value() converts them.
     * customValue is how many top values count as the custom end.
     */
    private int min, max = 100, minValue, maxValue = 100, customValue;
    /**
     * joined records whether the two labels would overlap. dragMin chooses the thumb that a
     * gesture moves.
     */
    private boolean single, costomMin, costomMax, joined, dragMin;
    private int bgColor = 0xFFDDDDDD, valueColor = 0xFF08D1BD;
    private String minStr, maxStr, unit = "";
    private TextView toastView, toastView1, toastView2;
    /**
     * A default instance keeps label updates working before any callback is set.
     */
    private DhdBarCallBack callBack = new DhdBarCallBack();

    public DoubleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = UIUtils.dipToPx(context, 12.0f);
    }

    public void setCallBack(DhdBarCallBack callBack) {
        this.callBack = callBack;
    }

    /** 单滑块的提示，两个滑块时为重叠后的合并提示 */
    public void setToastView(TextView toastView) {
        this.toastView = toastView;
    }

    public void setToastView1(TextView toastView1) {
        this.toastView1 = toastView1;
    }

    public void setToastView2(TextView toastView2) {
        this.toastView2 = toastView2;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setValueColor(int valueColor) {
        this.valueColor = valueColor;
    }

    public void setSingle(boolean single) {
        this.single = single;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public void setMaxMinStr(String minStr, String maxStr) {
        this.minStr = minStr;
        this.maxStr = maxStr;
    }

    public void setCostomMin(boolean costomMin) {
        this.costomMin = costomMin;
    }

    public void setCostomMax(boolean costomMax) {
        this.costomMax = costomMax;
    }

    public void setCustomValue(int customValue) {
        this.customValue = customValue;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    private int value(int position) {
        // With a custom low end, position 0 reports -1. If min is 0, -1 is below min and shows
        // minStr.
        return costomMin ? position - 1 : position;
    }

    private boolean isCustom(int value) {
        // Example: max 100, customValue 1 and costomMax set. Value 100 is greater than 99, so it
        // is custom and shows maxStr.
        return (costomMin && value < min) || (costomMax && value > max - customValue);
    }

    private String label(int value, String text) {
        if (isCustom(value)) {
            return value < min ? minStr : maxStr;
        }
        return text + unit;
    }

    private void updateMin() {
        // Labels are built from the converted value. Custom ends get minStr or maxStr in place of
        // the callback text and unit.
        int v = value(minValue);
        (single ? toastView : toastView1).setText(label(v, callBack.getMinString(v)));
    }

    private void updateMax() {
        int v = value(maxValue);
        toastView2.setText(label(v, callBack.getMaxString(v)));
    }

    private void updateJoined() {
        if (single) {
            return;
        }
        // Compares the low label's right edge with the high label's left edge. Both labels must
        // hold fresh text first, because their widths are measured from it.
        joined = x(minValue) + width(toastView1) / 2 > x(maxValue) - width(toastView2) / 2;
        if (joined) {
            int low = value(minValue);
            int high = value(maxValue);
            // If either end is custom, the two finished labels are joined with "~". Otherwise the
            // callback formats the pair and the unit is added once.
            toastView.setText(isCustom(low) || isCustom(high) ? toastView1.getText() + "~" + toastView2.getText()
                    : callBack.getMinMaxString(low, high) + unit);
        }
    }

    /** 提示不在布局里，自带布局参数测量（TextView 测量后改文字要用到） */
    private static TextView measure(TextView view) {
        // The label has no parent to supply layout parameters. Measuring with UNSPECIFIED then
        // gives its natural text size.
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        return view;
    }

    private static int width(TextView view) {
        return measure(view).getMeasuredWidth();
    }

    private int labelHeight() {
        TextView view = single ? toastView : toastView1;
        return view == null ? 0 : measure(view).getMeasuredHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is the label height plus the thumb diameter plus vertical padding.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(labelHeight() + radius * 2 + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Labels depend on the width through x(), so they are first set here, before the first
        // draw.
        updateMin();
        if (!single) {
            updateMax();
        }
        updateJoined();
    }

    private float left() {
        return getPaddingLeft() + radius;
    }

    private float length() {
        return getWidth() - getPaddingRight() - radius - left();
    }

    private float x(int position) {
        // Example: min 0, max 100, left 30, track length 600. Position 50 maps to 30 + 50·600/100
        // = 330. An empty range puts every thumb at the left edge.
        return max > min ? left() + (position - min) * length() / (max - min) : left();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getPaddingTop() + labelHeight() + radius;
        float half = radius / 4f;
        float low = x(minValue);
        float high = single ? low : x(maxValue);
        paint.setColor(bgColor);
        canvas.drawRect(left(), cy - half, left() + length(), cy + half, paint);
        paint.setColor(valueColor);
        // A single thumb fills from the track start to the thumb. Two thumbs fill only the span
        // between them.
        canvas.drawRect(single ? left() : low, cy - half, high, cy + half, paint);
        canvas.drawCircle(low, cy, radius, paint);
        if (single) {
            drawLabel(canvas, toastView, low);
        } else {
            canvas.drawCircle(high, cy, radius, paint);
            if (joined) {
                // A merged label is centred halfway between the thumbs.
                drawLabel(canvas, toastView, (low + high) / 2);
            } else {
                drawLabel(canvas, toastView1, low);
                drawLabel(canvas, toastView2, high);
            }
        }
    }

    private void drawLabel(Canvas canvas, TextView view, float cx) {
        if (view == null) {
            return;
        }
        int w = width(view);
        view.layout(0, 0, w, view.getMeasuredHeight());
        canvas.save();
        // Clamps the label's left edge to 0..width−w so the label never runs past either side of
        // the view.
        canvas.translate(Math.max(0, Math.min(getWidth() - w, cx - w / 2f)), getPaddingTop());
        view.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 取较近的滑块；两个重合时向左按或已到最高位则拖最小的
                float dMin = Math.abs(x - x(minValue));
                float dMax = Math.abs(x - x(maxValue));
                // A single slider always drags the min thumb. When both thumbs sit together,
                // pressing on their left or having them at max picks min, so the thumbs can still
                // separate.
                dragMin = single || dMin < dMax || (dMin == dMax && (x < x(minValue) || maxValue == max));
                // 按下即移到按下处，同拖动
            case MotionEvent.ACTION_MOVE:
                // Avoids dividing by zero before the view has width.
                if (length() <= 0) {
                    break;
                }
                // Inverse of x(). With min 0, max 100, left 30 and length 600, a touch at 330
                // gives round(300·100/600) = 50.
                int position = Math.round(min + (x - left()) * (max - min) / length());
                if (dragMin) {
                    // The min thumb is clamped between min and maxValue, so the thumbs never
                    // cross. A single thumb may reach max.
                    position = Math.max(min, Math.min(single ? max : maxValue, position));
                    if (position != minValue) {
                        minValue = position;
                        updateMin();
                    }
                } else {
                    position = Math.max(minValue, Math.min(max, position));
                    if (position != maxValue) {
                        maxValue = position;
                        updateMax();
                    }
                }
                updateJoined();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reports converted values for both thumbs, even in single mode where maxValue is
                // never moved by touch.
                callBack.onEndTouch(value(minValue), value(maxValue));
                break;
        }
        return true;
    }

    /**
     * 滑块提示文字的来源，移动滑块时以其值调用；默认为数字本身。
     */
    public static class DhdBarCallBack {

        public String getMinString(int value) {
            return String.valueOf(value);
        }

        public String getMaxString(int value) {
            return String.valueOf(value);
        }

        public String getMinMaxString(int min, int max) {
            return min + "~" + max;
        }

        public void onEndTouch(float leftSeekValue, float rightSeekValue) {
        }
    }
}
