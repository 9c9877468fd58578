/*
 * Bridges Java and the native library loaded in the static initializer, which also creates the
 * single shared instance used as a Choreographer frame callback. Once startNativeSync registers
 * that instance, each frame's vsync time goes to native code and the callback re-posts itself
 * until stopNativeSync removes it. Start and stop both run on the UI thread, so they share one
 * Choreographer held in a static field. The remaining static helpers set the fullscreen flag,
 * adjust thread priority, return fixed CPU and GPU level arrays, give the physical screen size and
 * wrap systrace sections and counters.
 */
package com.albeno.vr;

import android.app.Activity;
import android.os.Trace;
import android.util.DisplayMetrics;
import android.view.Choreographer;
import android.view.WindowManager;
import android.widget.Toast;

public class NativeInterface implements Choreographer.FrameCallback{
    public static final String TAG = "NativeInterface";

    // static
    static{ System.loadLibrary("albenoPlugin"); mySelfe = new NativeInterface();}

    //callback all
    static public native void sendQuatef(float w, float x, float y, float z);
    static public native void nativeSensor(float[] acc, float[] gyro, float[] mag,final float[] time,final long absTime);
    static public native void getPredictedSensorPose(float[] predictedTime);
    static public native void SetLigthON(boolean force);
    static public native void nativeVsync(long frameTimeNanos);

    //Choreographer
    public static NativeInterface mySelfe;
    /**
     * Stays null until startNativeSync runs, so stopNativeSync must only follow a start.
     */
    public static Choreographer choreographerObject;
    /**
     * A posted frame callback fires only once, so re-posting here keeps nativeVsync receiving
     * every frame; frameTimeNanos is in the System.nanoTime time base.
     */
    @Override public void doFrame(long frameTimeNanos){
        NativeInterface.nativeVsync(frameTimeNanos);
        choreographerObject.postFrameCallback(this);
    }


    // Makes the window fullscreen
    public static void setMyFullscreen(final Activity activity){
        activity.runOnUiThread(new Runnable() {
            public void run() {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        });
    }

    /**
     * Returns 0 when the priority is applied, -2 if the method is unavailable, and -3 after a
     * SecurityException, once the toast is posted and about five seconds have passed; for example
     * rtPriority 2 requests priority -19.
     */
    public static int setThredOrder(final Activity activity, int tid, int rtPriority){
        //tid : Is the id which you want to set. Can be called multiple times.
        //rtPriority : mapped to the thread priority -17 - rtPriority.
        int priority = -17 - rtPriority;
        android.os.Process.myPid();

        try {
            android.os.Process.setThreadPriority(tid, priority);
            int myPrio = 0;
            // check if the set priority executed!
            if (myPrio < 0){
                return -1;
            }
            return 0;
        }catch(NoSuchMethodError e) {
            return -2;
        }catch (java.lang.SecurityException s) {
            // Toasts need a looper thread, so the message is posted to the UI thread rather than
            // shown from the caller's thread.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(activity.getApplicationContext(),
                            "Error.", Toast.LENGTH_LONG).show();
                }
            });

            // Blocks the calling thread for roughly 5000 ms before returning -3.
            long startTime = System.currentTimeMillis();
            while (true) {
                if (System.currentTimeMillis() - startTime >= 5000) {
                    break;
                }
            }
            return -3;
        }

    }

    // Fixed levels: [cpu max, cpu min, gpu max, gpu min]
    public static int[] getDevicesLevels(final Activity activity){
        int[] levels = new int[4];
        levels[0] = 2;
        levels[1] = 2;
        levels[2] = 2;
        levels[3] = 2;
        return levels;
    }

    // Requested levels are ignored; fixed levels are returned
    public static int[] setDevicesLevels(final Activity activity, int cpuLevel, int gpuLevel){
        // Unlike getDevicesLevels, the last two entries are 1 rather than 2.
        int[] level = new int[4];
        level[0] = 2;
        level[1] = 2;
        level[2] = 1;
        level[3] = 1;
        return level;
    }

    public static float getMyScreenWidth(Activity activity){
        DisplayMetrics display = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(display);
        final float METERS_PER_INCH = 0.0254F;
        // Pixels divided by dots per inch gives inches, then 0.0254 converts to meters; for
        // example 1440 px at 560 xdpi is about 2.571 in, or about 0.0653 m.
        return display.widthPixels / display.xdpi * METERS_PER_INCH;
    }

    public static float getMyScreenHeight(Activity activity){
        DisplayMetrics display = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(display);
        final float METERS_PER_INCH = 0.0254F;
        // Uses ydpi rather than xdpi because the two densities may differ.
        return display.heightPixels / display.ydpi * METERS_PER_INCH;
    }

    public static void startNativeSync(final Activity act){
        act.runOnUiThread(new Runnable() {
            public void run() {
                // Running on the UI thread makes getInstance return that thread's Choreographer,
                // the same one stopNativeSync later uses.
                choreographerObject = Choreographer.getInstance();
                // Removing first keeps repeated start calls from leaving two pending callbacks,
                // which would deliver nativeVsync twice per frame.
                choreographerObject.removeFrameCallback(mySelfe);
                choreographerObject.postFrameCallback(mySelfe);
            }
        });
    }

    public static void stopNativeSync(final Activity act){
        act.runOnUiThread(new Runnable() {
            public void run() {
                // Dropping the pending callback ends the doFrame re-post chain; both run on the UI
                // thread, so a frame cannot re-post during removal.
                choreographerObject.removeFrameCallback(mySelfe);
            }
        });
    }

    public static void TraceMethodStart(String eventName){
        // Sections nest, so each TraceMethodStart needs a matching TraceMethodEnd on the same
        // thread.
        Trace.beginSection(eventName);
    }

    public static void TraceMethodEnd(){
        Trace.endSection();
    }

    public static void TraceMethodCounter(String counterName, int counterValue){
        Trace.setCounter(counterName, counterValue);
    }
}
