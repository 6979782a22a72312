/*
 * Wallpaper engine that forwards each surface, offset, touch, visibility and lifecycle callback to
 * WindowRegistry, passing itself as the window token. onCreate must run first, because it
 * registers the record that every later callback looks up by this reference. Besides forwarding,
 * it tracks an analytics event on creation and owns a PreferenceHandler until onDestroy. It also
 * reports applied preferences when a non-preview engine becomes visible.
 */
package com.welnerix.paperback;

import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.welnerix.paperback.analytics.Analytics;
import com.welnerix.paperback.settings.BaseSettingsActivity;
import com.welnerix.paperback.settings.PreferenceHandler;

final class PaperbackEngine extends WallpaperService.Engine {
    PreferenceHandler preferences;

    final PaperbackService service;

	private int engineId = -1;
    
    public PaperbackEngine(PaperbackService service) {
        service.super();
        this.service = service;

        // This must be set before onCreate, because attachWindow builds the view and renderer from
        // this static context.
        AppContext.context = service.getApplicationContext();
		
		// Takes the shared counter and then increments it, so the first engine gets ID 0 and the
		// next 1, as shown by toString.
		engineId = PaperbackService.instanceCount++;
    }

    @Override
    public final void onCreate(SurfaceHolder surfaceHolder) {
        super.onCreate(surfaceHolder);

        setTouchEventsEnabled(true);

        if (isPreview()) {
            Analytics.track("Wallpaper Preview!");
        } else {
            Analytics.track("Wallpaper!");
        }

        WindowRegistry.attachWindow(this, surfaceHolder);

        preferences = new PreferenceHandler(service.getApplicationContext());
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        WindowRegistry.onDestroy(this);

        preferences.release();
    }

    @Override
    public final void onOffsetsChanged(float xOffset, float yOffset, float xStep, float yStep, int xPixels, int yPixels) {
        // A preview always passes 0.5 as the horizontal offset, whatever value the launcher sends.
        WindowRegistry.onOffsetsChanged(this,
                this.isPreview() ? 0.5F : xOffset,
                yOffset, xStep, yStep, xPixels, yPixels);
    }

    @Override
    public final void onSurfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        super.onSurfaceChanged(surfaceHolder, format, width, height);
        WindowRegistry.onSurfaceChanged(this, surfaceHolder, format, width, height);
    }

    @Override
    public final void onSurfaceCreated(SurfaceHolder surfaceHolder) {
        super.onSurfaceCreated(surfaceHolder);

        WindowRegistry.onSurfaceCreated(this);
    }

    @Override
    public final void onSurfaceDestroyed(SurfaceHolder surfaceHolder) {
        super.onSurfaceDestroyed(surfaceHolder);

        WindowRegistry.onSurfaceDestroyed(this, surfaceHolder);
    }

    @Override
    public final void onTouchEvent(MotionEvent motionEvent) {
        // The renderer handles the touch before the base class does, because runOnGlThread blocks
        // until the GL task finishes.
        WindowRegistry.onTouchEvent(this, motionEvent);
        super.onTouchEvent(motionEvent);
    }

    @Override
    public final void onVisibilityChanged(boolean visible) {
        if (visible && !this.isPreview()) {
            BaseSettingsActivity.reportChangedPrefs("AppliedPrefs");
        }
        WindowRegistry.onVisibilityChanged(this, visible);
    }

    @Override
    public final String toString() {
		String nameString = "WallpaperEngine";
		try {
			if (isPreview()) {
				nameString = nameString + " [p]";
			}				
		} catch (Exception ex) {
			// If isPreview throws, the name is marked as not known instead of toString failing.
			nameString = nameString + " [not known]";
		}
		
		nameString = nameString + " - ID(" + engineId + ")";
		
        return nameString;
    }

}
