/*
 * Generic BaseQuickAdapter base that fixes the holder type to the local BaseViewHolder. setItems
 * replaces all rows through setNewData, and addItems appends them through addData.
 */
package com.telnetor.photographer.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public abstract class TelnetorAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

	public TelnetorAdapter(int layoutResId, @Nullable List<T> data) {
		super(layoutResId, data);
	}

	public TelnetorAdapter(int layoutResId) {
		super(layoutResId);
	}

	public void setItems(@Nullable List<T> data) {
		super.setNewData(data);
	}

	public void addItems(@Nullable List<T> data) {
		super.addData(data);
	}

}
