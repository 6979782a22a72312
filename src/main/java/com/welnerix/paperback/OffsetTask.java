/*
 * Captures one wallpaper offset update so it can run on the GL thread, where the values are
 * forwarded to the window's WallpaperRenderer.
 */
package com.welnerix.paperback;

final class OffsetTask implements Runnable {
    private final WindowRecord window;
    private final float xOffset;
    private final float xStep;
    private final int xPixels;
    private final float yOffset;
    private final float yStep;
    private final int yPixels;

    /**
     * The parameter order differs from the field order: offsets come first, then steps, then pixel
     * offsets, which matches the renderer's onOffsetsChanged.
     */
    OffsetTask(WindowRecord record, float xOffset, float yOffset, float xStep, float yStep, int xPixels, int yPixels) {
        this.window = record;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        this.xStep = xStep;
        this.yStep = yStep;
        this.xPixels = xPixels;
        this.yPixels = yPixels;
    }

    @Override
    public void run() {
        this.window.renderer.onOffsetsChanged(this.xOffset, this.yOffset, this.xStep, this.yStep, this.xPixels, this.yPixels);
    }
}
