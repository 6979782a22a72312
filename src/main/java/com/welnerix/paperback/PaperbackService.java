/*
 * Wallpaper service that starts analytics when it is created and returns a new PaperbackEngine for
 * each engine request. instanceCount is the shared counter that engines use to number themselves.
 */
package com.welnerix.paperback;

import android.service.wallpaper.WallpaperService;

import com.welnerix.paperback.analytics.Analytics;

public class PaperbackService extends WallpaperService {
	static int instanceCount = 0;
	
    @Override
    public void onCreate() {
        super.onCreate();
        Analytics.start(getApplicationContext());
    }

    @Override
    public Engine onCreateEngine() {
        return new PaperbackEngine(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
