package com.telnetor.photographer.adapter;

import android.view.View;

/**
 * Local holder type fixed as the holder parameter of TelnetorAdapter.
 */
public class BaseViewHolder extends com.chad.library.adapter.base.BaseViewHolder {
	public BaseViewHolder(View view) {
		super(view);
	}
}
