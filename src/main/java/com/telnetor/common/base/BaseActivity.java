package com.telnetor.common.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Activity base: content view from getLayout(), then initActivity, initCommons and initData.
 * Pages open each other by URI through goActionPage.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        initActivity();
        initCommons();
        initData();
    }

    protected abstract int getLayout();

    protected abstract void initActivity();

    protected abstract void initCommons();

    protected abstract void initData();

    protected abstract void clickView(View view);

    @Override
    public void onClick(View v) {
        clickView(v);
    }

    public void goActionPage(String uri) {
        goActionPage(uri, null, -1);
    }

    public void goActionPage(String uri, int requestCode) {
        goActionPage(uri, null, requestCode);
    }

    public void goActionPage(String uri, Intent intent) {
        goActionPage(uri, intent, -1);
    }

    /**
     * Opens the page of the URI with the extras and flags of intent; a negative requestCode asks
     * no result.
     */
    public void goActionPage(String uri, Intent intent, int requestCode) {
        Intent action = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        if (intent != null) {
            action.putExtras(intent);
            action.addFlags(intent.getFlags());
        }
        startActivityForResult(action, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        onPageResult(requestCode, resultCode, data);
    }

    /**
     * Every result that reaches this activity.
     */
    protected void onPageResult(int requestCode, int resultCode, Intent data) {
    }

    public void hideBorad() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }
}
