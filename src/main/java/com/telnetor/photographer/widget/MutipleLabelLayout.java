/*
 * Lays out a list of labels as fixed-width buttons, stacking horizontal LinearLayout rows of
 * buttonRowSize cells inside this vertical layout. A caller sets the pixel width with setWidth,
 * and optionally the click listener and row size. It then calls initTags with plain strings or
 * initButtons with filter entries. Each call starts a new chain of rows and appends every TextView
 * it creates to the shared tags list, which getTags exposes. Labels found in the selected list are
 * clicked in code, so any selection state comes from the listener.
 */
package com.telnetor.photographer.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnetor.common.util.MyLog;
import com.telnetor.common.util.UIUtils;
import com.telnetor.photographer.R;
import com.telnetor.photographer.bean.ButtonFilterBean;

import java.util.ArrayList;
import java.util.List;

public class MutipleLabelLayout extends LinearLayout {
    /**
     * Shared by every initTags and initButtons call and never cleared, so it holds every label
     * created so far, in creation order.
     */
    ArrayList<TextView> tags = new ArrayList<>();
    /**
     * The row being filled now; it is replaced whenever a label would overflow it.
     */
    LinearLayout row;
    private List<String> mList;
    private int maxRow = 100;
    int buttonBg;
    int buttonTextColor;
    View.OnClickListener clickListener;
    private Context mContext;
    public int buttonRowSize = 3;//每行显示的条数

    public MutipleLabelLayout(Context context) {
        super(context);
        this.mContext = context;
    }

    public MutipleLabelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public MutipleLabelLayout(Context context, List<String> mList) {
        super(context);
        this.mList = mList;
        this.mContext = context;
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        measure(0, 0);
    }

