package com.welnerix.paperback;

import com.welnerix.paperback.util.PreciseSleeper;

import java.util.concurrent.TimeUnit;

/**
 * Requests one frame, then sleeps until that frame's deadline, repeating until stop().
 */
public final class RenderLoop implements Runnable {
    final WindowRecord window;
    private final int stateRunning;
    private final int stateStopped;
    private volatile int state;

    public RenderLoop(WindowRecord windowRecord) {
        // State 1 means running and state 2 means stopped. The switch below depends on these
        // literal values.
        this.state = 0;
        this.stateRunning = 1;
        this.stateStopped = 2;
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
                case 1:
                    // Clearing the flag claims one frame. While it stays false the loop spins
                    // without sleeping.
                    if (this.window.renderPending.compareAndSet(true, false)) {
                        // The deadline is taken before requestRender. For example, in Performance
                        // mode the frame waits 33 ms minus the time requestRender took.
                        long tT = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(WindowRegistry.frameDelaysMs[WindowRegistry.powerMode.ordinal()]);
                        this.window.glView.requestRender();
                        try {
                            // The sleep is at least 1 ns, even when the deadline has already
                            // passed.
                            long l = Math.max(1L, tT - System.nanoTime());
                            PreciseSleeper.sleepNanos(l);
                        } catch (InterruptedException e) { }
                        this.window.renderPending.set(true);
                        break;
                    }
                    break;
                case 2:
                    return;
                default:
                    break;
            }
    }
}
