// Stand-in for AMap's POI search (com.amap.api.services.poisearch.PoiSearch): the platform's place lookup (android.location.Geocoder) finds the places.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

    /** The code a search answers with when it ran (also when it found nothing). */
    public static final int CODE_SUCCESS = 1000;
    /** The code a search answers with when no place lookup could be reached. */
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

    private final Context context;
    private final Query query;
    private OnPoiSearchListener listener;
    private SearchBound bound;

    public PoiSearch(Context context, Query query) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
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

    /**
     * Looks the keyword up by name (with no keyword, the bound's centre by position) off the main
     * thread; the listener hears the places found, on the main thread, with CODE_SUCCESS, or an
     * empty result with CODE_NO_CONNECTION when the lookup can't be reached.
     */
    public void searchPOIAsyn() {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            ArrayList<PoiItem> pois = new ArrayList<>();
            int code = CODE_SUCCESS;
            try {
                for (Address address : lookUp()) {
                    PoiItem poi = new PoiItem(null, new LatLonPoint(address.getLatitude(), address.getLongitude()),
                            text(address.getFeatureName()), text(address.getThoroughfare()) + text(address.getSubThoroughfare()));
                    poi.setProvinceName(text(address.getAdminArea()));
                    poi.setCityName(text(address.getLocality()));
                    poi.setAdName(text(address.getSubLocality()));
                    pois.add(poi);
                }
            } catch (IOException | IllegalArgumentException e) {
                code = CODE_NO_CONNECTION;
            }
            int answer = code;
            main.post(() -> {
                OnPoiSearchListener target = listener;
                if (target != null) {
                    target.onPoiSearched(new PoiResult(pois), answer);
                }
            });
        }, "PoiSearch").start();
    }

    private List<Address> lookUp() throws IOException {
        if (!Geocoder.isPresent()) {
            throw new IOException("no place lookup");
        }
        Geocoder geocoder = new Geocoder(context);
        List<Address> found = null;
        if (query.keyword != null && !query.keyword.isEmpty()) {
            found = geocoder.getFromLocationName(query.keyword, query.pageSize);
        } else if (bound != null) {
            found = geocoder.getFromLocation(bound.center.getLatitude(), bound.center.getLongitude(), query.pageSize);
        }
        return found != null ? found : new ArrayList<>();
    }

    private static String text(String s) {
        return s != null ? s : "";
    }
}
