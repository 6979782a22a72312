package com.welnerix.paperback.host;

import android.service.wallpaper.WallpaperService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * Stand-in for what the system tells a wallpaper engine when it attaches it: whether the engine
 * draws a preview. An engine is not a preview until setPreview says so.
 */
@Implements(WallpaperService.Engine.class)
public class ShadowWallpaperEngine {
    private boolean preview;

    public static void setPreview(WallpaperService.Engine engine, boolean preview) {
        ShadowWallpaperEngine shadow = Shadow.extract(engine);
        shadow.preview = preview;
    }

    @Implementation
    protected boolean isPreview() {
        return preview;
    }
}
