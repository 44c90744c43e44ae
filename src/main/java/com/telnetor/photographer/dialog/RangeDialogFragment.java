/*
 * Bottom sheet for choosing a single value or a min–max range on a DoubleSeekBar configured from a
 * PickRangeBean. setupView does all the work: it wires cancel and ok and installs a callback that
 * reports each thumb's value through onRangeListener. It also picks single or dual thumb mode and
 * computes the bar's bounds and thumb positions. Each end marked custom adds one extra step to the
 * bar, counted in customValue, which shifts the bounds and thumb positions. rangeBean and the
 * listeners must be set before the view is created.
 */
package com.telnetor.photographer.dialog;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telnetor.common.util.MyLog;
import com.telnetor.common.util.UIUtils;
import com.telnetor.photographer.R;
import com.telnetor.photographer.bean.PickRangeBean;
import com.telnetor.photographer.widget.DoubleSeekBar;

public class RangeDialogFragment extends BaseDialogFragment {

    PickRangeBean rangeBean;

    onRangeListener onRangeListener;

    public RangeDialogFragment() {
    }

    public void setOnRangeListener(RangeDialogFragment.onRangeListener onRangeListener) {
        this.onRangeListener = onRangeListener;
    }

    public void setRangeBean(PickRangeBean rangeBean) {
        this.rangeBean = rangeBean;
    }

    @Override
    public void setupView(View view, Bundle bundle) {
        TextView cancel = UIUtils.findView(view, R.id.cancel);
        TextView ok = UIUtils.findView(view, R.id.ok);
        if (onClickListener != null) {
            cancel.setOnClickListener(onClickListener);
            ok.setOnClickListener(onClickListener);
        }

        DoubleSeekBar bar = UIUtils.findView(view, R.id.bar);



        bar.setCallBack(new DoubleSeekBar.DhdBarCallBack() {
            @Override
            public String getMinMaxString(int min, int max) {
                return min + "~" + max;
            }

            @Override
            public void onEndTouch(float leftSeekValue, float rightSeekValue) {
            }

            @Override
            public String getMinString(int value) {
                // Reports only the end whose text is being built; the other argument is -100, so a
                // receiver can tell which end changed.
                if (RangeDialogFragment.this.onRangeListener != null) {
                    RangeDialogFragment.this.onRangeListener.onRange(value, -100);
                }
                MyLog.e("====value==" + value);
                return super.getMinString(value);
            }

            @Override
            public String getMaxString(int value) {

                if (RangeDialogFragment.this.onRangeListener != null) {
                    RangeDialogFragment.this.onRangeListener.onRange(-100, value);
                }
                MyLog.e("====value==" + value);
                return super.getMaxString(value);
            }
        });

        // One toast view is always installed; the dual-thumb branch adds two more, one per thumb.
        TextView toastView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.toast_view, null);
        bar.setToastView(toastView);

        // Single mode sets only colors and the flag, while range mode adds the two extra toast
        // views instead.
        if (rangeBean.single) {
            bar.setBgColor(ContextCompat.getColor(getContext(), R.color.pick_value_color));
            bar.setValueColor(ContextCompat.getColor(getContext(), R.color.pick_bg_color));
            bar.setSingle(true);

        } else {
            bar.setSingle(false);
            TextView toastView1 = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.toast_view, null);
            bar.setToastView1(toastView1);

