package android.support.v4.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Stand-in for the Android support library's GestureDetectorCompat, which TouchGestureDetector
 * extends: every version that Maven Central serves (support-compat 24.2.0 to 28.0.0) declares it
 * final. Hands each event on to the platform's GestureDetector, which does the work.
 */
public class GestureDetectorCompat {
    private final GestureDetector detector;

    public GestureDetectorCompat(Context context, GestureDetector.OnGestureListener listener) {
        this.detector = new GestureDetector(context, listener);
    }

    public boolean onTouchEvent(MotionEvent event) {
        return this.detector.onTouchEvent(event);
    }
}
