/*
 * Bottom action sheet that shows a caller-supplied TelnetorAdapter in a vertical RecyclerView,
 * with cancel and ok buttons below it. It spans the full screen width under the BaseActionSheet
 * theme. The adapter and the click listener are read once, in setupView, so both must be set
 * before the dialog is shown.
 */
package com.telnetor.photographer.dialog;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.telnetor.common.util.UIUtils;
import com.telnetor.photographer.R;
import com.telnetor.photographer.adapter.TelnetorAdapter;

public class BottomDialogFragment extends BaseDialogFragment {

    TelnetorAdapter adapter;

    RecyclerView list;

    AdapterView.OnItemClickListener itemClickListener;

    public BottomDialogFragment(){
    }

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    public TelnetorAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(TelnetorAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void setupView(View view, Bundle bundle) {
        list = UIUtils.findView(view,R.id.list);
        // Without an adapter the RecyclerView gets no layout manager or adapter, so it shows
        // nothing.
        if(getAdapter() != null){
            list.setLayoutManager(new LinearLayoutManager(mContext));
            list.setAdapter(adapter);
        }

        TextView cancel = UIUtils.findView(view,R.id.cancel);
        TextView ok = UIUtils.findView(view,R.id.ok);
        // Both buttons share the one base listener; if none is set, neither button gets a handler
        // here.
        if(onClickListener != null){
            cancel.setOnClickListener(onClickListener);
            ok.setOnClickListener(onClickListener);
        }

    }

    @Override
    public void setupData(Bundle bundle) {

    }

    @Override
    public int getDialogId() {
        return R.layout.cbk_bottom_dialog;
    }

    @Override
    public int displayWindowLocation() {
        return Gravity.BOTTOM;
    }

    @Override
    public int getDialogWidth() {
        // Ignores setDialogWidth and returns the current display width in pixels, so the sheet
        // fills the screen horizontally.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        return screenWidth;
    }

    @Override
    public int getDialogTheme() {
        return R.style.BaseActionSheet;
    }
}
