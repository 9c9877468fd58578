/*
 * Abstract SurfaceView that ties a native renderer to the Android surface lifecycle. Construction
 * registers the view and activity with native code and keeps the returned handle, which every
 * surface and lifecycle callback then passes back. Subclasses implement init, onFrameInfo and
 * onDraw.
 */
package com.albeno.vrsdk;

import android.app.Activity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/***********************************************************************************************************
* 描述：双眼渲染视图
************************************************************************************************************/
public abstract class VrSurfaceView extends SurfaceView implements SurfaceHolder.Callback{

    static {
        // Loaded when the class initializes, so the native methods resolve before any constructor
        // runs.
        System.loadLibrary("vrsdk");
    }

    public static native long nativeSetView(VrSurfaceView view, Activity activity);
    public static native void onSurfaceChanged(long callptr, Surface surface, int w, int h);
    public static native void onSurfaceDestroyed(long callptr);
    public static native void dealPause(long callptr);
    public static native void dealResume(long callptr);
    public static native void dealDestroy(long callptr);

    /**
     * Opaque handle returned by nativeSetView and passed to every native call; Java never
     * interprets it.
     */
    private final long           appPtr;

    /**
     * @brief 构造函数
     * @param activity - Activity
     */
    public VrSurfaceView(Activity activity) {
        super(activity.getApplicationContext());
        // The handle is obtained before the holder callback is added, so it exists before any
        // surface callback can use it.
        this.appPtr = nativeSetView(this, activity);
        getHolder().addCallback(this);
    }

    /**
     * Left empty because Android calls surfaceChanged at least once after creation, which hands
     * native code the surface and its size.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        onSurfaceChanged(appPtr, holder.getSurface(), width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Native code must stop drawing to the surface before this returns, since the surface is
        // invalid afterwards.
        onSurfaceDestroyed(appPtr);
    }

    public void onPause() {
        dealPause(appPtr);
    }

    public void onResume() {
        dealResume(appPtr);
    }

    public void onDestroy(){
        dealDestroy(appPtr);
    }

    /**
     * @brief 每帧绘制前回调
     * @param frameIndex - 当前帧
     * @param bpmData - 脉搏
     * @param timeStamp - 时间戳
     * @param x - 平衡测量
     * @param y - 平衡测量
     * @param z - 平衡测量
     */
    abstract public void onFrameInfo(int frameIndex, float bpmData, float timeStamp, float x, float y, float z);

    /**
     * @brief 初始化回调
     * @param viewportWidth - 渲染宽
     * @param viewportHeight - 渲染高
     */
    abstract public void init(int viewportWidth, int viewportHeight);

    /**
     * @brief 绘制回调
     * @param viewid - 左右眼标记
     * @param timeStamp - 时间戳
     */
    abstract public void onDraw(int viewid, float timeStamp);
}
