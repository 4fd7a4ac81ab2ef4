// Stand-in for AMap's POI search (com.amap.api.services.poisearch.PoiSearch): the search server can't be reached, so every search fails empty.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiSearch {

    /** The code a search answers with: the search server could not be reached. */
    public static final int CODE_NO_CONNECTION = 1804;

    public interface OnPoiSearchListener {

        void onPoiSearched(PoiResult result, int code);

        void onPoiItemSearched(PoiItem item, int code);
    }

    /** What to look for: a keyword, a category and a city, one page at a time. */
    public static class Query {

        private final String keyword;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum;

        public Query(String keyword, String category, String city) {
            this.keyword = keyword;
            this.category = category;
            this.city = city;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getPageNum() {
            return pageNum;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    /** Where to look: within radius metres of center. */
    public static class SearchBound {

        private final LatLonPoint center;
        private final int radius;

        public SearchBound(LatLonPoint center, int radius) {
            this.center = center;
            this.radius = radius;
        }
    }

    private final Query query;
    private OnPoiSearchListener listener;
    private SearchBound bound;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public SearchBound getBound() {
        return bound;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    /** The listener hears, on the main thread, an empty result with CODE_NO_CONNECTION. */
    public void searchPOIAsyn() {
        new Handler(Looper.getMainLooper()).post(() -> {
            OnPoiSearchListener target = listener;
            if (target != null) {
                target.onPoiSearched(new PoiResult(new ArrayList<>()), CODE_NO_CONNECTION);
            }
        });
    }
}
