/*
 * Drives the app under Robolectric as Android would: it builds the launcher activity and prints
 * its button labels, then takes the wallpaper engine through surface creation, a visible second
 * and teardown, then prints the settings preference tree, indenting each nested group two spaces.
 */
package com.welnerix.paperback.host;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.welnerix.paperback.blazingtrails.LauncherActivity;
import com.welnerix.paperback.blazingtrails.MainActivity;
import com.welnerix.paperback.blazingtrails.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The host's part, and no more: what Android does when a person opens the launcher, sets the
 * wallpaper on the home screen and opens its settings. Run by the README's start command only.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;

        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        System.out.println("== Launcher screen");
        printButtons(launcher.getWindow().getDecorView());

        System.out.println("== Home screen wallpaper");
        MainActivity service = Robolectric.buildService(MainActivity.class).create().get();
        WallpaperService.Engine engine = service.onCreateEngine();
        SurfaceHolder holder = new SurfaceView(service).getHolder();
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 1080, 1920);
        engine.onVisibilityChanged(true);
        Thread.sleep(1000);
        engine.onVisibilityChanged(false);
        engine.onSurfaceDestroyed(holder);
        engine.onDestroy();
        service.onDestroy();

        System.out.println("== Settings screen");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        printPreferences(settings.getPreferenceScreen(), "");
    }

    private static void printButtons(View view) {
        if (view instanceof Button) {
            System.out.println("[" + ((Button) view).getText() + "]");
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printButtons(group.getChildAt(i));
            }
        }
    }

    private static void printPreferences(PreferenceGroup group, String indent) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference pref = group.getPreference(i);
            System.out.println(indent + pref.getTitle() + (pref.getSummary() != null ? " - " + pref.getSummary() : "")
                    + " (" + pref.getClass().getSimpleName() + ")");
            if (pref instanceof PreferenceGroup) {
                printPreferences((PreferenceGroup) pref, indent + "  ");
            }
        }
    }
}
