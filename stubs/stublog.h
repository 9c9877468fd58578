/* Shared by the native stand-ins here: logs a formatted line through android.util.Log.i. */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static void stub_log(JNIEnv *env, const char *tag, const char *format, ...)
{
    char line[512];
    va_list args;
    va_start(args, format);
    vsnprintf(line, sizeof line, format, args);
    va_end(args);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, tag), (*env)->NewStringUTF(env, line));
}
