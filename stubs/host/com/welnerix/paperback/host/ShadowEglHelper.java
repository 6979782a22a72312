package com.welnerix.paperback.host;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.opengles.GL;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the device's EGL driver as GLSurfaceView's GL thread reaches it, through
 * GLSurfaceView.EglHelper: starting EGL, making the window surface and swapping buffers always
 * succeed, and nothing is drawn. There is no GL behind it, so the renderer is handed null for
 * its GL10 and EGLConfig. The driver classes themselves can't stand in here: Robolectric loads
 * javax.microedition.khronos.egl outside its sandbox (android-all is on the test class path), so
 * EGLContext.getEGL() gives an EGLImpl no shadow reaches, whose native methods don't exist.
 * With no surface or context made, EglHelper's own destroySurface and finish have nothing to do.
 */
@Implements(className = "android.opengl.GLSurfaceView$EglHelper", isInAndroidSdk = false)
public class ShadowEglHelper {

    @Implementation
    protected void start() {
    }

    @Implementation
    protected boolean createSurface() {
        return true;
    }

    @Implementation
    protected GL createGL() {
        return null;
    }

    @Implementation
    protected int swap() {
        return EGL10.EGL_SUCCESS;
    }
}
