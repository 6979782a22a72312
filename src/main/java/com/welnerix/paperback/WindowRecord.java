/*
 * Per-window state shared between WindowRegistry, the window's render thread and its GL tasks: the
 * GL view, renderer, render loop and thread, plus flags for visibility and teardown. A record is
 * released only once both destroyed and surfaceGone are true.
 */
package com.welnerix.paperback;

import android.view.SurfaceHolder;

import java.util.concurrent.atomic.AtomicBoolean;

final class WindowRecord {
    GlWallpaperView glView;
    AtomicBoolean renderPending;
    public WallpaperRenderer renderer;
    RenderLoop loop;
    AtomicBoolean threadRunning;
    Object windowToken;
    SurfaceHolder surfaceHolder;
    boolean visible;
    boolean wasVisible;
    boolean surfaceGone;
    boolean destroyed;

    Thread thread;

    WindowRecord() {
        this.renderPending = new AtomicBoolean(false);
        this.threadRunning = new AtomicBoolean(false);
        this.thread = null;
        this.loop = new RenderLoop(this);
    }
}