    /**
     * Row width in pixels, used for all the cell math; it stays 0 until setWidth is called, so
     * setWidth must come before initTags or initButtons.
     */
    private int width;

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }
    /**
     * Returns the live list, not a copy, so changes made by the caller affect the index lookups in
     * initButtons.
     */
    public ArrayList<TextView> getTags() {
        return tags;
    }

    /**
     * Only a listener set before initTags or initButtons is attached; labels created earlier keep
     * no listener and get no tag.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Must be set before rows are built and must not be 0, because the width is divided by it and
     * an ArithmeticException would follow.
     */
    public void setButtonRowSize(int buttonRowSize) {
        this.buttonRowSize = buttonRowSize;
    }


    /**
     * Builds one label per string; the string is the text and, when a listener is set, also the
     * view tag.
     */
    public void initTags(List<String> datas, List<String> selected) {
        setOrientation(LinearLayout.VERTICAL);

        // Starts a fresh first row, so a second call adds its labels below the earlier ones
        // instead of replacing them.
        row = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row);

        int rowWidth = width;
        int viewSumWidth = 0;
        int marginTop = UIUtils.dipToPx(mContext,15);
        int tagHeight = UIUtils.dipToPx(mContext,35);
        // Cells split the width evenly after the gaps: with width 1080, 15dp as 45 px and 3 per
        // row, (1080 - 2 * 45) / 3 = 330 px each.
        int viewWidth = (width-(buttonRowSize-1)*marginTop)/buttonRowSize;

        MyLog.e("====viewWidth==="+viewWidth);
        LayoutParams textParam = new LayoutParams(viewWidth,tagHeight);
        // One params object is shared by every label that is not first in its row; its left
        // margin, reusing the 15dp marginTop value, is the gap between cells.
        textParam.setMargins(marginTop, 0, 0, 0);

        int size = datas.size();
        for (int i = 0; i < size; i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.cbk_tag_button, null);
            final TextView labelView = (TextView) UIUtils.findView(view, R.id.tag_button);
            labelView.setBackgroundResource(R.drawable.cbk_tag_selector);
            labelView.setTextSize(14);
            tags.add(labelView);
            if (clickListener != null) {
                labelView.setTag(datas.get(i));
                labelView.setOnClickListener(clickListener);
            }
            if (selected != null) {
                //初始化时设置选中的标签
                if (selected.contains(datas.get(i))) {
                    // The click runs the listener with the tag already set but before the text is
                    // set below; with no listener, nothing in this class reacts to it.
                    labelView.performClick();
                }
            }

            ColorStateList csl = getResources().getColorStateList(R.color.cbk_tag_colors);
            if (csl != null) {
                labelView.setTextColor(csl);
            }

            labelView.setText(datas.get(i));
            labelView.setSingleLine();
            // The first cell of each row gets fresh params without the left margin, so every row
            // starts flush at the left edge.
            if (i == 0 || row.getChildCount() == 0) {
                // 每一行的第一个
                labelView.setLayoutParams(new LayoutParams(viewWidth,tagHeight));
            } else {
                // 之前要有间隔
                labelView.setLayoutParams(textParam);
            }
            view.measure(0, 0);

            row.addView(view);
            viewSumWidth+=viewWidth;
            // Only cell widths are summed, not the gaps, and the limit is width minus a row's
            // buttonRowSize - 1 gaps. With the example numbers, three cells give 990, which is not
            // over 1080 - 90 = 990, so they stay on one row. The fourth gives 1320 and wraps.
            if (viewSumWidth > rowWidth - marginTop * (buttonRowSize - 1)) {

                // 超出width，换行
                row.removeView(view);
                // The overflowing label is taken back out and becomes the first cell of a new row,
                // which gets a 15dp top margin as the vertical gap; the label's params are swapped
                // for the margin-free ones, and the running sum restarts at one cell width.
                row = new LinearLayout(mContext);
                LinearLayout.LayoutParams layoutParam = new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParam.setMargins(0, marginTop, 0, 0);
                row.setLayoutParams(layoutParam);
                row.setOrientation(LinearLayout.HORIZONTAL);
                addView(row);

                labelView.setLayoutParams(new LayoutParams(viewWidth,tagHeight));
                row.addView(view);
                view.measure(0, 0);
                viewSumWidth = viewWidth;
            }

        }
    }


    /**
     * Builds rows the same way as initTags, but each label shows the entry's name, carries the
     * entry object as its tag, and is preselected by matching the entry's code.
     */
    public void initButtons(List<ButtonFilterBean.ListEntity> datas, List<String> selected) {
        setOrientation(LinearLayout.VERTICAL);

        row = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row);

        int rowWidth = width;
        int viewSumWidth = 0;
        int marginTop = UIUtils.dipToPx(mContext,15);
        int tagHeight = UIUtils.dipToPx(mContext,35);
        int viewWidth = (width-(buttonRowSize-1)*marginTop)/buttonRowSize;

        LayoutParams textParam = new LayoutParams(viewWidth,tagHeight);
        textParam.setMargins(marginTop, 0, 0, 0);

        int size = datas.size();
        for (int i = 0; i < size; i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.cbk_tag_button, null);
            final TextView labelView = (TextView) UIUtils.findView(view, R.id.tag_button);
            labelView.setBackgroundResource(R.drawable.cbk_tag_selector);
            labelView.setTextSize(14);
            tags.add(labelView);
            if (clickListener != null) {
                labelView.setTag(datas.get(i));
                labelView.setOnClickListener(clickListener);
            }

            ColorStateList csl = getResources().getColorStateList(R.color.cbk_tag_colors);
            if (csl != null) {
                labelView.setTextColor(csl);
            }

            labelView.setText(datas.get(i).name);
            labelView.setSingleLine();
            if (i == 0 || row.getChildCount() == 0) {
                // 每一行的第一个
                labelView.setLayoutParams(new LayoutParams(viewWidth,tagHeight));
            } else {
                // 之前要有间隔
                labelView.setLayoutParams(textParam);
            }
            view.measure(0, 0);

            row.addView(view);
            viewSumWidth+=viewWidth;
            if (viewSumWidth > rowWidth - marginTop * (buttonRowSize - 1)) {

                // 超出width，换行
                row.removeView(view);
                row = new LinearLayout(mContext);
                LinearLayout.LayoutParams layoutParam = new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParam.setMargins(0, marginTop, 0, 0);
                row.setLayoutParams(layoutParam);
                row.setOrientation(LinearLayout.HORIZONTAL);
                addView(row);

                labelView.setLayoutParams(new LayoutParams(viewWidth,tagHeight));
                row.addView(view);
                view.measure(0, 0);
                viewSumWidth = viewWidth;
            }

        }
        // Presets are clicked once all buttons are built, so a preset "all" button selects them all.
        for (int i = 0; i < size; i++) {
            if (selected != null) {
                //初始化时设置选中的按钮
                if (selected.contains(datas.get(i).code)) {
                    // This call's labels are the last size entries of tags, because the list keeps
                    // labels from earlier calls: with 4 earlier labels and size 3, tags holds 7,
                    // and entry i maps to index 4 + i.
                    tags.get(tags.size() - size + i).performClick();
                }
            }
        }
    }


}
