/*
 * Runs a keyword search as a paged list and hands the tapped result back to the host activity.
 * newInstance packs the endpoint url, the hint text and an optional SearchAllBean.DataEntity into
 * the arguments, and initView unpacks them, taking the page size and a preset keyword from that
 * entity. Pressing search with text in the box stores the keyword and calls sendRequest(true).
 * initRequestParams builds the offset, limit, keyword and filter parameters each time, and the
 * adapter shows each SearchItemBean row. Tapping a row finishes the activity with RESULT_OK and
 * the item under "data", while cancel just finishes.
 */
package com.telnetor.photographer.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telnetor.common.util.UIUtils;
import com.telnetor.photographer.R;
import com.telnetor.photographer.adapter.BaseViewHolder;
import com.telnetor.photographer.adapter.TelnetorAdapter;
import com.telnetor.photographer.base.BaseRecyclerFragment;
import com.telnetor.photographer.bean.ListResult;
import com.telnetor.photographer.bean.ResponseEntity;
import com.telnetor.photographer.bean.SearchAllBean;
import com.telnetor.photographer.bean.SearchItemBean;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;

public class SearchAllFragment extends BaseRecyclerFragment<SearchItemBean> {
    String hint;
    /**
     * Optional preset from the arguments that carries the page size, an initial keyword and the
     * city, line and searchType filters; it may be null.
     */
    SearchAllBean.DataEntity data;
    EditText input;
    /**
     * Current search term, seeded from data and replaced by every successful search action.
     */
    String keyword;



    /**
     * The bundle keys "url", "placeHolder" and "data" must match the ones initView reads back.
     */
    public static SearchAllFragment newInstance(String url, String placeHolder, SearchAllBean.DataEntity data) {
        SearchAllFragment fragment = new SearchAllFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("placeHolder", placeHolder);
        bundle.putParcelable("data", data);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        hint = getArguments().getString("placeHolder");
        url = getArguments().getString("url");
        data = getArguments().getParcelable("data");
        input = (EditText) UIUtils.findView(view, R.id.input);
        // With no preset entity, the inherited limit and an empty keyword are kept.
        if (data!=null) {
            limit = data.limit;
            keyword = data.keyword;
        }
        // The inherited isfirstload flag is cleared whenever there is no keyword yet.
        if (TextUtils.isEmpty(keyword)) {
            isfirstload = false;
        }
        mRecyclerView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
        TextView cancel = (TextView) UIUtils.findView(view, R.id.cancel);
        // The fragment itself is the listener, so cancel is routed through clickView.
        cancel.setOnClickListener(this);


        input.setHint(hint);
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search key starts a search: IME action id 100 or actionSearch. The listener
                // returns true for every action, so other editor actions are consumed with no effect.
                if (actionId == v.getImeActionId() || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // An empty box only shows a toast and sends no request.
                    if (TextUtils.isEmpty(UIUtils.getViewText(input))) {
                        UIUtils.showToast(mContext, "输入搜索词");
                    } else {
                        hideBorad();
                        // The keyword is stored before sendRequest so that initRequestParams sees
                        // the new term.
                        keyword = UIUtils.getViewText(input);
                        sendRequest(true);
                    }
                }
                return true;
            }
        });
    }


    @Override
    protected Type getGsonType() {
        // The anonymous TypeToken subclass keeps the nested generic arguments, so Gson can parse
        // ResponseEntity<ListResult<SearchItemBean>> despite type erasure.
        return new TypeToken<ResponseEntity<ListResult<SearchItemBean>>>() {
        }.getType();
    }


    @Override
    protected void initAdapter() {
        mAdapter = new TelnetorAdapter<SearchItemBean>(R.layout.cbk_search_item) {
            @Override
            protected void convert(BaseViewHolder helper, SearchItemBean item) {
                TextView title = (TextView) helper.getView(R.id.title);

                TextView subTitle = (TextView) helper.getView(R.id.subTitle);
                // Each row carries its item as the tag, and clickView reads it back from the
                // item_view case.
                helper.itemView.setOnClickListener(SearchAllFragment.this);
                helper.itemView.setTag(item);
                // Empty text is set explicitly because rows are reused, and otherwise a reused row
                // would still show an earlier item's title or content.
                if (!TextUtils.isEmpty(item.title)) {
                    title.setText(item.title);
                } else {
                    title.setText("");
                }

                if (!TextUtils.isEmpty(item.content)) {
                    subTitle.setText(item.content);
                } else {
                    subTitle.setText("");
                }
            }
        };
    }




    @Override
    public boolean initRequestParams(boolean isRefresh) {
        // A fresh map on each call means no parameter from an earlier search carries over.
        paramMap = new HashMap<>();
        // A refresh restarts at offset 0, and each further page adds limit: with limit 20, the
        // offsets go 0, 20, 40.
        if (isRefresh) {
            start = 0;
        } else {
            start += limit;
        }
        paramMap.put("offset", start + "");
        paramMap.put("limit", limit + "");
        // The keyword is sent only when present, so a search with no keyword carries just paging
        // and any filters.
        if (!TextUtils.isEmpty(keyword)) {
            try {
                paramMap.put("keyword", keyword);
                URLEncoder.encode(keyword, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // Each filter from the preset entity is added only when non-empty.
        if(data!=null){
            if(!TextUtils.isEmpty(data.city)){
                paramMap.put("city",data.city);
            }
            if(!TextUtils.isEmpty(data.line)){
                paramMap.put("line", data.line);
            }
            if(!TextUtils.isEmpty(data.searchType)){
                paramMap.put("searchType",data.searchType);
            }

        }


        return false;
    }



    @Override
    protected int getLayout() {
        return R.layout.cbk_search_list;
    }

    @Override
    public void clickView(View view) {
        super.clickView(view);
        switch (view.getId()) {
            case R.id.cancel:
                mContext.finish();
                break;
            // Row clicks reach this case only if the row's root view has the id item_view.
            case R.id.item_view:
                SearchItemBean item = (SearchItemBean) view.getTag();
                // A row without a tagged item is ignored and leaves the screen open.
                if (item != null) {
                    Intent data = new Intent();
                    data.putExtra("data", item);
                    mContext.setResult(Activity.RESULT_OK, data);
                    mContext.finish();
                }
                break;
        }
    }
}
