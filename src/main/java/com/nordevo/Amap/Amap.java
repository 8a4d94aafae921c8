/*
 * A Cordova plugin that answers the getLocation action with one location fix from the AMap
 * location client. The reply is a JSON object of coordinates and address parts, or an error
 * message. pluginInitialize creates the client and its listener once. Each getLocation call stores
 * its callback context, sets options for repeated 2-second fixes and starts the client. The
 * listener replies to the context stored last and stops the client after the first result, and
 * onDestroy releases the client.
 */
package com.nordevo.Amap;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Amap extends CordovaPlugin {

    /**
     * Static fields are shared by all instances of the plugin, and each pluginInitialize replaces
     * them.
     */
    private static AMapLocationClient mLocationClient = null;
    private static AMapLocationListener mLocationListener = null;
    /**
     * A getLocation call made before the previous one has replied replaces this field, so only the
     * newer caller gets the reply.
     */
    private CallbackContext callbackContext = null;

    @Override
    protected void pluginInitialize() {
        super.pluginInitialize();



//初始化client
        mLocationClient = new AMapLocationClient(cordova.getActivity().getApplicationContext());

        mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // A null location is ignored, and the client keeps running.
                if (null != location) {

                    // The caller gets one reply, so the client stops after a fix or an error code.
                    if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                        try {

                            JSONObject LocationConfig = new JSONObject();
                            LocationConfig.put("latitude",location.getLatitude());
                            LocationConfig.put("longitude",location.getLongitude());
                            LocationConfig.put("address", location.getAddress());
                            LocationConfig.put("province",location.getProvince());
                            LocationConfig.put("city",location.getCity());
                            LocationConfig.put("district",location.getDistrict());
                            LocationConfig.put("cityCode",location.getCityCode());
                            LocationConfig.put("adCode",location.getAdCode());
                            callbackContext.success(LocationConfig);
                        } catch (JSONException e) {
                            callbackContext.error(e.getMessage());
                        } finally {
                            // The client stops after a success and also after a JSON failure.
                            mLocationClient.stopLocation();
                        }

                    } else {
                        callbackContext.error(location.getErrorInfo());
                        mLocationClient.stopLocation();
                    }
                }
            }
        };
        mLocationClient.setLocationListener(mLocationListener);
    }

    //不需要的时候销毁
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the client.
        mLocationClient.onDestroy();
    }
    @Override
    public boolean execute(String action, final JSONArray args, final CallbackContext callbackContext) {
        // Returning false for any other action tells Cordova the action is unknown. The lookup
        // runs on the thread pool so the calling thread is not blocked.
        if ("getLocation".equals(action)) {
            this.cordova.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    getLocation(args,callbackContext);
                }
            });
            return true;
        }
        return false;
    }
    public void getLocation(JSONArray args,CallbackContext callbackContext){
        this.callbackContext = callbackContext;
        //初始化定位参数
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位模式为Battery_Saving，低功耗模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        mLocationOption.setNeedAddress(true);
        // Without the stopLocation calls in the listener, this setting and the 2000 ms interval
        // would give repeated fixes.
        mLocationOption.setOnceLocation(false);
        mLocationOption.setWifiActiveScan(true);
//关闭模拟位置，设置为false，关闭模拟定位拦截
        mLocationOption.setMockEnable(false);
//定位间隔2000毫秒
        mLocationOption.setInterval(2000L);
//给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }
}
