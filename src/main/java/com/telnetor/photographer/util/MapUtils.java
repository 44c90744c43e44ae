/*
 * Wraps one shared AMap location client that reports positions in batches. A caller first runs
 * initLocParam to create the client and its high-accuracy continuous option, then
 * setLocationOption, registerListener and setResultListener, and then startLocation. The inner
 * listener counts each callback and turns only every times-th one into an AddressDescribeBean for
 * the result listener. The counter is reset on start and after each report. Stopping tears down
 * the client and drops the result listener, so initLocParam and the steps after it must run again
 * before the next start.
 */
package com.telnetor.photographer.util;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.telnetor.common.util.MyLog;
import com.telnetor.photographer.bean.AddressDescribeBean;

public class MapUtils {
    private
    static MapUtils mapUtil;

    /**
     * Creates the instance on the first call and returns that same object on every later call, so
     * the client, option, listener and counter are shared by all callers.
     */
    public static MapUtils getInstance() {
        if (mapUtil == null) {
            mapUtil = new MapUtils();
        }
        return mapUtil;
    }


    //声明AMapLocationClient类对象
    private AMapLocationClient         client;
    //声明定位回调监听器
    private AMapLocationListener       listener;
    //声明AMapLocationClientOption对象
    private AMapLocationClientOption   option;
    /**
     * Receives the bean on every times-th callback; stopLocation clears it, so it must be set
     * again after a stop.
     */
    private LocationResultListener     resultListener;

    /**
     * Guards start and stop so that resetting the counter and tearing down the client cannot
     * interleave.
     */
    private Object                     objLock  = new Object();
    /**
     * Callbacks since the last start or the last report; MapLocationListener compares it with
     * times.
     */
    private int                        count    = 0;
    /**
     * Number of callbacks per report; the default is 3.
     */
    private int                        times    = 3;

    private MapUtils() {
    }

    //开始定位
    public void startLocation() {
        synchronized (objLock) {
            // Resetting here means the first report comes after times new callbacks, and no
            // callbacks from before a stop are counted.
            count = 0;
            // Does nothing if initLocParam was never called, or after stopLocation has set client
            // to null.
            if (null != client && !client.isStarted()) {
                client.startLocation();
            }
        }
    }

    //停止定位
    public void stopLocation() {
        synchronized (objLock) {
            // Only a started client is torn down; a client that was created but never started
            // stays in place.
            if (null != client && client.isStarted()) {
                unregisterListener();
                client.stopLocation();
                client.onDestroy();
                resultListener = null;
                // The option field is kept, so the next initLocParam reuses the same option
                // object, including any interval set earlier.
                client = null;
            }
        }
    }

    public void setResultListener(LocationResultListener listener) {
        this.resultListener = listener;
    }

    //设置定位参数
    public void initLocParam(Context context) {
        // A second call while a client exists keeps the old client and ignores the new context.
        if (client == null) {
            client = new AMapLocationClient(context);
            //初始化定位参数
            getDefaultLocationClientOption();
        }
    }

    // 注册监听器
    public void registerListener() {
        if (client != null) {
            // Each call puts a new listener in the field, so unregisterListener removes only the
            // most recent one.
            listener = new MapLocationListener();
            client.setLocationListener(listener);
        }
    }

    // 注销监听器
    public void unregisterListener() {
        if (null != client) {
            client.unRegisterLocationListener(listener);
            listener = null;
        }
    }

    public void getDefaultLocationClientOption() {
        // The option is built only once; later calls leave an existing option, and any interval
        // changed on it, untouched.
        if (null == option) {
            option = new AMapLocationClientOption();
            //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置是否返回地址信息（默认返回地址信息）
            option.setNeedAddress(true);
            //设置是否只定位一次,默认为false
            option.setOnceLocation(false);
            //设置是否强制刷新WIFI，默认为true，强制刷新。
            option.setWifiActiveScan(true);
            //设置是否允许模拟位置,默认为false，不允许模拟位置
            option.setMockEnable(false);
            //设置定位间隔,单位毫秒,默认为2000ms
            option.setInterval(1500L);
        }
    }

    public void setLocationOption() {
        if (null != client) {
            // This is the only place where the class passes the option to the client.
            client.setLocationOption(option);
        }
    }

    public void setInterval(int time) {
        // Ignored before getDefaultLocationClientOption has built the option; the value is in
        // milliseconds, like the 1500 ms default.
        if (option != null)
            option.setInterval(time);
    }

    public void setTimes(int times) {
        this.times = times;
    }

    /**
     * 定位监听
     */
    class MapLocationListener implements AMapLocationListener {

        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // Failures and successes share this counter, so with times 3 the sequence failure,
            // failure, success delivers a success report on the third call.
            count++;

            AddressDescribeBean     address = new AddressDescribeBean();

            MyLog.e("==aMapLocation===" + aMapLocation.getCity());
            MyLog.e("===count===" + count);
            // Error code 0 means the fix succeeded; any other code goes to the failure branch.
            if (aMapLocation.getErrorCode() == 0) {
                if (count >= times) {
                    address.setRadius(aMapLocation.getAccuracy());//定位精度
                    // Type 0 marks a successful fix; the failure branch uses -1 and fills in only
                    // the reason.
                    address.setLocType(0);
                    address.setName(aMapLocation.getCity());//城市
                    address.setDetailAddress(aMapLocation.getAddress());
                    address.setLatitude(aMapLocation.getLatitude());//纬度
                    address.setLongitude(aMapLocation.getLongitude());//经度
                    address.setAltitude(aMapLocation.getAltitude());

                    if (resultListener != null)
                        resultListener.onResult(address);
                    // Resetting starts a new batch: with times 3, callbacks 3, 6 and 9 each
                    // produce a report.
                    count = 0;
                }
            } else {
                if (count >= times) {
                    address.setLocType(-1);
                    address.setReason("连续定位3次失败，请查看一下网络是否开启");
                    if (resultListener != null)
                        resultListener.onResult(address);
                    count = 0;
                }
            }
        }
    }


    public interface LocationResultListener {
        public void onResult(AddressDescribeBean bean);
    }
}
