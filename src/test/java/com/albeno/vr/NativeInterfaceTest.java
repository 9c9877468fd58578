/*
 * Checks NativeInterface's static helpers under Robolectric by reading their effects back from
 * shadows. Vsync forwarding is observed through log lines under one tag. The fullscreen flag is
 * read from the window attributes and the priority from the thread. A shadow makes the priority
 * call throw to cover the refused path. Screen size, trace sections and counters, and the fixed
 * device-level arrays are checked against exact values.
 */
package com.albeno.vr;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Process;
import android.view.WindowManager;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class NativeInterfaceTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Every message under the tag must be "nativeVsync " followed by a long, or Long.parseLong
     * throws and fails the calling test.
     */
    private static List<Long> vsyncTimes() {
        return ShadowLog.getLogsForTag("albenoPlugin").stream()
                .map(item -> Long.parseLong(item.msg.substring("nativeVsync ".length())))
                .collect(Collectors.toList());
    }

    @Test
    public void nativeSyncForwardsEachFrameUntilStopped() {
        ShadowChoreographer.setPaused(true);
        NativeInterface.startNativeSync(activity);
        // The second start must not register a second callback; otherwise three idles would log
        // six entries rather than three.
        NativeInterface.startNativeSync(activity);
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        List<Long> times = vsyncTimes();
        assertEquals(3, times.size());
        assertTrue(times.get(0) < times.get(1) && times.get(1) < times.get(2));

        NativeInterface.stopNativeSync(activity);
        // 64 ms is four frame periods, so any callback still registered after stop would add
        // entries.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(64));
        assertEquals(3, vsyncTimes().size());
    }

    @Test
    public void setMyFullscreenSetsTheWindowFlag() {
        NativeInterface.setMyFullscreen(activity);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void setThredOrderMapsThePriority() {
        // The priority argument 1 is mapped to thread priority -18 before it is applied.
        assertEquals(0, NativeInterface.setThredOrder(activity, Process.myTid(), 1));
        assertEquals(-18, Process.getThreadPriority(Process.myTid()));
    }

    /**
     * Makes every setThreadPriority call throw SecurityException, so setThredOrder takes its
     * refusal path.
     */
    @Implements(Process.class)
    public static class RefusingProcess extends ShadowProcess {
        @Implementation
        protected static void setThreadPriority(int tid, int priority) {
            throw new SecurityException();
        }
    }

    @Test
    @Config(shadows = RefusingProcess.class)
    public void setThredOrderReportsARefusedPriority() {
        assertEquals(-3, NativeInterface.setThredOrder(activity, Process.myTid(), 1));
        // The refusal is also reported to the user as a toast.
        assertEquals("Error.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void screenSizeIsInMetresFromEachAxisDensity() {
        // Worked numbers: 1440 px / 480 dpi = 3 in, and 3 x 0.0254 = 0.0762 m. Likewise 2560 / 320
        // = 8 in = 0.2032 m, which shows each axis uses its own density.
        ShadowDisplay display = shadowOf(activity.getWindowManager().getDefaultDisplay());
        display.setWidth(1440);
        display.setHeight(2560);
        display.setXdpi(480f);
        display.setYdpi(320f);
        assertEquals(0.0762f, NativeInterface.getMyScreenWidth(activity), 1e-5f);
        assertEquals(0.2032f, NativeInterface.getMyScreenHeight(activity), 1e-5f);
    }

    @Test
    public void traceMethodsOpenCloseAndCount() {
        NativeInterface.TraceMethodStart("frame");
        assertEquals("frame", ShadowTrace.getCurrentSections().peek());
        NativeInterface.TraceMethodEnd();
        assertTrue(ShadowTrace.getCurrentSections().isEmpty());
        assertTrue(ShadowTrace.getPreviousSections().contains("frame"));

        NativeInterface.TraceMethodCounter("fps", 60);
        assertEquals("fps", ShadowTrace.getCounters().get(0).getName());
        assertEquals(60, ShadowTrace.getCounters().get(0).getValue());
    }

    @Test
    public void devicesLevelsAreFixed() {
        // The levels are constant: the get call always gives {2,2,2,2}, and a set with 3 and 3
        // returns {2,2,1,1} rather than the requested values.
        assertArrayEquals(new int[] {2, 2, 2, 2}, NativeInterface.getDevicesLevels(activity));
        assertArrayEquals(new int[] {2, 2, 1, 1}, NativeInterface.setDevicesLevels(activity, 3, 3));
    }
}
