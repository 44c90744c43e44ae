// Stand-in for the AMap location SDK's AMapLocationClient: hands on to Android's LocationManager.
// While started it reports, on the main thread, the last known fix of the GPS, network or passive
// provider (the first that has one), with city and address from the stand-in geocoder; then again
// every option interval, or once for a once-only option. Without a fix it reports error code 12
// (no location permission) or 6 (no fix).
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;

public class AMapLocationClient {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER,
            LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};
    /**
     * Places this close to the fix name its address.
     */
    private static final float ADDRESS_RADIUS = 3000f;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            AMapLocation location = locate();
            if (listener != null) {
                listener.onLocationChanged(location);
            }
            // The listener may have stopped the client.
            started = started && !option.onceLocation;
            if (started) {
                handler.postDelayed(this, option.interval);
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public boolean isStarted() {
        return started;
    }

    public void startLocation() {
        if (!started) {
            started = true;
            handler.post(report);
        }
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(report);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = null;
        try {
            for (int i = 0; i < PROVIDERS.length && fix == null; i++) {
                fix = manager.getLastKnownLocation(PROVIDERS[i]);
            }
        } catch (SecurityException e) {
            return new AMapLocation(12); // no location permission
        }
        if (fix == null) {
            return new AMapLocation(6); // no fix
        }
        AMapLocation location = new AMapLocation(fix);
        if (option.needAddress) {
            RegeocodeAddress address = new GeocodeSearch(context).getFromLocation(new RegeocodeQuery(
                    new LatLonPoint(fix.getLatitude(), fix.getLongitude()), ADDRESS_RADIUS, GeocodeSearch.GPS));
            location.city = address.getCity();
            location.address = address.getFormatAddress();
        }
        return location;
    }
}
