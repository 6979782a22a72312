package com.welnerix.paperback.util;

import android.app.Activity;

import com.google.android.gms.ads.AdView;

import java.lang.ref.WeakReference;

/**
 * Loads the banner ads into their views with the ad unit id the screen set.
 */
public final class AdManager
  {
  private static String adUnitId;
  /**
   * The view that already holds a banner; loading into it again does nothing until refresh().
   */
  private static WeakReference<AdView> loadedView = new WeakReference<AdView>(null);

  /**
   * resId names the string resource the id was read from.
   */
  public static void setAdUnitId(int resId, String id)
    {
    adUnitId = id;
    }

  /**
   * A tag names the banner's place in the unit's reports, so it needs a unit id.
   */
  public static boolean isTaggedAdEnabled()
    {
    return (adUnitId != null) && (adUnitId.length() > 0);
    }

  public static void loadBanner(Activity activity, AdView view)
    {
    loadBanner(activity, view, null);
    }

  public static void loadBanner(Activity activity, AdView view, String tag)
    {
    if (loadedView.get() != view)
      {
      view.loadAd(adUnitId, tag);
      loadedView = new WeakReference<AdView>(view);
      }
    }

  /**
   * Forgets the loaded banner, so the next loadBanner asks for a new one.
   */
  public static void refresh()
    {
    loadedView = new WeakReference<AdView>(null);
    }

  public static void pause(AdView view)
    {
    view.pause();
    }

  public static void resume(AdView view)
    {
    view.resume();
    }
  }
