/*
 * Keeps one WindowRecord per wallpaper engine and drives each record's GL view, renderer and
 * render thread from engine callbacks, always under a lock on the shared windows list. Callbacks
 * find their record by the engine reference passed as the token, so attachWindow must run first or
 * findWindow throws. Work that touches the renderer is queued on the GL thread through
 * runOnGlThread, which blocks the caller until the task finishes. Visibility changes start and
 * stop the per-window render thread. A record is torn down only after both onDestroy and
 * onSurfaceDestroyed have run, in either order.
 */
package com.welnerix.paperback;

import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class WindowRegistry {
	static String logTag = "Paperback winman:";
    /**
     * Also serves as the lock object for every public method.
     */
    private static List<WindowRecord> windows;
    /**
     * Each RenderLoop reads this on every frame to pick its delay.
     */
    public static PowerMode powerMode;
    // Frame delay in milliseconds for each power mode, indexed by ordinal.
    final static int[] frameDelaysMs;

    static {
        powerMode = PowerMode.Performance;
        // Performance, the default, has ordinal 2 and so a delay of 33 ms, roughly 30 frames per
        // second.
        frameDelaysMs = new int[]{100, 50, 33, 16, 10};
        windows = new ArrayList<>();
    }

    /**
     * Tears down a record once both destroyed and surfaceGone are set: the renderer is disposed on
     * the GL thread, with this call waiting, before the view is detached and the record is removed
     * from the list. Returns null when the record is released and the unchanged record otherwise;
     * both callers here ignore the result.
     */
    private static WindowRecord releaseIfDestroyed(WindowRecord record) {
        if (record.destroyed && record.surfaceGone) {
            GlWallpaperView glView = record.glView;

            runOnGlThread(glView, new ReleaseTask(record));

            glView.onDetachedFromWindow();

            windows.remove(record);
            return null;
        }
        return record;
    }

    /**
     * Restarts the render thread of each window whose thread is running, first stopping and
     * joining the old thread so no two loops request frames for one window. Hidden windows have no
     * running thread and are skipped.
     */
    public static void setPowerMode(PowerMode mode) {
        synchronized (windows) {
            powerMode = mode;

            for (WindowRecord windowRecord : windows) {
                if (windowRecord.threadRunning.get()) {
                    // compareAndSet lets only one caller stop a given thread, and join waits until
                    // that thread's run method has returned.
                    if (windowRecord.threadRunning.compareAndSet(true, false)) {
                        windowRecord.loop.stop();
                        try {
                            windowRecord.thread.join();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    windowRecord.loop = new RenderLoop(windowRecord);
                    windowRecord.thread = new Thread(windowRecord.loop);
                    windowRecord.thread.start();

                    // The new loop requests no frame until renderPending is true.
                    windowRecord.threadRunning.set(true);
                    windowRecord.renderPending.set(true);
                }
            }
        }
    }

    // Queues the task on the GL thread and waits until it has run.
    private static void runOnGlThread(GlWallpaperView glView, Runnable runnable) {
        AtomicBoolean done = new AtomicBoolean(false);
        glView.queueEvent(new SignalingTask(runnable, done));

        // Polls the flag until SignalingTask sets it, ignoring interrupts; when called from the
        // public methods, the windows lock stays held the whole time.
        while (true) {
            if (done.get()) {
                return;
            } else {
                try {
                    Thread.sleep(0L);
                } catch (InterruptedException ignored) {
                }
            }
        }
    }

    /**
     * Re-shows a window that was visible when its surface went away. onSurfaceDestroyed saved that
     * state in wasVisible and hid the window, so here the render thread restarts before the view
     * receives the new surface.
     */
    public static void onSurfaceCreated(Object windowToken) {
         synchronized (windows) {
             WindowRecord windowRecord = findWindow(windowToken);
             GlWallpaperView glView = windowRecord.glView;

             // The !visible test skips re-showing when a visibility callback has already shown the
             // window.
             if (windowRecord.wasVisible && !windowRecord.visible) {
                 onVisibilityChanged(windowToken, true);
                 windowRecord.wasVisible = false;
             }
             // Cleared so that a later onDestroy does not release a window whose surface is back.
             windowRecord.surfaceGone = false;

             glView.surfaceCreated(windowRecord.surfaceHolder);
         }
     }

    /**
     * Blocks until the GL thread has delivered the offsets to the renderer.
     */
    public static void onOffsetsChanged(Object windowToken, float xOffset, float yOffset,
                                        float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
        synchronized (windows) {
            WindowRecord windowRecord = findWindow(windowToken);

            runOnGlThread(windowRecord.glView, new OffsetTask(windowRecord, xOffset, yOffset,
                    xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset));
        }
    }

    /**
     * Builds the GL view and the renderer for a new engine on the calling thread and adds the
     * record. No render thread starts until the window is first shown.
     */
    public static void attachWindow(Object windowToken, SurfaceHolder surfaceHolder) {
        synchronized (windows) {
            WindowRecord windowRecord = new WindowRecord();

            GlWallpaperView glView = new GlWallpaperView(AppContext.context);
            glView.setWindowToken(windowToken);
            glView.setSurfaceHolder(surfaceHolder);
            // Asks the view to keep its EGL context across the onPause and onResume calls that
            // visibility changes make.
            glView.setPreserveEGLContextOnPause(true);

            WallpaperRenderer renderer = new WallpaperRenderer(AppContext.context);
            glView.setRenderer(renderer);

            // Frames come from RenderLoop's requestRender calls.
            glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            // If no holder was passed, the view's own holder is stored instead.
            SurfaceHolder holder = surfaceHolder != null ? surfaceHolder : glView.getHolder();

            windowRecord.renderer = renderer;
            windowRecord.glView = glView;
            windowRecord.windowToken = windowToken;
            windowRecord.surfaceHolder = holder;
            windowRecord.visible = false;
            windowRecord.surfaceGone = false;
            windowRecord.destroyed = false;

            windows.add(windowRecord);
        }
    }

    /**
     * The latest holder is stored so that the next onSurfaceCreated passes it to the view.
     */
    public static void onSurfaceChanged(Object windowToken, SurfaceHolder surfaceHolder, int format, int width, int height) {
        synchronized (windows) {
            WindowRecord windowRecord = findWindow(windowToken);
            GlWallpaperView glView = windowRecord.glView;

            windowRecord.surfaceHolder = surfaceHolder;

            glView.surfaceChanged(surfaceHolder, format, width, height);
        }
    }

   /**
    * Returns without doing anything if the state is unchanged. Showing marks the engine visible on
    * the GL thread, starts a fresh render loop and resumes the view. Hiding stops and joins the
    * loop, pauses the view, then marks the engine hidden on the GL thread.
    */
   public static void onVisibilityChanged(Object windowToken, boolean visible) {
        synchronized (windows) {
            WindowRecord windowRecord = findWindow(windowToken);
            if (windowRecord.visible == visible) {
                return;
            }

            GlWallpaperView glView = windowRecord.glView;

            if (visible) {

                runOnGlThread(glView, new ShowTask(windowRecord));

                // A new RenderLoop is needed because a stopped one has already returned from run.
                windowRecord.loop = new RenderLoop(windowRecord);
                windowRecord.thread = new Thread(windowRecord.loop);
                windowRecord.thread.start();
                windowRecord.threadRunning.set(true);
                windowRecord.renderPending.set(true);

                glView.onResume();

            } else {
                // compareAndSet lets only one caller stop the thread and skips the join when no
                // thread is running.
                if (windowRecord.threadRunning.compareAndSet(true, false)) {
                    windowRecord.loop.stop();
                    try {
                        windowRecord.thread.join();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                glView.onPause();

                runOnGlThread(glView, new HideTask(windowRecord));
            }

            windowRecord.visible = visible;
        }
    }

    /**
     * Always returns true, once the GL thread has handled the event.
     */
    public static boolean onTouchEvent(Object windowToken, MotionEvent event) {
        synchronized (windows) {

            WindowRecord windowRecord = findWindow(windowToken);

            GlWallpaperView glView = windowRecord.glView;

            runOnGlThread(glView, new TouchTask(windowRecord, event));
            return true;
        }
    }

    public static void onDestroy(Object windowToken) {
        synchronized (windows) {

            WindowRecord windowRecord = findWindow(windowToken);

            // Set before release is attempted: if the surface still exists, onSurfaceDestroyed
            // finishes the teardown later.
            windowRecord.destroyed = true;

            if (windowRecord.threadRunning.compareAndSet(true, false)) {
                windowRecord.loop.stop();
                try {
                    windowRecord.thread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            releaseIfDestroyed(windowRecord);
        }
    }

    /**
     * Stops the render thread, then saves whether the window was visible and hides it if so. It
     * then passes the surface loss to the view and releases the record if onDestroy has already
     * run.
     */
    public static void onSurfaceDestroyed(Object windowToken, SurfaceHolder holder) {
        synchronized (windows) {
            WindowRecord windowRecord = findWindow(windowToken);

            if (windowRecord.threadRunning.compareAndSet(true, false)) {
                windowRecord.loop.stop();
                try {
                    windowRecord.thread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            GlWallpaperView glView = windowRecord.glView;

            // wasVisible lets onSurfaceCreated re-show the window when a new surface arrives.
            windowRecord.wasVisible = windowRecord.visible;
            if (windowRecord.wasVisible) {
                // The render thread was already stopped above, so this call finds threadRunning
                // false and skips its own join.
                onVisibilityChanged(windowToken, false);
            }

            glView.surfaceDestroyed(holder);

            windowRecord.surfaceGone = true;

            releaseIfDestroyed(windowRecord);
        }
    }

    /**
     * Linear search by reference identity, not equals. Throws IllegalStateException when no record
     * matches, including after a record has been released.
     */
    private static WindowRecord findWindow(Object windowToken) {
        Iterator<WindowRecord> iterator = windows.iterator();

        WindowRecord windowRecord;
        do {
            if (!iterator.hasNext()) {
                // Example: a callback that arrives after releaseIfDestroyed has removed its record
                // ends here.
                throw new IllegalStateException("Cant find window record " + windowToken.toString());
            }
            windowRecord = iterator.next();
        }
        while (windowRecord.windowToken != windowToken);

        return windowRecord;
    }
}
