/*
 * Runnable that WindowRegistry queues on the GL thread to mark the window's drawing engine as not
 * visible.
 */
package com.welnerix.paperback;

final class HideTask implements Runnable {
    private final WindowRecord window;

    HideTask(WindowRecord record) {
        this.window = record;
    }

    @Override
    public void run() {
        this.window.renderer.engine.setVisible(false);
    }
}