            TextView toastView2 = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.toast_view, null);
            bar.setToastView2(toastView2);
        }

        // Counts the custom ends, 0 to 2. Each one raises the bar's top by one step, and the count
        // is passed to the bar at the end.
        int customValue = 0;

        MyLog.e("====customMax===" + rangeBean.customMax);
        MyLog.e("====customMin===" + rangeBean.customMin);

        if (rangeBean.customMin || rangeBean.customMax) {
            int maxNum = rangeBean.maxNum;
            int minNum = rangeBean.minNum;

            // With minNum 0 and a custom min, defaultMin -1 puts the thumb at 0, defaultMin 0 puts
            // it at 1, and defaultMin 3 puts it at 4.
            if (rangeBean.customMin) {
                customValue++;
                if (rangeBean.defaultMin == -1) {
                    bar.setMinValue(minNum);
                } else if (rangeBean.defaultMin <= minNum) {
                    bar.setMinValue(rangeBean.minNum + 1);
                } else {
                    bar.setMinValue(rangeBean.defaultMin + 1);
                }

            } else {
                // Without a custom min, presets at or below minNum clamp to minNum and larger
                // presets are used as given.
                if (rangeBean.defaultMin <= minNum) {
                    bar.setMinValue(rangeBean.minNum);
                } else {
                    bar.setMinValue(rangeBean.defaultMin);
                }
            }
            bar.setMin(minNum);

            // customValue already includes the min end here: with both ends custom and maxNum 10
            // it becomes 2, and the top of the bar is 12.
            if (rangeBean.customMax) {
                customValue++;
                // 0 means no preset, so the thumb sits at the top of the bar. Otherwise it is
                // shifted by one only when the min end is custom too: defaultMax 5 gives 6 then.
                if (rangeBean.defaultMax == 0) {
                    bar.setMaxValue(rangeBean.maxNum + customValue);
                } else {
                    bar.setMaxValue(rangeBean.defaultMax + customValue - 1);
                }
            } else {
                // With only the min custom, customValue is 1 and maxNum is 10: defaultMax 0 gives
                // 11, defaultMax 5 gives 6, and a preset above maxNum, such as 15, is used
                // unshifted.
                if (rangeBean.defaultMax == 0) {
                    bar.setMaxValue(rangeBean.maxNum + customValue);
                } else if (rangeBean.defaultMax > rangeBean.maxNum) {
                    bar.setMaxValue(rangeBean.defaultMax);
                } else {
                    bar.setMaxValue(rangeBean.defaultMax + customValue);
                }
            }
            // The bar's maximum grows by one per custom end, while the minimum stays at minNum.
            bar.setMax(maxNum + customValue);

        } else {
            // With no custom ends, the bounds come straight from the bean. A min preset at or
            // below minNum, or a max preset of 0, falls back to the bound.
            bar.setMax(rangeBean.maxNum);
            bar.setMin(rangeBean.minNum);
            if (rangeBean.defaultMin <= rangeBean.minNum) {
                bar.setMinValue(rangeBean.minNum);
            } else {
                bar.setMinValue(rangeBean.defaultMin);
            }
            if (rangeBean.defaultMax == 0) {
                bar.setMaxValue(rangeBean.maxNum);
            } else {
                bar.setMaxValue(rangeBean.defaultMax);
            }
        }

        // Labels, custom flags, the count and the unit go to the bar after the values; an empty
        // unit leaves the bar's own unit untouched.
        bar.setMaxMinStr(rangeBean.minText, rangeBean.maxText);
        bar.setCostomMin(rangeBean.customMin);
        bar.setCostomMax(rangeBean.customMax);
        bar.setCustomValue(customValue);
        if (!TextUtils.isEmpty(rangeBean.unit)) {
            bar.setUnit(rangeBean.unit);
        }

        TextView minText = UIUtils.findView(view, R.id.minValue);
        TextView maxText = UIUtils.findView(view, R.id.maxValue);

        minText.setText(rangeBean.minText);
        maxText.setText(rangeBean.maxText);
    }

    @Override
    public void setupData(Bundle bundle) {

    }

    @Override
    public int getDialogId() {
        return R.layout.cbk_range_dialog;
    }

    @Override
    public int displayWindowLocation() {
        return Gravity.BOTTOM;
    }

    @Override
    public int getDialogWidth() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        return screenWidth;
    }

    @Override
    public int getDialogTheme() {
        return R.style.BaseActionSheet;
    }


    /**
     * Callback for thumb moves; the end that did not report arrives as -100.
     */
    public interface onRangeListener {

        void onRange(int min, int max);
    }

}
