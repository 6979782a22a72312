/*
 * Bridges an Android rendering host to a native engine library. The first attach loads the library
 * and runs one-time setup. Each instance then registers as a native client and builds a gesture
 * detector that routes touches into the native gesture callbacks. Surface, frame, offset and
 * visibility callbacks pass straight through to matching native calls. Static helpers give the
 * native side a string key-value store backed by shared preferences, purchase launching and
 * analytics events. The store helpers depend on attach having run at least once.
 */
package com.welnerix.paperback.nativeinterface;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.view.MotionEvent;

import com.welnerix.paperback.BaseRenderer;
import com.welnerix.paperback.AppContext;
import com.welnerix.paperback.analytics.Analytics;
import com.welnerix.paperback.billing.BillingHelper;
import com.welnerix.paperback.util.GestureListener;
import com.welnerix.paperback.util.PurchasePayload;

public class NativeInterface extends BaseRenderer implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Stays zero until the first attach finishes native setup, then becomes 1. IsActive reads it,
     * and attach uses it to skip loading and setup for later instances.
     */
    private static int engineRefs = 0;

    /**
     * Null until the first attach opens the "registry" preferences. The Registry helpers
     * dereference it, so they must not run before that attach.
     */
    public static SharedPreferences RegistryPrefs = null;
    public static BillingHelper BillingUtil = null;
    /**
     * Source of per-instance ids: the first attached instance gets 1 and the next gets 2. Ids are
     * never handed out again.
     */
    private static int nextClientId = 1;
    private int clientId;
    private boolean visible;
    private TouchGestureDetector gestures;
    private static int purchaseCounter = 0;

    public int GetID() { return clientId; }

    public static void ClearRegistry() {
        SharedPreferences.Editor editor = RegistryPrefs.edit();
        editor.clear();
        // Commit writes synchronously, so the store is empty by the time this returns.
        editor.commit();
    }

    public static boolean IsActive() { return engineRefs > 0; }

    public static void MakeInAppPurchase(String productId) {
        String payLoad = PurchasePayload.create(productId);
        // BillingUtil must be assigned before this call. The post-increment passes the current
        // count and then bumps it, so the first purchase gets 0 and the second gets 1.
        BillingUtil.launchPurchaseFlow(productId, payLoad, purchaseCounter++);
    }

    public static String RegistryReadValue(String keyStr) {
        // A missing key reads as an empty string rather than null.
        return RegistryPrefs.getString(keyStr, "");
    }

    public static void RegistryWriteValue(String keyStr, String valueStr) {
        SharedPreferences.Editor editor = RegistryPrefs.edit();
        editor.putString(keyStr, valueStr);
        // Commit writes synchronously, so a following RegistryReadValue sees the new value.
        editor.commit();
    }

    public static native void nativeDeviceStateBatteryLevel(int level);
    public static native void nativeOnPrefChanged(String key, String value);

    private native void nativeOneTimeInit(String appPath, String dataPath, Context context, AssetManager assetManager);

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
    }

    public static void sendEvent(String category, String action) {
        Analytics.sendEvent(category, action, null, null);
    }

    public static void sendEvent(String category, String action, String label, int value) {
        // The int value is boxed as a Long, whereas the two-argument overload sends null for both
        // label and value.
        Analytics.sendEvent(category, action, label, Long.valueOf(value));
    }

    public static void sendQuantizedEvent(String category, String action, int value, int min, int max) {
        // The quantized value travels as the label, with no numeric value attached.
        Analytics.sendEvent(category, action, Analytics.quantize(value, min, max), null);
    }

    public static void sendScreenView(String screenName) {
        Analytics.sendScreenView(screenName);
    }

    @Override
    public final void attach(Context context) {
        super.attach(context);

        // Only the first attach loads the library and runs native setup, and later instances reuse
        // both.
        if (engineRefs == 0) {
            System.loadLibrary("Engine");
            // perform one time initialisation here.
            String appPath = AppContext.getAppPath();
            String filesPath = context.getFilesDir().getAbsolutePath();
            // Guarantees a trailing separator, so ".../files" becomes ".../files/" and the native
            // side gets a directory path that ends in a slash.
            if (!filesPath.endsWith("/")) {
                filesPath += "/";
            }
            RegistryPrefs = context.getSharedPreferences("registry", Context.MODE_PRIVATE);
            AssetManager assetManager = context.getAssets();
            nativeOneTimeInit(appPath, filesPath, context, assetManager);
            engineRefs = 1;
        }

        // The id is assigned before nativeCreateClient runs, so it is already in place when the
        // native client is created.
        clientId = nextClientId++;
        nativeCreateClient();
        gestures = new TouchGestureDetector(this, context, new GestureListener(this));
    }

    @Override
    public final void release() {
        nativeDestroyClient();
        // With the detector cleared, onTouch can only be used between attach and release.
        gestures = null;
    }

    @Override
    public final void onSurfaceCreated() { nativeCreateGL(); }

    @Override
    public final void pause() { }

    @Override
    public final void drawFrame() { nativeRender(); }

    @Override
    public final void onOffsetsChanged(float xOffset, float yOffset, float xStep, float yStep, int xPixels, int yPixels) {
        nativeOnOffsetsChanged(xOffset, yOffset, xStep, yStep, xPixels, yPixels);
    }

    @Override
    public final void onSurfaceChanged(int width, int height, int rotation) {
        nativeResize(width, height, rotation);
    }

    @Override
    public final void setVisible(boolean visible) {
        if (visible) {
            nativeResume();
        }
        else {
            nativePause();
        }
        this.visible = visible;
    }

    @Override
    public final boolean onTouch(MotionEvent motionevent) {
        return gestures.onTouchEvent(motionevent);
    }

    public native void nativeCreateClient();
    public native void nativeDestroyClient();
    public native void nativeCreateGL();
    public native void nativeResize(int width, int height, int rotation);
    public native void nativeRender();
    public native void nativeResume();
    public native void nativePause();
    public native void nativeOnOffsetsChanged(float xOffset, float yOffset, float xStep, float yStep, int xPixels, int yPixels);

    public native void nativeOnGestureDown(int pointerId, float x, float y);
    public native void nativeOnGestureUp(int pointerId, float x, float y);

    public native void nativeOnGestureSingleTapUp(int pointerId, float x, float y);
    public native void nativeOnGestureDoubleTap(int pointerId, float x, float y);
    public native void nativeOnGestureSingleTapConfirmed(int pointerId, float x, float y);
    public native void nativeOnGestureLongPress(int pointerId, float x, float y);

    public native void nativeOnGestureScroll(int pointerId, float distanceX, float distanceY, float duration);
    public native void nativeOnGestureFling(int pointerId, float velocityX, float velocityY, float duration);

}
