/*
 * Stand-in for the native stereo renderer libvrsdk.so, not rebuilt here: no GL, no threads. It logs
 * each call (tag "vrsdk"); a surface change calls init for one eye's half and renders one frame.
 */
#include <stdint.h>
#include <stdlib.h>
#include <time.h>
#include "stublog.h"

#define TAG "vrsdk"
#define METHOD(type, name) JNIEXPORT type JNICALL Java_com_albeno_vrsdk_VrSurfaceView_##name

struct state {
    jobject view;
    jint frameIndex;
};

METHOD(jlong, nativeSetView)(JNIEnv *env, jclass cls, jobject view, jobject activity)
{
    struct state *state = calloc(1, sizeof *state);
    state->view = (*env)->NewGlobalRef(env, view);
    stub_log(env, TAG, "nativeSetView");
    return (jlong) (intptr_t) state;
}

METHOD(void, onSurfaceChanged)(JNIEnv *env, jclass cls, jlong callptr, jobject surface, jint w, jint h)
{
    struct state *state = (struct state *) (intptr_t) callptr;
    jclass view = (*env)->GetObjectClass(env, state->view);
    jmethodID onDraw = (*env)->GetMethodID(env, view, "onDraw", "(IF)V");
    struct timespec now;
    clock_gettime(CLOCK_MONOTONIC, &now);
    jfloat time = now.tv_sec + now.tv_nsec / 1e9f;

    stub_log(env, TAG, "onSurfaceChanged %d x %d", w, h);
    (*env)->CallVoidMethod(env, state->view, (*env)->GetMethodID(env, view, "init", "(II)V"), w / 2, h);
    (*env)->CallVoidMethod(env, state->view, (*env)->GetMethodID(env, view, "onFrameInfo", "(IFFFFF)V"),
            state->frameIndex++, 0.0f, time, 0.0f, 0.0f, 0.0f);
    (*env)->CallVoidMethod(env, state->view, onDraw, 0, time);
    (*env)->CallVoidMethod(env, state->view, onDraw, 1, time);
}

METHOD(void, onSurfaceDestroyed)(JNIEnv *env, jclass cls, jlong callptr)
{
    stub_log(env, TAG, "onSurfaceDestroyed");
}

METHOD(void, dealPause)(JNIEnv *env, jclass cls, jlong callptr)
{
    stub_log(env, TAG, "dealPause");
}

METHOD(void, dealResume)(JNIEnv *env, jclass cls, jlong callptr)
{
    stub_log(env, TAG, "dealResume");
}

METHOD(void, dealDestroy)(JNIEnv *env, jclass cls, jlong callptr)
{
    struct state *state = (struct state *) (intptr_t) callptr;
    (*env)->DeleteGlobalRef(env, state->view);
    free(state);
    stub_log(env, TAG, "dealDestroy");
}
