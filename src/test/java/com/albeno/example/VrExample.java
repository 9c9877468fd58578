/*
 * Shows the SDK's intended call order from a host app: an activity starts a trace section, goes
 * fullscreen and installs a view that only logs its renderer callbacks. It then logs the screen
 * size and the thread-priority result, starts native vsync forwarding and closes the trace
 * section. The test creates and resumes the activity with the choreographer paused, and gives the
 * view a 1920 x 1080 surface. It advances the main looper in three 16 ms steps, then stops native
 * sync before pausing, stopping and destroying the activity.
 */
package com.albeno.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.util.Log;
import com.albeno.vr.NativeInterface;
import com.albeno.vrsdk.VrSurfaceView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;

/** An example app on the SDK, run under Robolectric; it asserts nothing, its log shows each step. */
@RunWith(RobolectricTestRunner.class)
public class VrExample {
    static final String TAG = "VrExample";

    static class ExampleView extends VrSurfaceView {
        ExampleView(Activity activity) {
            super(activity);
        }

        @Override public void init(int viewportWidth, int viewportHeight) {
            Log.i(TAG, "init viewport " + viewportWidth + " x " + viewportHeight);
        }

        /**
         * Only the frame index and timestamp are logged; bpmData and x, y, z are ignored here.
         */
        @Override public void onFrameInfo(int frameIndex, float bpmData, float timeStamp, float x, float y, float z) {
            Log.i(TAG, "frame " + frameIndex + " at " + timeStamp + " s");
        }

        @Override public void onDraw(int viewid, float timeStamp) {
            Log.i(TAG, "draw eye " + viewid);
        }
    }

    public static class ExampleActivity extends Activity {
        ExampleView view;

        @Override protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The "setup" section opened here is the one that TraceMethodEnd closes at the end of
            // this method, so all setup work falls inside one trace section.
            NativeInterface.TraceMethodStart("setup");
            NativeInterface.setMyFullscreen(this);
            view = new ExampleView(this);
            setContentView(view);
            // Both sizes are in metres, from pixel count divided by that axis's dpi.
            Log.i(TAG, "screen " + NativeInterface.getMyScreenWidth(this) + " m x "
                    + NativeInterface.getMyScreenHeight(this) + " m");
            // Returns 0 when the priority was applied and -3 when the system refused it.
            Log.i(TAG, "setThredOrder: " + NativeInterface.setThredOrder(this, Process.myTid(), 1));
            // Forwarding keeps running until stopNativeSync is called, which the test does before
            // teardown.
            NativeInterface.startNativeSync(this);
            NativeInterface.TraceMethodEnd();
        }

        @Override protected void onPause() {
            super.onPause();
            view.onPause();
        }

        @Override protected void onResume() {
            super.onResume();
            view.onResume();
        }

        @Override protected void onDestroy() {
            // The view is torn down before the activity's own onDestroy runs.
            view.onDestroy();
            super.onDestroy();
        }
    }

    @Test
    public void run() {
        ShadowLog.stream = System.out;
        // With the choreographer paused, frame callbacks run only when the looper clock is
        // advanced, so the loop below sets how many frames occur.
        ShadowChoreographer.setPaused(true);
        var controller = Robolectric.buildActivity(ExampleActivity.class).create().start().resume();
        ExampleActivity activity = controller.get();
        // Per the view's contract, this yields init with a 960 x 1080 viewport per eye, then one
        // frame and a draw for each of views 0 and 1.
        shadowOf(activity.view).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, 1920, 1080);
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        NativeInterface.stopNativeSync(activity);
        controller.pause().stop().destroy();
    }
}
