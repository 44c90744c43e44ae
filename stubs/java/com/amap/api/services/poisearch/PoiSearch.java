// Stand-in for the AMap search SDK's PoiSearch: searches the stand-in POI data file for places whose
// name or address holds the keyword, in the query's city when city-limited, and answers one page on
// the main thread with code 1000.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PoiData;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<PoiItem> found = PoiData.find(query.keyword, query.cityLimit ? query.city : null);
                int from = Math.min(query.pageNum * query.pageSize, found.size());
                int to = Math.min(from + query.pageSize, found.size());
                listener.onPoiSearched(new PoiResult(query, new ArrayList<PoiItem>(found.subList(from, to))), 1000);
            }
        });
    }

    /**
     * The type (the app passes none) is not applied, and with no search centre to measure from,
     * distance sort keeps the data file's order. Pages count from 0.
     */
    public static class Query {
        private final String keyword;
        private final String city;
        private int pageSize = 20;
        private int pageNum;
        private boolean cityLimit;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public void setDistanceSort(boolean distanceSort) {
        }

        public void setCityLimit(boolean cityLimit) {
            this.cityLimit = cityLimit;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);

        void onPoiItemSearched(PoiItem item, int code);
    }
}
