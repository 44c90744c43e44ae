/*
 * Searches places with the AMap POI search as the user types, limited to the city passed as
 * "cityName", and returns the chosen place to the caller. Each non-empty text change or search-key
 * press builds a new query in doSearchQuery and stores it in mQuery. The async callback fills
 * mList only when its result's query equals mQuery, so replies to superseded queries are dropped.
 * Clearing the text sets mQuery to null and empties the list. Tapping a row returns its
 * coordinates, title and the PoiItem itself, then finishes with a fade transition.
 */
package com.telnetor.photographer.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.telnetor.common.util.UIUtils;
import com.telnetor.photographer.R;
import com.telnetor.photographer.adapter.PoiSearchAdapter;
import com.telnetor.photographer.base.AppBaseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class PoiSearchActivity extends AppBaseActivity implements AdapterView.OnItemClickListener {

    private EditText mEditText;
    protected PullToRefreshAdapterViewBase<ListView> mPullToRefreshListView;

    private PoiSearch mPoiSearch;
    private PoiSearch.Query mQuery;
    private PoiSearch.OnPoiSearchListener mOnPoiSearchListener;
    private String cityName;

    /**
     * Rows shown by the adapter. The search callback clears and refills it, and it is cleared when
     * the text is emptied.
     */
    private List<PoiItem> mList = new ArrayList<>();
    PoiSearchAdapter adapter;
    private String shopName;

    String poiType = "餐饮服务|生活服务|体育休闲服务|住宿服务|风景名胜|商务住宅|政府机构及社会团体|科教文化服务|交通设施服务|公司企业|地名地址信息|公共设施|室内设施";

    /**
     * Uses the same fade pair as the exit after picking an item.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.fade, R.anim.fade_back_in);
    }

    /**
     * Runs last in initView. The text watcher and search callback that use adapter fire only on
     * later input.
     */
    public void initAdaper(){
        adapter = new PoiSearchAdapter(mContext);
        adapter.setItems(mList);
        mPullToRefreshListView.setAdapter(adapter);
    }

    @Override
    public int getLayout() {
        return R.layout.cbk_poi_search_list;
    }

    @Override
    protected int getContentLayout() {
        return 0;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position counts header rows, so they are subtracted to index mList. With one header,
        // position 1 is mList.get(0).
        int headerCount = mPullToRefreshListView.getRefreshableView()
                .getHeaderViewsCount();
        if (mList != null) {
            PoiItem tip = mList.get(position - headerCount);
            Intent intent = new Intent();
            // Extras are "lat" and "lng" as doubles, "shopName" as the title, and "poiItem"
            // holding the whole item.
            intent.putExtra("lat", tip.getLatLonPoint().getLatitude());
            intent.putExtra("lng", tip.getLatLonPoint().getLongitude());
            intent.putExtra("shopName", tip.getTitle());
            intent.putExtra("poiItem", tip);
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(R.anim.fade, R.anim.fade_back_in);
        }
    }


    @Override
    public void initView() {
        setPageTitle("搜索地点");
        cityName = getStringParameter("cityName");
        mEditText = UIUtils.findView(this, R.id.search);
        mPullToRefreshListView = UIUtils.findView(this, R.id.list);
        mPullToRefreshListView.setOnItemClickListener(this);

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null) {
                    return;
                } else {
                    if (s.length() == 0) {
                        // With mQuery null, a reply still in flight fails the equals check in
                        // onPoiSearched, so an emptied box stays empty.
                        mQuery = null;
                        mList.clear();
                        adapter.setItems(mList);
                    } else {
                        doSearchQuery(s.toString(), cityName);
                    }
                }
            }
        });

        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search key, the IME action with id 100 or actionSearch, triggers a search.
                // Returning true consumes every editor action either way.
                if (actionId == v.getImeActionId() || actionId == EditorInfo.IME_ACTION_SEARCH) {

                    doSearchQuery(UIUtils.getViewText(mEditText), cityName);
                    hideBorad();
                }
                return true;
            }
        });
        // Pull-to-refresh is turned off, so the view works as a plain list.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mPullToRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Any change of scroll state hides the keyboard.
                hideBorad();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
        mOnPoiSearchListener = new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int resultCode) {
                // Only result code 1000 is handled. Other codes leave the list as it was.
                if (resultCode == 1000) {

                    if (poiResult != null
                            && poiResult.getQuery() != null) {
                        if (poiResult.getQuery()
                                .equals(mQuery)) {// 是否是同一条

                            if (mList != null) {
                                mList.clear();
                            }
                            // The selection is cleared to -1 because row positions change with the
                            // new results.
                            adapter.setSelectPosition(-1);
                            mList.addAll(poiResult.getPois());

                            // The adapter gets the current box text along with the new rows.
                            adapter.setUserInput(UIUtils.getViewText(mEditText));
                            adapter.notifyAdapter();
                        }
                    }
                }
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int resultCode) {

            }
        };
        showView(v_content);
        initAdaper();
    }

    /**
     * Builds a fresh query on each call: empty type string, at most 50 items on page 0, sorted by
     * distance and limited to the given city. mQuery is replaced before the search starts, so the
     * callback's equals check accepts only this query. A new PoiSearch is created per call and
     * uses the shared listener.
     */
    protected void doSearchQuery(String keyWord, String city) {
        mQuery = new PoiSearch.Query(keyWord, "", city);
        mQuery.setPageSize(50);// 设置每页最多返回多少条poiitem
        mQuery.setPageNum(0);// 设置查第一页
        mQuery.setDistanceSort(true);
        mQuery.setCityLimit(true);
        mPoiSearch = new PoiSearch(this, mQuery);
        mPoiSearch.setOnPoiSearchListener(mOnPoiSearchListener);
        mPoiSearch.searchPOIAsyn();
    }
}
