package com.welnerix.paperback;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * A GLSurfaceView that draws into the wallpaper engine's surface instead of a window of its own.
 */
final class GlWallpaperView extends GLSurfaceView {
    private SurfaceHolder surfaceHolder;
    private Object windowToken;
    private RenderCallbacks callbacks;

    GlWallpaperView(Context context) {
        super(context);
    }

    /**
     * The engine's holder once set; the view's own holder before.
     */
    @Override
    public SurfaceHolder getHolder() {
        return this.surfaceHolder != null ? this.surfaceHolder : super.getHolder();
    }

    void setSurfaceHolder(SurfaceHolder holder) {
        this.surfaceHolder = holder;
    }

    void setWindowToken(Object token) {
        this.windowToken = token;
    }

    void setRenderer(RenderCallbacks renderCallbacks) {
        this.callbacks = renderCallbacks;
        super.setRenderer(new GLSurfaceView.Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                callbacks.onSurfaceCreated();
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                callbacks.onSurfaceChanged(width, height);
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                callbacks.onDrawFrame();
            }
        });
    }

    @Override
    public void onPause() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                callbacks.onPause();
            }
        });
        super.onPause();
    }

    /**
     * Ends the GL thread. WindowRegistry calls this when it releases the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
