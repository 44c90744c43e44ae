// Part of the AMap search SDK stand-in (no class of the SDK): reads the places of the shipped data
// file com/amap/api/services/pois.json, matches them to a keyword and city, and holds the one
// distance computation of the stand-ins.
package com.amap.api.services.core;

import android.location.Location;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

public final class PoiData {
    private static final String FILE = "com/amap/api/services/pois.json";

    private PoiData() {
    }

    /**
     * Every place of the file, read afresh: callers may change the items they get.
     */
    public static List<PoiItem> load() {
        try (Reader reader = new InputStreamReader(PoiData.class.getClassLoader().getResourceAsStream(FILE), "UTF-8")) {
            return new Gson().fromJson(reader, new TypeToken<List<PoiItem>>() {
            }.getType());
        } catch (IOException e) {
            throw new IllegalStateException(FILE, e);
        }
    }

    /**
     * Places whose name or address holds the keyword, in the file's order. An empty city means
     * anywhere; else it is a city name ("上海" or "上海市"), a city code or an ad code.
     */
    public static List<PoiItem> find(String keyword, String city) {
        List<PoiItem> found = new ArrayList<PoiItem>();
        if (TextUtils.isEmpty(keyword)) {
            return found;
        }
        for (PoiItem poi : load()) {
            boolean inCity = TextUtils.isEmpty(city) || poi.getCityName().startsWith(city)
                    || city.equals(poi.getCityCode()) || city.equals(poi.getAdCode());
            if (inCity && (poi.getTitle().contains(keyword) || poi.getSnippet().contains(keyword))) {
                found.add(poi);
            }
        }
        return found;
    }

    /**
     * Metres between two points.
     */
    public static float distance(LatLonPoint a, LatLonPoint b) {
        float[] results = new float[1];
        Location.distanceBetween(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude(), results);
        return results[0];
    }

    /**
     * The place's full address: province, city (unless the same, as for 上海市), district, street.
     */
    public static String formatAddress(PoiItem poi) {
        String city = poi.getCityName().equals(poi.getProvinceName()) ? "" : poi.getCityName();
        return poi.getProvinceName() + city + poi.getAdName() + poi.getSnippet();
    }
}
