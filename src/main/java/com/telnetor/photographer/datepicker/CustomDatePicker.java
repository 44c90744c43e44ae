/*
 * Runs a bottom-anchored dialog of five NumberPicker columns backed by one Calendar, cal. setTime
 * moves cal to a time, rounds the minutes down to the step and pushes the fields into the columns;
 * selected reads the visible columns back over a copy of cal and clamps the result to begin–end.
 * Each column change runs setTime(selected()), keeping the columns in step with cal and the day
 * range matched to the month. Call the setters, setCanShowPreciseTime above all, before show,
 * since clamp and preset read the type.
 */
package com.telnetor.photographer.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.telnetor.photographer.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * 时间选择对话框：年、月、日、时、分各一列，列按 setCanShowPreciseTime 的类型显示（同 DateFormatUtils：
 * 1 yyyy-MM-dd，2 yyyy-MM，3 yyyy-MM-dd HH:mm，4 HH:mm）。选择限制在 beginTime–endTime 内，分钟按步长。
 * 营业时间模式下开始选择预置为 openTime，结束选择预置为 closeTime。hasNext 时确定一次后接着选结束时间，
 * 每次确定都回调 onTimeSelected。
 */
public class CustomDatePicker implements View.OnClickListener, NumberPicker.OnValueChangeListener {

    private final Callback callback;
    /**
     * Bounds in milliseconds, parsed as format 3. The year column spans their years, and clamp
     * enforces the finer limits.
     */
    private final long begin, end;
    private final int minuteStep;
    private final String openTime, closeTime;
    private final Dialog dialog;
    private final TextView tvTitle;
    private final NumberPicker npYear, npMonth, npDay, npHour, npMinute;
    /** 当前选择，隐藏的列取它的值 */
    private final Calendar cal = Calendar.getInstance();
    private int type = 1;
    /**
     * second marks that the dialog is now asking for the end time; show clears it.
     */
    private boolean hasNext, openningHours, second;
    private String startTitle, endTitle;

