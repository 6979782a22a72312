/*
 * Launcher screen that subclasses complete by naming their settings activity and their wallpaper
 * service. onCreate inflates the layout and wires the two buttons to intents built from those
 * classes.
 */
package com.welnerix.paperback.launcheractivity;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Launcher screen with two buttons: set the wallpaper, or open its settings.
 */
public abstract class LauncherBaseActivity extends Activity
  {
  public abstract Class getSettingsActivity();

  public abstract Class getWallpaperService();

  @Override
  protected void onCreate(Bundle savedInstanceState)
    {
    super.onCreate(savedInstanceState);
    this.setContentView(com.welnerix.paperback.R.layout.launcher_activity);

    this.findViewById(com.welnerix.paperback.R.id.setWallpaperButton).setOnClickListener(new View.OnClickListener()
      {
      @Override
      public void onClick(View view)
        {
        // Opens the system's live wallpaper chooser on this app's wallpaper service.
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        // The component pairs this app's package with the subclass's service, so the system
        // chooser opens on this wallpaper.
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
          new ComponentName(LauncherBaseActivity.this, getWallpaperService()));
        startActivity(intent);
        }
      });

    this.findViewById(com.welnerix.paperback.R.id.settingsButton).setOnClickListener(new View.OnClickListener()
      {
      @Override
      public void onClick(View view)
        {
        // An explicit intent to the subclass's settings activity.
        startActivity(new Intent(LauncherBaseActivity.this, getSettingsActivity()));
        }
      });
    }
  }
