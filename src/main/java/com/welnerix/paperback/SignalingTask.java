/*
 * Wraps a task so the shared flag is set once the task returns, which lets runOnGlThread wait for
 * it; if the task throws, the flag stays false.
 */
package com.welnerix.paperback;

import java.util.concurrent.atomic.AtomicBoolean;

final class SignalingTask
        implements Runnable {
    private final AtomicBoolean doneFlag;
    private final Runnable task;

    SignalingTask(Runnable task, AtomicBoolean doneFlag) {
        this.task = task;
        this.doneFlag = doneFlag;
    }

    @Override
    public final void run() {
        this.task.run();
        this.doneFlag.set(true);
    }
}
