// Stand-in for Google Play services' banner ad view (com.google.android.gms.ads.AdView): inflated
// from a layout, it reaches no ad network; a loaded banner is a plain grey placeholder. Each load,
// pause, resume and destroy is written to the log under the tag "AdView".
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public final class AdView extends View {
  private static final String TAG = "AdView";

  public AdView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /** Shows the placeholder banner for the unit; tag may be null. */
  public void loadAd(String adUnitId, String tag) {
    Log.i(TAG, "load unit=" + adUnitId + " tag=" + tag);
    setBackgroundColor(Color.LTGRAY);
  }

  public void pause() {
    Log.i(TAG, "pause");
  }

  public void resume() {
    Log.i(TAG, "resume");
  }

  /** Destroys the banner: the view shows nothing from then on. */
  public void destroy() {
    Log.i(TAG, "destroy");
    setBackground(null);
    setVisibility(View.GONE);
  }
}
