/*
 * Shows a search screen by placing a SearchAllFragment, built from the "url", "placeholder" and
 * "searchData" extras, into the R.id.content container of the shared layout. getContentLayout
 * returns 0, so the base layout holds only that container.
 */
package com.telnetor.photographer.ui;

import android.support.v4.app.Fragment;

import com.telnetor.photographer.R;
import com.telnetor.photographer.base.AppBaseActivity;
import com.telnetor.photographer.bean.SearchAllBean;
import com.telnetor.photographer.http.HttpBean;
import com.telnetor.photographer.http.HttpCallback;
import com.telnetor.photographer.http.OKHttps;

import java.util.LinkedHashMap;

/***
 *
 * 关键字搜索 Activity
 *
 */
public class KeywordSearchActivity extends AppBaseActivity {

    @Override
    public int getLayout() {

        return R.layout.cbk_activity_commom;
    }

    @Override
    protected int getContentLayout() {
        return 0;
    }

    @Override
    public void initView() {

        String url = getStringParameter("url");

        String placeholder = getStringParameter("placeholder");

        SearchAllBean.DataEntity data = getIntent().getParcelableExtra("searchData");

        Fragment fragment = SearchAllFragment.newInstance(url,placeholder,data);
        // commitAllowingStateLoss lets the add go through even after state has been saved; the
        // fragment is tagged "spellGroup".
        getSupportFragmentManager().beginTransaction().add(R.id.content,fragment, "spellGroup").commitAllowingStateLoss();

    }

    /**
     * Posts an empty parameter map to ajax/data/search.html with a progress dialog. Every callback
     * is empty, so the response is discarded.
     */
    private void signinShop(){
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

        OKHttps.postHttpDialog(this, "ajax/data/search.html", params, new HttpCallback() {
            @Override
            public void onSuccess(HttpBean httpBean) {

            }

            @Override
            public void onFailure(HttpBean httpBean) {

            }

            @Override
            public void onBefore() {

            }

            @Override
            public void onAfter() {

            }
        });
    }

}
