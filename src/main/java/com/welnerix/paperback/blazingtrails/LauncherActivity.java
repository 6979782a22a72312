/*
 * Tells the launcher base which classes to use: SettingsActivity for the settings screen and
 * MainActivity as the wallpaper service.
 */
package com.welnerix.paperback.blazingtrails;

import com.welnerix.paperback.launcheractivity.LauncherBaseActivity;

public class LauncherActivity extends LauncherBaseActivity
  {
  @Override
  public final Class getSettingsActivity()
    {
    return SettingsActivity.class;
    }

  @Override
  public final Class getWallpaperService()
    {
    return MainActivity.class;
    }
  }
