/*
 * Stand-in for the native plug-in libalbenoPlugin.so, a device not rebuilt here: each native method of
 * NativeInterface logs its name and values (tag "albenoPlugin") and writes nothing back.
 */
#include "stublog.h"

#define TAG "albenoPlugin"
#define METHOD(name) JNIEXPORT void JNICALL Java_com_albeno_vr_NativeInterface_##name

/* Writes the array's values into text, separated by spaces. */
static const char *floats(JNIEnv *env, jfloatArray array, char *text, size_t size)
{
    size_t used = 0;
    jsize count = (*env)->GetArrayLength(env, array);
    jfloat *values = (*env)->GetFloatArrayElements(env, array, NULL);
    text[0] = '\0';
    for (jsize i = 0; i < count && used < size; i++)
        used += snprintf(text + used, size - used, i ? " %g" : "%g", values[i]);
    (*env)->ReleaseFloatArrayElements(env, array, values, JNI_ABORT);
    return text;
}

METHOD(sendQuatef)(JNIEnv *env, jclass cls, jfloat w, jfloat x, jfloat y, jfloat z)
{
    stub_log(env, TAG, "sendQuatef %g %g %g %g", w, x, y, z);
}

METHOD(nativeSensor)(JNIEnv *env, jclass cls, jfloatArray acc, jfloatArray gyro, jfloatArray mag,
        jfloatArray time, jlong absTime)
{
    char a[96], g[96], m[96], t[96];
    stub_log(env, TAG, "nativeSensor acc [%s] gyro [%s] mag [%s] time [%s] absTime %lld",
            floats(env, acc, a, 96), floats(env, gyro, g, 96), floats(env, mag, m, 96),
            floats(env, time, t, 96), (long long) absTime);
}

METHOD(getPredictedSensorPose)(JNIEnv *env, jclass cls, jfloatArray predictedTime)
{
    char p[96];
    stub_log(env, TAG, "getPredictedSensorPose [%s]", floats(env, predictedTime, p, 96));
}

METHOD(SetLigthON)(JNIEnv *env, jclass cls, jboolean force)
{
    stub_log(env, TAG, "SetLigthON %d", force);
}

METHOD(nativeVsync)(JNIEnv *env, jclass cls, jlong frameTimeNanos)
{
    stub_log(env, TAG, "nativeVsync %lld", (long long) frameTimeNanos);
}
