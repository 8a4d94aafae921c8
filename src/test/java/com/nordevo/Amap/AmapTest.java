/*
 * Robolectric tests of the Amap Cordova plug-in. setUp starts a CordovaActivity, loads the start
 * page and reaches the web view's PluginManager and reply queue through reflection on private
 * fields. Each test calls exec as the page would, reads the plug-in's static client and listener
 * fields, feeds a fix to the listener and checks the single PluginResult queued for the page.
 */
package com.nordevo.Amap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.NativeToJsMessageQueue;
import org.apache.cordova.PluginManager;
import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the plug-in as Cordova does: a CordovaActivity loads config.xml, and the page's
 * cordova.exec reaches the plug-in through the web view's PluginManager. The location SDK sends no
 * fix here, so the tests hand the plug-in's own listener the fix that the SDK would. Its stopLocation
 * does not change isStarted here, so a test that needs it swaps in a client that records it.
 */
@RunWith(RobolectricTestRunner.class)
public class AmapTest {

    private ActivityController<CordovaActivity> controller;
    private PluginManager pluginManager;
    private NativeToJsMessageQueue replies;

    @Before
    public void setUp() throws Exception {
        controller = Robolectric.buildActivity(CordovaActivity.class).setup();
        controller.get().loadUrl("file:///android_asset/www/index.html");
        // appView and nativeToJsMessageQueue are private, so field() makes them accessible; a
        // renamed field makes getDeclaredField throw.
        CordovaWebView appView = (CordovaWebView) field(CordovaActivity.class, "appView").get(controller.get());
        pluginManager = appView.getPluginManager();
        replies = (NativeToJsMessageQueue) field(appView.getClass(), "nativeToJsMessageQueue").get(appView);
        // The page's bridge turns the queue on once it loads; 0 keeps the replies queued.
        replies.setBridgeMode(0);
    }

    @Test
    public void getLocationAnswersTheFix() throws Exception {
        // Waits until the client reports started before any fix is sent.
        getLocation();
        AMapLocation fix = new AMapLocation("lbs");
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        fix.setAddress("1 Main Road");
        fix.setProvince("P");
        fix.setCity("C");
        fix.setDistrict("D");
        fix.setCityCode("010");
        fix.setAdCode("110105");
        listener().onLocationChanged(fix);

        PluginResult reply = onlyReply();
        // getStatus returns an int, so the expected status is compared by ordinal.
        assertEquals(PluginResult.Status.OK.ordinal(), reply.getStatus());
        JSONObject json = new JSONObject(reply.getMessage());
        // Exactly eight keys, so the reply carries nothing beyond the fields checked below.
        assertEquals(8, json.length());
        // A delta of 0 means the doubles must arrive unchanged.
        assertEquals(39.9, json.getDouble("latitude"), 0);
        assertEquals(116.4, json.getDouble("longitude"), 0);
        assertEquals("1 Main Road", json.getString("address"));
        assertEquals("P", json.getString("province"));
        assertEquals("C", json.getString("city"));
        assertEquals("D", json.getString("district"));
        assertEquals("010", json.getString("cityCode"));
        assertEquals("110105", json.getString("adCode"));
    }

    @Test
    public void fixWithErrorCodeAnswersErrorInfo() throws Exception {
        getLocation();
        boolean[] stopped = {false};
        // mLocationClient is static, so set(null, …) replaces it for the plug-in; the subclass
        // only records the stop call.
        field(Amap.class, "mLocationClient").set(null, new AMapLocationClient(controller.get().getApplicationContext()) {
            @Override
            public void stopLocation() {
                stopped[0] = true;
            }
        });
        AMapLocation fix = new AMapLocation("lbs");
        // With an error code set, the reply is ERROR and carries the error info text.
        fix.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
        fix.setErrorInfo("no location permission");
        listener().onLocationChanged(fix);

        PluginResult reply = onlyReply();
        assertEquals(PluginResult.Status.ERROR.ordinal(), reply.getStatus());
        // getStrMessage gives the raw string, while getMessage would return it JSON-encoded.
        assertEquals(fix.getErrorInfo(), reply.getStrMessage());
        // The caller has its one reply, so the client stops polling.
        assertTrue(stopped[0]);
    }

    @Test
    public void unknownActionIsInvalid() throws Exception {
        // An action the plug-in does not handle: Cordova answers INVALID_ACTION when execute
        // returns false.
        pluginManager.exec("Amap", "getAddress", "Amap1", "[]");
        assertEquals(PluginResult.Status.INVALID_ACTION.ordinal(), onlyReply().getStatus());
    }

    @Test
    public void destroyingTheActivityDestroysTheClient() throws Exception {
        getLocation();
        // Drives the activity through onDestroy, which reaches the plug-in's onDestroy; the client
        // must then report not started.
        controller.pause().stop().destroy();
        awaitStarted(false);
    }

    /** The page's cordova.exec(ok, fail, "Amap", "getLocation", []); the SDK starts the client on its own thread. */
    private void getLocation() throws Exception {
        // "Amap1" is the callback id the reply is queued under, and "[]" means no arguments.
        pluginManager.exec("Amap", "getLocation", "Amap1", "[]");
        awaitStarted(true);
    }

    private static void awaitStarted(boolean started) throws Exception {
        // Polls up to 1000 times at 10 ms, about ten seconds in all, and idles the main looper
        // each pass so posted work runs while the SDK thread changes state.
        for (int i = 0; i < 1000 && client().isStarted() != started; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails here if the state never changed within the limit.
        assertEquals(started, client().isStarted());
    }

    private PluginResult onlyReply() throws Exception {
        List<PluginResult> results = new ArrayList<>();
        // Reads the private queue of pending messages and each message's private pluginResult;
        // this works only while bridge mode 0 keeps the replies queued.
        for (Object message : (List<?>) field(NativeToJsMessageQueue.class, "queue").get(replies)) {
            results.add((PluginResult) field(message.getClass(), "pluginResult").get(message));
        }
        // Exactly one reply: a second one would mean the plug-in answered twice.
        assertEquals(1, results.size());
        return results.get(0);
    }

    private static AMapLocationClient client() throws Exception {
        // A static field, hence get(null).
        return (AMapLocationClient) field(Amap.class, "mLocationClient").get(null);
    }

    private static AMapLocationListener listener() throws Exception {
        return (AMapLocationListener) field(Amap.class, "mLocationListener").get(null);
    }

    private static Field field(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        // Private members need setAccessible before get or set.
        field.setAccessible(true);
        return field;
    }
}
