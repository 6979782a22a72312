/*
 * Runnable that WindowRegistry queues on the GL thread to mark the window's drawing engine as
 * visible.
 */
package com.welnerix.paperback;

final class ShowTask implements Runnable {
    private final WindowRecord window;

    ShowTask(WindowRecord record) {
        this.window = record;
    }

    @Override
    public void run() {
        this.window.renderer.engine.setVisible(true);
    }
}
