/*
 * Supplies cbk_noloading_base_layout as the outer layout and leaves getContentLayout and initView
 * to subclasses.
 */
package com.telnetor.photographer.base;

import com.telnetor.photographer.R;

/*
 * 无加载布局的activity
 */
public abstract class BackBaseActivity extends AppBaseActivity {

	@Override
	protected int getLayout() {
		return R.layout.cbk_noloading_base_layout;
	}

}
