/*
 * Stand-in for the native side of the meeting engine (the vendor's .so libraries: avdevice, avnet,
 * framecore32, vncmp, ...), which cannot run on the JVM. It holds the native methods of
 * com.drabefen.nativeapi.interfaces.MeetingCore and VncViewMP; tools/native.sh builds it once and
 * gives it every library name MeetingCore.init loads. The engine's logic is in the Java stand-ins
 * of com.drabefen.nativeapi (stubs/); the remote-desktop view here only keeps its handle and
 * rectangle, since no remote desktop data reaches the stand-in.
 */
#include <jni.h>

static int initialized = 0;
static jint nextViewId = 0;
static jint activeViewId = 0;
static jint viewRect[4] = {0, 0, 0, 0};

JNIEXPORT void JNICALL
Java_com_drabefen_nativeapi_interfaces_MeetingCore_initJNI(JNIEnv *env, jclass clazz)
{
    initialized = 1;
}

JNIEXPORT void JNICALL
Java_com_drabefen_nativeapi_interfaces_MeetingCore_releaseJNIObject(JNIEnv *env, jclass clazz, jobject object)
{
}

JNIEXPORT jint JNICALL
Java_com_drabefen_nativeapi_interfaces_VncViewMP_startVncViewMP(JNIEnv *env, jobject thiz, jlong userId,
                                                                jobject surface, jobject notify)
{
    activeViewId = ++nextViewId;
    return activeViewId;
}

JNIEXPORT void JNICALL
Java_com_drabefen_nativeapi_interfaces_VncViewMP_setBuff(JNIEnv *env, jobject thiz, jobject buff,
                                                         jint width, jint height, jint orientation)
{
}

JNIEXPORT void JNICALL
Java_com_drabefen_nativeapi_interfaces_VncViewMP_zoomViewSize(JNIEnv *env, jobject thiz, jint x, jint y,
                                                              jint width, jint height)
{
}

JNIEXPORT void JNICALL
Java_com_drabefen_nativeapi_interfaces_VncViewMP_moveViewPos(JNIEnv *env, jobject thiz, jint x, jint y,
                                                             jint width, jint height)
{
}

JNIEXPORT void JNICALL
Java_com_drabefen_nativeapi_interfaces_VncViewMP_setData(JNIEnv *env, jobject thiz, jbyteArray data)
{
}

JNIEXPORT void JNICALL
Java_com_drabefen_nativeapi_interfaces_VncViewMP_setView(JNIEnv *env, jobject thiz, jobject surfaceView)
{
}

/* The rectangle last given to setViewRect, as a new android.graphics.Rect. */
JNIEXPORT jobject JNICALL
Java_com_drabefen_nativeapi_interfaces_VncViewMP_getViewRect(JNIEnv *env, jobject thiz)
{
    jclass rectClass = (*env)->FindClass(env, "android/graphics/Rect");
    if (rectClass == NULL) {
        return NULL;
    }
    jmethodID ctor = (*env)->GetMethodID(env, rectClass, "<init>", "(IIII)V");
    if (ctor == NULL) {
        return NULL;
    }
    return (*env)->NewObject(env, rectClass, ctor, viewRect[0], viewRect[1], viewRect[2], viewRect[3]);
}

JNIEXPORT void JNICALL
Java_com_drabefen_nativeapi_interfaces_VncViewMP_setViewRect(JNIEnv *env, jobject thiz, jobject rect)
{
    if (rect == NULL) {
        return;
    }
    jclass rectClass = (*env)->GetObjectClass(env, rect);
    const char *names[4] = {"left", "top", "right", "bottom"};
    for (int i = 0; i < 4; i++) {
        jfieldID field = (*env)->GetFieldID(env, rectClass, names[i], "I");
        if (field == NULL) {
            return;
        }
        viewRect[i] = (*env)->GetIntField(env, rect, field);
    }
}

JNIEXPORT void JNICALL
Java_com_drabefen_nativeapi_interfaces_VncViewMP_setVncConfig(JNIEnv *env, jobject thiz, jint x, jint y)
{
}

JNIEXPORT void JNICALL
Java_com_drabefen_nativeapi_interfaces_VncViewMP_setVncConfigWithMode(JNIEnv *env, jobject thiz, jint x, jint y,
                                                                      jint mode)
{
}

JNIEXPORT void JNICALL
Java_com_drabefen_nativeapi_interfaces_VncViewMP_startVncHost(JNIEnv *env, jobject thiz, jint x, jint y)
{
}

JNIEXPORT void JNICALL
Java_com_drabefen_nativeapi_interfaces_VncViewMP_startVncHostWithMode(JNIEnv *env, jobject thiz, jint x, jint y,
                                                                      jint mode)
{
}

JNIEXPORT void JNICALL
Java_com_drabefen_nativeapi_interfaces_VncViewMP_stopVncHost(JNIEnv *env, jobject thiz)
{
}

JNIEXPORT void JNICALL
Java_com_drabefen_nativeapi_interfaces_VncViewMP_destroy(JNIEnv *env, jobject thiz, jint id)
{
    if (id == activeViewId) {
        activeViewId = 0;
    }
}

JNIEXPORT void JNICALL
Java_com_drabefen_nativeapi_interfaces_VncViewMP_stopVncViewMP(JNIEnv *env, jobject thiz)
{
    activeViewId = 0;
}