    public CustomDatePicker(Context context, Callback callback, String beginTime, String endTime, int minuteStep, String openTime, String closeTime) {
        this.callback = callback;
        this.begin = DateFormatUtils.str2Long(beginTime, 3);
        this.end = DateFormatUtils.str2Long(endTime, 3);
        this.minuteStep = minuteStep;
        this.openTime = openTime;
        this.closeTime = closeTime;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_date_picker);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvTitle = (TextView) dialog.findViewById(R.id.dp_title);
        dialog.findViewById(R.id.dp_cancel).setOnClickListener(this);
        dialog.findViewById(R.id.dp_confirm).setOnClickListener(this);

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(begin);
        int beginYear = c.get(Calendar.YEAR);
        c.setTimeInMillis(end);
        npYear = column(R.id.dp_year, beginYear, c.get(Calendar.YEAR));
        npMonth = column(R.id.dp_month, 1, 12);
        npDay = column(R.id.dp_day, 1, 31);
        npHour = column(R.id.dp_hour, 0, 23);
        // The minute column holds indexes, not minutes. A step of 15 gives indexes 0–3 (59/15 =
        // 3), labelled 00, 15, 30 and 45 below. A step of zero would divide by zero.
        npMinute = column(R.id.dp_minute, 0, 59 / minuteStep);
        String[] minutes = new String[npMinute.getMaxValue() + 1];
        for (int i = 0; i < minutes.length; i++) {
            minutes[i] = String.format(Locale.CHINA, "%02d", i * minuteStep);
        }
        npMinute.setDisplayedValues(minutes);
    }

    private NumberPicker column(int id, int min, int max) {
        NumberPicker picker = (NumberPicker) dialog.findViewById(id);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setOnValueChangedListener(this);
        return picker;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public void setStartTite(String startTitle) {
        this.startTitle = startTitle;
    }

    public void setEndTitle(String endTitle) {
        this.endTitle = endTitle;
    }

    /** 确定按钮的文字，空时为"确定" */
    public void setRightTitle(String rightTitle) {
        if (!TextUtils.isEmpty(rightTitle)) {
            ((TextView) dialog.findViewById(R.id.dp_confirm)).setText(rightTitle);
        }
    }

    public void setOpenningHours(boolean openningHours) {
        this.openningHours = openningHours;
    }

    /**
     * One flag governs both back-key and outside-touch dismissal.
     */
    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
    }

    public void setCanShowPreciseTime(int type) {
        this.type = type;
        // Type 4 hides year, month and day, and type 2 hides only the day. Only types 3 and 4 show
        // hour and minute.
        boolean date = type != 4;
        boolean time = type == 3 || type == 4;
        npYear.setVisibility(date ? View.VISIBLE : View.GONE);
        npMonth.setVisibility(date ? View.VISIBLE : View.GONE);
        npDay.setVisibility(date && type != 2 ? View.VISIBLE : View.GONE);
        npHour.setVisibility(time ? View.VISIBLE : View.GONE);
        npMinute.setVisibility(time ? View.VISIBLE : View.GONE);
    }

    public void setScrollLoop(boolean loop) {
        for (NumberPicker picker : new NumberPicker[]{npYear, npMonth, npDay, npHour, npMinute}) {
            picker.setWrapSelectorWheel(loop);
        }
    }

    /** 对话框自底部滑入 */
    public void setCanShowAnim(boolean canShowAnim) {
        dialog.getWindow().setWindowAnimations(canShowAnim ? android.R.style.Animation_InputMethod : 0);
    }

    /**
     * 打开选择（开始时间），time 为类型格式的预置时间，空时为当前时间；营业时间模式预置为 openTime。
     */
    public void show(String time) {
        second = false;
        tvTitle.setText(startTitle);
        // The clamped current time is the fallback when the preset is empty or cannot be parsed.
        setTime(clamp(System.currentTimeMillis()));
        preset(openningHours ? openTime : time);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dp_cancel) {
            dialog.dismiss();
            return;
        }
        // With hasNext, the first confirm reports the start time and the second confirm reports
        // the end time.
        callback.onTimeSelected(selected());
        if (hasNext && !second) {
            // 接着在同一对话框里选结束时间
            second = true;
            tvTitle.setText(endTitle);
            // Outside opening-hours mode, the end selection starts from the confirmed start time,
            // because cal is left unchanged.
            if (openningHours) {
                preset(closeTime);
            }
        } else {
            dialog.dismiss();
        }
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Rebuilding from all columns applies the day cap and the range. Moving the month from 1
        // to 2 with day 31 gives day 28 or 29, and setTime then lowers the day maximum to match.
        setTime(selected());
    }

    /** 只有时分（类型 4）时不限日期，留在当前日期 */
    private long clamp(long time) {
        return type == 4 ? time : Math.max(begin, Math.min(end, time));
    }

    /** 类型格式的时间移到选择上；HH:mm 只改当前日期的时分。无法解析时不变 */
    private void preset(String str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        // For HH:mm, cal's date in format 1 is put in front of the string and the result is parsed
        // as format 3, so 09:30 keeps the selected day.
        long time = type == 4 ? DateFormatUtils.str2Long(DateFormatUtils.long2Str(cal.getTimeInMillis(), 1) + " " + str, 3)
                : DateFormatUtils.str2Long(str, type);
        if (time != 0) {
            setTime(clamp(time));
        }
    }

    private void setTime(long time) {
        cal.setTimeInMillis(time);
        // Minute 37 with a step of 15 becomes 30, which is index 2.
        cal.set(Calendar.MINUTE, cal.get(Calendar.MINUTE) / minuteStep * minuteStep);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        npYear.setValue(cal.get(Calendar.YEAR));
        npMonth.setValue(cal.get(Calendar.MONTH) + 1);
        // The maximum is set before the value; otherwise, moving from a 28-day month to the 31st
        // would cut the day to 28.
        npDay.setMaxValue(cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        npDay.setValue(cal.get(Calendar.DAY_OF_MONTH));
        npHour.setValue(cal.get(Calendar.HOUR_OF_DAY));
        npMinute.setValue(cal.get(Calendar.MINUTE) / minuteStep);
    }

    /** 可见列所示的时间，日超出当月天数时取月末 */
    private long selected() {
        Calendar c = (Calendar) cal.clone();
        int day = npDay.getVisibility() == View.VISIBLE ? npDay.getValue() : c.get(Calendar.DAY_OF_MONTH);
        // Setting day 1 before changing year and month prevents lenient roll-over, such as day 31
        // in a 30-day month becoming the 1st of the next month.
        c.set(Calendar.DAY_OF_MONTH, 1);
        if (npYear.getVisibility() == View.VISIBLE) {
            c.set(Calendar.YEAR, npYear.getValue());
            c.set(Calendar.MONTH, npMonth.getValue() - 1);
        }
        // Day 31 in a 30-day month is taken as 30.
        c.set(Calendar.DAY_OF_MONTH, Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        if (npHour.getVisibility() == View.VISIBLE) {
            c.set(Calendar.HOUR_OF_DAY, npHour.getValue());
            c.set(Calendar.MINUTE, npMinute.getValue() * minuteStep);
        }
        // A combination past end, such as a late hour on end's day, still confirms as end.
        return clamp(c.getTimeInMillis());
    }

    public interface Callback {

        /**
         * Receives the confirmed time in epoch milliseconds, once per confirm.
         */
        void onTimeSelected(long timestamp);
    }
}
