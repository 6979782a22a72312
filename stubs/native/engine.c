/*
 * Stand-in for the native renderer library "Engine" that
 * com.welnerix.paperback.nativeinterface.NativeInterface loads with
 * System.loadLibrary("Engine"). Each native method prints one line naming the
 * call and its arguments through Java's System.out.println, and does nothing else.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define FN(name) JNICALL Java_com_welnerix_paperback_nativeinterface_NativeInterface_##name

/* Formats one line and prints it with System.out.println. */
static void say(JNIEnv *env, const char *fmt, ...)
{
    va_list ap, ap2;
    va_start(ap, fmt);
    va_copy(ap2, ap);
    int n = vsnprintf(NULL, 0, fmt, ap);
    char *buf = malloc(n + 1);
    vsnprintf(buf, n + 1, fmt, ap2);
    va_end(ap2);
    va_end(ap);

    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jobject out = (*env)->GetStaticObjectField(env, sys,
        (*env)->GetStaticFieldID(env, sys, "out", "Ljava/io/PrintStream;"));
    jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out),
        "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, buf));
    free(buf);
}

/* String.valueOf(o) as a C string; the caller frees it. */
static char *str(JNIEnv *env, jobject o)
{
    jclass s = (*env)->FindClass(env, "java/lang/String");
    jstring js = (*env)->CallStaticObjectMethod(env, s,
        (*env)->GetStaticMethodID(env, s, "valueOf", "(Ljava/lang/Object;)Ljava/lang/String;"), o);
    const char *c = (*env)->GetStringUTFChars(env, js, NULL);
    char *copy = strdup(c);
    (*env)->ReleaseStringUTFChars(env, js, c);
    return copy;
}

JNIEXPORT void FN(nativeDeviceStateBatteryLevel)(JNIEnv *env, jclass c, jint level)
{
    say(env, "nativeDeviceStateBatteryLevel(%d)", level);
}

JNIEXPORT void FN(nativeOnPrefChanged)(JNIEnv *env, jclass c, jstring key, jstring value)
{
    char *k = str(env, key), *v = str(env, value);
    say(env, "nativeOnPrefChanged(%s, %s)", k, v);
    free(k);
    free(v);
}

JNIEXPORT void FN(nativeOneTimeInit)(JNIEnv *env, jobject self, jstring appPath, jstring dataPath,
                                     jobject context, jobject assetManager)
{
    char *a = str(env, appPath), *d = str(env, dataPath);
    char *c = str(env, context), *m = str(env, assetManager);
    say(env, "nativeOneTimeInit(%s, %s, %s, %s)", a, d, c, m);
    free(a);
    free(d);
    free(c);
    free(m);
}

JNIEXPORT void FN(nativeCreateClient)(JNIEnv *env, jobject self) { say(env, "nativeCreateClient()"); }
JNIEXPORT void FN(nativeDestroyClient)(JNIEnv *env, jobject self) { say(env, "nativeDestroyClient()"); }
JNIEXPORT void FN(nativeCreateGL)(JNIEnv *env, jobject self) { say(env, "nativeCreateGL()"); }
JNIEXPORT void FN(nativeRender)(JNIEnv *env, jobject self) { say(env, "nativeRender()"); }
JNIEXPORT void FN(nativeResume)(JNIEnv *env, jobject self) { say(env, "nativeResume()"); }
JNIEXPORT void FN(nativePause)(JNIEnv *env, jobject self) { say(env, "nativePause()"); }

JNIEXPORT void FN(nativeResize)(JNIEnv *env, jobject self, jint width, jint height, jint rotation)
{
    say(env, "nativeResize(%d, %d, %d)", width, height, rotation);
}

JNIEXPORT void FN(nativeOnOffsetsChanged)(JNIEnv *env, jobject self, jfloat xOffset, jfloat yOffset,
                                          jfloat xStep, jfloat yStep, jint xPixels, jint yPixels)
{
    say(env, "nativeOnOffsetsChanged(%g, %g, %g, %g, %d, %d)", xOffset, yOffset, xStep, yStep,
        xPixels, yPixels);
}

JNIEXPORT void FN(nativeOnGestureDown)(JNIEnv *env, jobject self, jint id, jfloat x, jfloat y)
{
    say(env, "nativeOnGestureDown(%d, %g, %g)", id, x, y);
}

JNIEXPORT void FN(nativeOnGestureUp)(JNIEnv *env, jobject self, jint id, jfloat x, jfloat y)
{
    say(env, "nativeOnGestureUp(%d, %g, %g)", id, x, y);
}

JNIEXPORT void FN(nativeOnGestureSingleTapUp)(JNIEnv *env, jobject self, jint id, jfloat x, jfloat y)
{
    say(env, "nativeOnGestureSingleTapUp(%d, %g, %g)", id, x, y);
}

JNIEXPORT void FN(nativeOnGestureDoubleTap)(JNIEnv *env, jobject self, jint id, jfloat x, jfloat y)
{
    say(env, "nativeOnGestureDoubleTap(%d, %g, %g)", id, x, y);
}

JNIEXPORT void FN(nativeOnGestureSingleTapConfirmed)(JNIEnv *env, jobject self, jint id, jfloat x, jfloat y)
{
    say(env, "nativeOnGestureSingleTapConfirmed(%d, %g, %g)", id, x, y);
}

JNIEXPORT void FN(nativeOnGestureLongPress)(JNIEnv *env, jobject self, jint id, jfloat x, jfloat y)
{
    say(env, "nativeOnGestureLongPress(%d, %g, %g)", id, x, y);
}

JNIEXPORT void FN(nativeOnGestureScroll)(JNIEnv *env, jobject self, jint id, jfloat distanceX,
                                         jfloat distanceY, jfloat duration)
{
    say(env, "nativeOnGestureScroll(%d, %g, %g, %g)", id, distanceX, distanceY, duration);
}

JNIEXPORT void FN(nativeOnGestureFling)(JNIEnv *env, jobject self, jint id, jfloat velocityX,
                                        jfloat velocityY, jfloat duration)
{
    say(env, "nativeOnGestureFling(%d, %g, %g, %g)", id, velocityX, velocityY, duration);
}
