package com.welnerix.paperback;

/**
 * What GlWallpaperView calls on the GL thread.
 */
public interface RenderCallbacks {
    void onSurfaceCreated();

    void onSurfaceChanged(int width, int height);

    void onDrawFrame();

    void onPause();
}
