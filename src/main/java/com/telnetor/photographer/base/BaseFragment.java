/*
 * Gives fragments a fixed setup. onCreateView stores the host activity and inflater, inflates
 * getLayout() without attaching it, and calls initView before returning the view, so subclasses
 * find their views there. Click listeners set to this fragment reach clickView, and onResume
 * forwards to the overridable onFragmentResume.
 */
package com.telnetor.photographer.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.telnetor.common.base.BaseActivity;

/**
 * Fragment base: inflates getLayout() and hands the view to initView; clicks go to clickView.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    protected FragmentActivity mContext;
    protected LayoutInflater inflater;
    protected boolean isfirstload = true;
    protected Button retryLoad;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mContext is set only here, so methods that use it, such as hideBorad, need onCreateView
        // to have run.
        mContext = getActivity();
        this.inflater = inflater;
        View view = inflater.inflate(getLayout(), container, false);
        initView(view);
        return view;
    }

    protected abstract int getLayout();

    protected abstract void initView(View view);

    protected abstract void clickView(View view);

    @Override
    public void onClick(View v) {
        clickView(v);
    }

    @Override
    public void onResume() {
        super.onResume();
        onFragmentResume();
    }

    public void onFragmentResume() {
    }

    // The host is a BaseActivity.
    public void hideBorad() {
        ((BaseActivity) mContext).hideBorad();
    }
}
