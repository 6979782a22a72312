/*
 * Opens the launcher screen, clicks its two buttons and reads the intents the activity started.
 * The set-wallpaper button must start the live-wallpaper change action naming MainActivity as the
 * wallpaper component. The settings button must open SettingsActivity.
 */
package com.welnerix.paperback.launcheractivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;

import com.welnerix.paperback.R;
import com.welnerix.paperback.blazingtrails.LauncherActivity;
import com.welnerix.paperback.blazingtrails.MainActivity;
import com.welnerix.paperback.blazingtrails.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    @Test
    public void buttonsSetTheWallpaperAndOpenItsSettings() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();

        launcher.findViewById(R.id.setWallpaperButton).performClick();
        // getNextStartedActivity hands back each started intent once, in order, so the later call
        // reads the intent from the settings click.
        Intent chooser = shadowOf(launcher).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(new ComponentName(launcher, MainActivity.class),
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        launcher.findViewById(R.id.settingsButton).performClick();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }
}
