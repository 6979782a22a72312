/*
 * Adapter between the GL view's render callbacks and a BaseRenderer obtained from RendererFactory.
 * Each callback takes a lock shared by all instances and then forwards to the engine. It also
 * maintains the engine's size, rotation and frame-timing fields, so the engine learns of rotation
 * changes through onSurfaceChanged. dispose must come last, because it clears the engine
 * reference.
 */
package com.welnerix.paperback;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;

public final class WallpaperRenderer implements RenderCallbacks {
    /**
     * The lock is static, so calls into every instance's engine are serialised with each other,
     * not only within one window.
     */
    private static Object lock = new Object();
    public BaseRenderer engine;
    public Context context;

    public WallpaperRenderer(Context context) {
        this.engine = RendererFactory.create();
        this.context = context;
        this.engine.attach(this.context);
    }

    @Override
    public final void onPause() {
        synchronized (lock) {
            this.engine.pause();
        }
    }

    public final void onOffsetsChanged(float xOffset, float yOffset, float xStep, float yStep, int xPixels, int yPixels) {
        synchronized (lock) {
            this.engine.onOffsetsChanged(xOffset, yOffset, xStep, yStep, xPixels, yPixels);
        }
    }

    @Override
    public final void onSurfaceCreated() {
        synchronized (lock) {
            this.engine.onSurfaceCreated();
        }
    }

    @Override
    public final void onSurfaceChanged(int width, int height) {
        synchronized (WallpaperRenderer.lock) {
            BaseRenderer baseRenderer = this.engine;
            baseRenderer.width = width;
            baseRenderer.height = height;
            // Recording the rotation here means the periodic check in onDrawFrame only fires on a
            // later change.
            baseRenderer.lastRotation = baseRenderer.currentRotation();
            baseRenderer.onSurfaceChanged(baseRenderer.width, baseRenderer.height, baseRenderer.lastRotation);
        }
    }

    public final boolean onTouch(MotionEvent motionEvent) {
        synchronized (lock) {
            return this.engine.onTouch(motionEvent);
        }
    }

    @Override
    public final void onDrawFrame() {
        synchronized (lock) {
            BaseRenderer baseRenderer = this.engine;
            long now = SystemClock.elapsedRealtime();
            if (baseRenderer.lastFrameTime == 0L) {
                baseRenderer.lastFrameTime = now;
            }
            // Example: frames at 1000 ms and 1033 ms give an elapsed time of 33. After sixteen
            // such frames the total reaches 528, which is above 500, so rotation is read on the
            // next frame.
            long elapsed = now - baseRenderer.lastFrameTime;
            baseRenderer.lastFrameTime = now;
            // Check for a display rotation about every half second.
            if (baseRenderer.accumulatedTime > baseRenderer.frameInterval) {
                int rotation = baseRenderer.currentRotation();
                if (rotation != baseRenderer.lastRotation) {
                    baseRenderer.onSurfaceChanged(baseRenderer.width, baseRenderer.height, rotation);
                    baseRenderer.lastRotation = rotation;
                }
                // The reset follows every check, so the next check waits another full interval
                // whether or not the rotation changed.
                baseRenderer.accumulatedTime = 0L;
            }
            baseRenderer.accumulatedTime += elapsed;
            baseRenderer.drawFrame();
        }
    }

    public final void dispose() {
        this.engine.release();
        this.engine = null;
    }
}
