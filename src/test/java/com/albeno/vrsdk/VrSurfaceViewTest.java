/*
 * Records the order of VrSurfaceView's renderer callbacks and checks its lifecycle log. Each
 * surface change must produce init with a half-width viewport, then one frame with the next index,
 * then draws for views 0 and 1. Surface destruction and the pause, resume and destroy calls must
 * then appear as the last four "vsdk" log messages, in order.
 */
package com.albeno.vrsdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.PixelFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class VrSurfaceViewTest {
    static class RecordingView extends VrSurfaceView {
        final List<String> calls = new ArrayList<>();

        RecordingView(Activity activity) {
            super(activity);
        }

        @Override public void init(int viewportWidth, int viewportHeight) {
            calls.add("init " + viewportWidth + "x" + viewportHeight);
        }

        @Override public void onFrameInfo(int frameIndex, float bpmData, float timeStamp, float x, float y, float z) {
            calls.add("frame " + frameIndex);
        }

        @Override public void onDraw(int viewid, float timeStamp) {
            calls.add("draw " + viewid);
        }
    }

    @Test
    public void surfaceAndLifecycleReachTheRenderer() {
        RecordingView view = new RecordingView(Robolectric.buildActivity(Activity.class).setup().get());
        var holder = shadowOf(view).getFakeSurfaceHolder();
        holder.emitSurfaceChanged(PixelFormat.RGBA_8888, 1920, 1080);
        // The frame index goes to 1 here, so the frame counter is not reset when the surface
        // changes size.
        holder.emitSurfaceChanged(PixelFormat.RGBA_8888, 2560, 1440);
        assertEquals(List.of("init 960x1080", "frame 0", "draw 0", "draw 1",
                "init 1280x1440", "frame 1", "draw 0", "draw 1"), view.calls);

        // Surface destruction is triggered through the holder's registered callbacks, which is how
        // the view receives it.
        holder.getCallbacks().forEach(callback -> callback.surfaceDestroyed(holder));
        view.onPause();
        view.onResume();
        view.onDestroy();
        List<String> logged = ShadowLog.getLogsForTag("vrsdk").stream()
                .map(item -> item.msg).collect(Collectors.toList());
        // Only the last four messages are compared, because the tag may also carry earlier lines
        // from the surface changes.
        assertEquals(List.of("onSurfaceDestroyed", "dealPause", "dealResume", "dealDestroy"),
                logged.subList(logged.size() - 4, logged.size()));
    }
}
