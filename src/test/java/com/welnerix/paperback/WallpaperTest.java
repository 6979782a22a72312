/*
 * Exercises the live-wallpaper engine under Robolectric by capturing System.out, where the native
 * layer prints one line per call (such as "nativeRender()"), and reading those lines as a trace.
 * The engine helper builds a service and drives a new engine through create, surface creation, a
 * 1080x1920 resize and, optionally, visibility. It records each engine so releaseEngines can
 * destroy its surface and the engine after the test. count, awaitLine and assertInOrder search the
 * captured lines by prefix. Tests that tear an engine down themselves clear the engines list
 * first, so releaseEngines does not release it a second time.
 */
package com.welnerix.paperback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.welnerix.paperback.blazingtrails.MainActivity;
import com.welnerix.paperback.host.ShadowWallpaperEngine;
import com.welnerix.paperback.nativeinterface.NativeInterface;
import com.welnerix.paperback.settings.PreferenceHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    /**
     * Receives everything printed during a test. Native calls arrive here one per line.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * Captured when the test instance is built, before captureNativeLines swaps the stream, so
     * releaseEngines can put the real stream back.
     */
    private final PrintStream original = System.out;
    private final List<WallpaperService.Engine> engines = new ArrayList<>();
    /**
     * Holder from the latest engine() call. releaseEngines passes this one holder to every engine
     * it releases.
     */
    private SurfaceHolder holder;

    @Before
    public void captureNativeLines() {
        // Autoflush makes each printed line reach the buffer at once, so awaitLine can see lines
        // written by the render thread.
        System.setOut(new PrintStream(out, true));
    }

    @After
    public void releaseEngines() {
        for (WallpaperService.Engine engine : engines) {
            // The surface is destroyed before the engine, the same order the first test uses by
            // hand.
            engine.onSurfaceDestroyed(holder);
            engine.onDestroy();
        }
        // Power mode is static in WindowRegistry, so it is reset here; otherwise a mode set by one
        // test would carry into the next.
        WindowRegistry.setPowerMode(PowerMode.Performance);
        System.setOut(original);
    }

    /**
     * preview is applied through ShadowWallpaperEngine before onCreate. shown makes the engine
     * visible, which is what lets frames start rendering.
     */
    private WallpaperService.Engine engine(boolean preview, boolean shown) {
        MainActivity service = Robolectric.buildService(MainActivity.class).create().get();
        WallpaperService.Engine engine = service.onCreateEngine();
        ShadowWallpaperEngine.setPreview(engine, preview);
        holder = new SurfaceView(service).getHolder();
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        // These dimensions produce the "nativeResize(1080, 1920, 0)" line that the first test
        // expects.
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 1080, 1920);
        if (shown) {
            engine.onVisibilityChanged(true);
        }
        engines.add(engine);
        return engine;
    }

    private List<String> lines() {
        // Re-reads the whole buffer on every call, so results cover every line printed since the
        // test began.
        return Arrays.asList(out.toString().split("\n"));
    }

    private int count(String call) {
        // Matches by prefix, so a call written with its arguments counts only lines that begin
        // with exactly that text.
        return (int) lines().stream().filter(l -> l.startsWith(call)).count();
    }

    private void awaitLine(String call) throws InterruptedException {
        // Polls up to 500 times at 10 ms intervals, about five seconds in all, because frames are
        // printed from another thread.
        for (int i = 0; i < 500 && count(call) == 0; i++) {
            Thread.sleep(10);
        }
        assertTrue(call + " in " + lines(), count(call) > 0);
    }

    /**
     * Checks that the calls occur as a subsequence of the trace. Unrelated lines in between are
     * skipped, but each call must come after the previous one, or at ends short of calls.length.
     */
    private void assertInOrder(String... calls) {
        int at = 0;
        for (String line : lines()) {
            if (at < calls.length && line.startsWith(calls[at])) {
                at++;
            }
        }
        assertEquals("calls in order: " + lines(), calls.length, at);
    }

    @Test
    public void showsTheWallpaperFromCreateThroughFramesToDestroy() throws Exception {
        WallpaperService.Engine engine = engine(false, true);
        awaitLine("nativeRender()");
        assertTrue(NativeInterface.IsActive());
        // Hiding the engine pauses it. The test then takes the engine off the list because it
        // destroys the engine itself.
        engine.onVisibilityChanged(false);
        engines.clear();
        engine.onDestroy();
        // onDestroy alone must not destroy the native client. The order check below shows the
        // client goes only after the surface is destroyed as well.
        assertEquals(0, count("nativeDestroyClient()"));
        engine.onSurfaceDestroyed(holder);
        assertInOrder("nativeCreateClient()", "nativeCreateGL()", "nativeResize(1080, 1920, 0)",
                "nativeRender()", "nativePause()", "nativeDestroyClient()");
        // A second, separate pass over the trace: a resume must appear before some later pause.
        assertInOrder("nativeResume()", "nativePause()");
        try {
            // Once both destroy calls have run, the window is released, and further offsets must
            // throw IllegalStateException.
            engine.onOffsetsChanged(0, 0, 0, 0, 0, 0);
            fail("a released window is gone");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void scrollingPassesTheOffsetsAndPreviewPinsTheCentre() {
        // The same offsets go to a normal engine and a preview engine. The normal engine passes
        // 0.25 through. The preview replaces the x offset with 0.5 and leaves the other values
        // unchanged.
        engine(false, false).onOffsetsChanged(0.25f, 0.75f, 0.25f, 0, -270, 5);
        engine(true, false).onOffsetsChanged(0.25f, 0.75f, 0.25f, 0, -270, 5);
        assertInOrder("nativeOnOffsetsChanged(0.25, 0.75, 0.25, 0, -270, 5)",
                "nativeOnOffsetsChanged(0.5, 0.75, 0.25, 0, -270, 5)");
    }

    @Test
    public void touchGivesPointerDownUpAndGestures() {
        WallpaperService.Engine engine = engine(false, true);
        long t = SystemClock.uptimeMillis();
        engine.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 20, 0));
        engine.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 10, 20, 0));
        // A down and an up 10 ms apart at (10, 20) produce down, single-tap-up and up for pointer
        // 0, in that order.
        assertInOrder("nativeOnGestureDown(0, 10, 20)", "nativeOnGestureSingleTapUp(0, 10, 20)", "nativeOnGestureUp(0, 10, 20)");

        engine.onTouchEvent(MotionEvent.obtain(t + 1000, t + 1000, MotionEvent.ACTION_DOWN, 10, 20, 0));
        // Moving from x 10 to x 110 must give one scroll with distance -100, that is 10 minus 110,
        // on pointer 0.
        engine.onTouchEvent(MotionEvent.obtain(t + 1000, t + 1050, MotionEvent.ACTION_MOVE, 110, 20, 0));
        assertEquals(1, count("nativeOnGestureScroll(0, -100, 0, 0.05)"));

        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[1].x = 30;
        coords[1].y = 40;
        // Puts pointer index 1 into the action's index bits, so POINTER_DOWN and POINTER_UP refer
        // to the second pointer: id 1 at (30, 40).
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        engine.onTouchEvent(MotionEvent.obtain(t + 1000, t + 1060, MotionEvent.ACTION_POINTER_DOWN | second, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        engine.onTouchEvent(MotionEvent.obtain(t + 1000, t + 1070, MotionEvent.ACTION_POINTER_UP | second, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        // Per-pointer down and up events carry the pointer's id and coordinates, not index 0.
        assertInOrder("nativeOnGestureDown(1, 30, 40)", "nativeOnGestureUp(1, 30, 40)");
    }

    @Test
    public void powerModeRestartsTheLoopWithItsFrameDelay() throws Exception {
        engine(false, true);
        // Changing the mode restarts the render loop with that mode's frame delay. Frames are
        // counted over the 600 ms that follow.
        WindowRegistry.setPowerMode(PowerMode.LowPower);
        int before = count("nativeRender()");
        Thread.sleep(600);
        int slow = count("nativeRender()") - before;
        WindowRegistry.setPowerMode(PowerMode.Unrestricted);
        before = count("nativeRender()");
        Thread.sleep(600);
        int fast = count("nativeRender()") - before;
        // In 600 ms, low power allows at most 10 frames and unrestricted must reach at least 20.
        assertTrue("low power frames " + slow, slow <= 10);
        assertTrue("unrestricted frames " + fast, fast >= 20);
    }

    @Test
    public void settingsReachTheWallpaperWhileItIsActive() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences(PreferenceHandler.getPrefsName(), Context.MODE_PRIVATE);
        // Stored before the engine exists. Creating the engine must send the stored value exactly
        // once.
        prefs.edit().putString("pref_key_saved", "1").commit();
        WallpaperService.Engine engine = engine(false, false);
        assertEquals(1, count("nativeOnPrefChanged(pref_key_saved, 1)"));
        // A change made while the engine is alive is forwarded before the client is destroyed.
        prefs.edit().putInt("pref_key_speed", 3).commit();
        engines.clear();
        engine.onSurfaceDestroyed(holder);
        engine.onDestroy();
        // Made after the engine is destroyed, this change must not be forwarded.
        prefs.edit().putInt("pref_key_speed", 4).commit();
        assertInOrder("nativeOnPrefChanged(pref_key_speed, 3)", "nativeDestroyClient()");
        assertEquals(0, count("nativeOnPrefChanged(pref_key_speed, 4)"));
    }

    @Test
    public void theEngineCallsIntoTheRegistryAndAnalytics() {
        engine(false, false);
        // Values written through the engine interface read back the same. After ClearRegistry, a
        // missing key reads as the empty string.
        NativeInterface.RegistryWriteValue("level", "4");
        assertEquals("4", NativeInterface.RegistryReadValue("level"));
        NativeInterface.ClearRegistry();
        assertEquals("", NativeInterface.RegistryReadValue("level"));

        // The value 35 on a 0 to 100 range is logged with the label "30-40%" rather than the raw
        // number.
        NativeInterface.sendQuantizedEvent("speed", "set", 35, 0, 100);
        NativeInterface.sendScreenView("Home");
        String hits = ShadowLog.getLogsForTag("Analytics").toString();
        assertTrue(hits, hits.contains("category=speed action=set label=30-40%"));
        assertTrue(hits, hits.contains("name=Home"));
    }
}
