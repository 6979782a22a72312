/*
 * Paces rendering for one window. While running, it requests a frame from the window's GL view,
 * then sleeps out the frame delay for the current power mode, and repeats until stop is called. A
 * stopped loop returns from run for good, so WindowRegistry creates a new loop and thread whenever
 * rendering restarts.
 */
package com.welnerix.paperback;

import com.welnerix.paperback.util.PreciseSleeper;

import java.util.concurrent.TimeUnit;

public final class RenderLoop implements Runnable {
    final WindowRecord window;
    private final int stateRunning = 1;
    private final int stateStopped = 2;
    private volatile int state;

    public RenderLoop(WindowRecord windowRecord) {
        this.window = windowRecord;
        this.state = this.stateRunning;
    }

    public final void stop() {
        this.state = this.stateStopped;
    }

    @Override
    public final void run() {
        while (true)
            switch (this.state) {
                case stateRunning:
                    if (this.window.renderPending.compareAndSet(true, false)) {
                        // Example: in Performance mode, ordinal 2 selects 33 ms, so the sleep
                        // covers whatever is left of those 33 ms after requestRender returns.
                        long deadline = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(WindowRegistry.frameDelaysMs[WindowRegistry.powerMode.ordinal()]);
                        this.window.glView.requestRender();
                        try {
                            PreciseSleeper.sleepNanos(Math.max(1L, deadline - System.nanoTime()));
                        } catch (InterruptedException e) { }
                        this.window.renderPending.set(true);
                        break;
                    }
                    break;
                case stateStopped:
                    return;
                default:
                    break;
            }
    }
}
