/*
 * Drives a paged, pull-to-refresh list. initView wires the RecyclerView, the refresh layout and
 * three placeholder views; pulling down calls sendRequest(true) and pulling up calls
 * sendRequest(false). sendRequest lets the subclass cancel the load through initRequestParams, and
 * otherwise getListData sends a GET built from url, paramMap and the subclass's Gson type. On
 * success the matching spinner stops, the adapter's items are replaced or extended, and load-more
 * follows hasNext; on error the spinner stops and the error view shows. An automatic load happens
 * when onFragmentResume finds isfirstload set, and the retry button sets that flag again.
 */
package com.telnetor.photographer.base;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.telnetor.common.util.MyLog;
import com.telnetor.common.util.UIUtils;
import com.telnetor.photographer.R;
import com.telnetor.photographer.adapter.TelnetorAdapter;
import com.telnetor.photographer.bean.ListResult;
import com.telnetor.photographer.http.HttpLister;
import com.telnetor.photographer.http.JsonRequest;
import com.telnetor.photographer.http.NetworkHelper;
import com.android.volley.Request;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BaseRecyclerFragment<T> extends BaseFragment {

    protected int start = 0;
    protected int limit = 20;
    protected RecyclerView mRecyclerView;
    protected TelnetorAdapter<T> mAdapter;
    /**
     * Read when getListData builds the request, so it must be set before sendRequest gets that
     * far.
     */
    protected String url;
    /**
     * Sent as the GET parameters of every list request, read at the same moment as url.
     */
    protected Map<String, String> paramMap;//请求参数
    /**
     * Defaults to a LinearLayoutManager; initLayoutManager runs before it is attached, so a
     * subclass can replace it there.
     */
    protected RecyclerView.LayoutManager mLayoutManager;
    protected RefreshLayout mRefreshLayout;
    /**
     * Placeholders the adapter shows as its empty view: no data, first-load spinner, and failure
     * with a retry button.
     */
    protected View notDataView;
    protected View loadingView;
    protected View errorView;

    public BaseRecyclerFragment() {
        mLayoutManager = new LinearLayoutManager(mContext);
    }

    @Override
    protected void initView(View rootView) {
        // Runs first so an override can swap mLayoutManager before setLayoutManager below.
        initLayoutManager();
        mRecyclerView = (RecyclerView) UIUtils.findView(rootView, R.id.recyclerView);
        mRefreshLayout = (RefreshLayout) UIUtils.findView(rootView, R.id.refreshLayout);
        // Inflated with the list's parent for layout params but not attached, since the adapter
        // shows them itself.
        notDataView = inflater.inflate(R.layout.cbk_no_data_layout, (ViewGroup) mRecyclerView.getParent(), false);
        loadingView = inflater.inflate(R.layout.cbk_loading_layout, (ViewGroup) mRecyclerView.getParent(), false);
        errorView = inflater.inflate(R.layout.cbk_failed_layout, (ViewGroup) mRecyclerView.getParent(), false);
        if(errorView!=null){
            retryLoad =  (Button) UIUtils.findView(errorView,R.id.retry_load);
            if(retryLoad!=null){
                retryLoad.setOnClickListener(this);
            }
        }
        // 设置列表模式
        mRecyclerView.setLayoutManager(mLayoutManager);
        // initAdapter must assign mAdapter; if it stays null the list gets no adapter and every
        // load result is silently dropped.
        initAdapter();//初始化适配器
        if (mRefreshLayout != null) {
            mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                    sendRequest(true);
                }
            });
            mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                    sendRequest(false);
                }
            });
            // Load-more starts off and is switched on only when a response reports hasNext.
            refreshMode(true, false);
        }
        if (mAdapter != null) {
            mRecyclerView.setAdapter(mAdapter);
        }
    }
    /**
     * 点击事件
     */
    @Override
    public void clickView(View v) {
        switch (v.getId()) {
            case R.id.retry_load:
                // Setting isfirstload makes sendRequest show the loading view again; the flag then
                // stays set until the next onFragmentResume, which loads once more and clears it.
                isfirstload = true;
                sendRequest(true);
                break;
        }
    }

    protected abstract void initAdapter();

    /**
     * Sets pull-down and pull-up separately; does nothing without a refresh layout.
     */
    protected void refreshMode(boolean enableRefresh, boolean enableLoadMore) {
        if (mRefreshLayout != null) {
            this.mRefreshLayout.setEnableRefresh(enableRefresh);
            loadMoreEable(enableLoadMore);
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (isfirstload) {
            sendRequest(true);
            // Cleared only after the request is sent, so sendRequest still sees true and shows the
            // loading view.
            isfirstload = false;
        }
    }

    /**
     * Empty hook called before the layout manager is attached.
     */
    protected void initLayoutManager() {
    }

    /**
     * Replaces all items; a null or empty list becomes an empty list with the no-data view, so an
     * empty refresh clears earlier rows.
     */
    protected void loadRefresh(List<T> list) {
        if (mAdapter != null) {
        	mAdapter.setHeaderAndEmpty(true);
            if (list != null && !list.isEmpty()) {
                mAdapter.setItems(list);
            } else {
                mAdapter.setItems(new ArrayList<T>());
                mAdapter.setEmptyView(notDataView);
            }
        }
    }

    /**
     * Appends a page to the existing items without touching the empty view.
     */
    protected void loadMore(List<T> list) {
        if (mAdapter != null) {
            mAdapter.addItems(list);
        }
    }

    protected void loadError() {
        if (mAdapter != null) {
            mAdapter.setEmptyView(errorView);
        }
    }

    protected void refreshFinish() {
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh();
        }
    }

    protected void loadMoreFinish() {
        if (mRefreshLayout != null) {
            mRefreshLayout.finishLoadMore();
        }
    }

    /**
     * Called before every load with whether it is a refresh; returning true cancels the load.
     */
    public abstract boolean initRequestParams(boolean isRefresh);

    @Override
    public void onStop() {
        if (mRefreshLayout != null) {
        }
        super.onStop();
    }

    /**
     * 请求数据，设置响应
     */
    public void getListData(final boolean isRefresh) {
        MyLog.e("===paramMap===" + paramMap);
        JsonRequest<ListResult<T>> jsonRequest = new JsonRequest.RequestBuilder<ListResult<T>>()//
                .url(url)//
                .methodType(Request.Method.GET)//
                .params(paramMap)
                .type(getGsonType())//
                .listener(new HttpLister<ListResult<T>>() {

                    @Override
                    public void onSuccess(ListResult<T> response) {
                        // For a refresh, the empty view goes from loading or error back to no-data
                        // before items arrive, so an empty result shows no-data.
                        if (isRefresh && mAdapter != null) {
                        	mAdapter.setEmptyView(notDataView);
                        }
                        loadSuccess( response,isRefresh);
                    }

                    @Override
                    public void onError() {
                        loadFinish( isRefresh);
                        // The spinner always stops, but the error view is set only while the
                        // fragment is still attached.
                        if (isAdded()) {
                            loadError();
                        }
                    }
                }).build();
        NetworkHelper.getInstance().addRequest(jsonRequest, BaseRecyclerFragment.this);
    }

    /**
     * Stops the spinner that matches the request kind.
     */
    protected void loadFinish( boolean isRefresh) {
        if (isRefresh) {
            refreshFinish();
        } else {
            loadMoreFinish();
        }
    }

    /**
     * Must return the full generic type ListResult of the item class, such as from a Gson
     * TypeToken, because T is erased at runtime.
     */
    protected abstract Type getGsonType();

    protected void loadMoreEable(boolean enable) {
        if (mRefreshLayout != null) {
            mRefreshLayout.setEnableLoadMore(enable);
        }
    }

    /**
     * For a null response the spinner still stops, but items and load-more state stay as they
     * were.
     */
    protected void loadSuccess(ListResult<T> response, boolean isRefresh) {
        loadFinish(isRefresh);
        if (response != null) {
            if (isRefresh) {
                loadRefresh(response.result);
            } else {
                loadMore(response.result);
            }
            // hasNext false turns pull-up off, so the last page ends paging.
            loadMoreEable(response.hasNext);
        }
    }

    protected void sendRequest(boolean isRefresh) {
        // A true return aborts before any view or network change.
        boolean unLoad = initRequestParams(isRefresh);
        if (unLoad) {
            return;
        }
        // The loading view replaces the empty view only while isfirstload is set, not on ordinary
        // pulls.
        if (isfirstload) {
            if (mAdapter != null) {
            	mAdapter.setEmptyView(loadingView);
            }
        }
        getListData(isRefresh);
    }
}
