/*
 * Abstract base for a wallpaper drawing engine: subclasses supply drawing, surface, offset, touch,
 * visibility and lifecycle handlers. The base keeps the surface size, rotation and frame-timing
 * fields, which WallpaperRenderer reads and writes around those calls. attach must run before
 * currentRotation can report anything but 0.
 */
package com.welnerix.paperback;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;

public abstract class BaseRenderer {
    int width;
    int height;
    private WindowManager windowManager;
    private Display display;
    protected Context context;
    int lastRotation;
    /**
     * Milliseconds of accumulated frame time between rotation checks in
     * WallpaperRenderer.onDrawFrame.
     */
    final long frameInterval = 500L;
    /**
     * Zero means no frame has been drawn yet, so the first onDrawFrame sets it to the current time
     * and sees an elapsed time of 0.
     */
    long lastFrameTime = 0L;
    long accumulatedTime;

    final int currentRotation() {
        return this.display != null ? this.display.getRotation() : 0;
    }

    public abstract void drawFrame();

    public abstract void onSurfaceCreated();

    public void attach(Context context) {
        this.context = context;
        this.windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        this.display = windowManager.getDefaultDisplay();
    }

    public abstract void onSurfaceChanged(int width, int height, int rotation);

    public abstract void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int pixelOffsetX, int pixelOffsetY);

    public abstract boolean onTouch(MotionEvent motionEvent);

    public abstract void setVisible(boolean visible);

    public abstract void pause();

    public abstract void release();

    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
    }
}
