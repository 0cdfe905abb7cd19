/*
 * Stand-in for the native game engine (libgame.so). It implements each native method that the
 * Java code calls, and each one only logs its name and arguments through android.util.Log.i under
 * the tag "game", e.g. "APIBuyJNI 5 abc", "APINetworkStateJNI 1", "APIInputAudioJNI 4800".
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define LINE 1024

static void log_line(JNIEnv *env, const char *line)
{
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    jstring tag = (*env)->NewStringUTF(env, "game");
    jstring msg = (*env)->NewStringUTF(env, line);
    (*env)->CallStaticIntMethod(env, log, i, tag, msg);
    (*env)->DeleteLocalRef(env, msg);
    (*env)->DeleteLocalRef(env, tag);
    (*env)->DeleteLocalRef(env, log);
}

/* Appends " <text>" to the line, or " null" for a null string. */
static void add_str(JNIEnv *env, char *line, jstring s)
{
    size_t len = strlen(line);
    if (s == NULL) {
        snprintf(line + len, LINE - len, " null");
        return;
    }
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(line + len, LINE - len, " %s", chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
}

static void log_str(JNIEnv *env, const char *name, jstring s)
{
    char line[LINE];
    snprintf(line, LINE, "%s", name);
    add_str(env, line, s);
    log_line(env, line);
}

static void log_int(JNIEnv *env, const char *name, jint n)
{
    char line[LINE];
    snprintf(line, LINE, "%s %d", name, (int) n);
    log_line(env, line);
}

/* com.nortevio.GameActivity */

JNIEXPORT void JNICALL Java_com_nortevio_GameActivity_APIBuyJNI(JNIEnv *env, jobject self, jint item, jstring order)
{
    char line[LINE];
    snprintf(line, LINE, "APIBuyJNI %d", (int) item);
    add_str(env, line, order);
    log_line(env, line);
}

JNIEXPORT void JNICALL Java_com_nortevio_GameActivity_APIBuyFailJNI(JNIEnv *env, jobject self)
{
    log_line(env, "APIBuyFailJNI");
}

JNIEXPORT void JNICALL Java_com_nortevio_GameActivity_APIFacebookLogoutJNI(JNIEnv *env, jclass cls)
{
    log_line(env, "APIFacebookLogoutJNI");
}

JNIEXPORT void JNICALL Java_com_nortevio_GameActivity_APIUserCancelLogin(JNIEnv *env, jclass cls)
{
    log_line(env, "APIUserCancelLogin");
}

JNIEXPORT void JNICALL Java_com_nortevio_GameActivity_APIGtTencentInfoJNI(JNIEnv *env, jclass cls,
        jstring openId, jstring token, jstring pf, jstring pfKey, jint openType)
{
    char line[LINE];
    snprintf(line, LINE, "APIGtTencentInfoJNI");
    add_str(env, line, openId);
    add_str(env, line, token);
    add_str(env, line, pf);
    add_str(env, line, pfKey);
    snprintf(line + strlen(line), LINE - strlen(line), " %d", (int) openType);
    log_line(env, line);
}

JNIEXPORT void JNICALL Java_com_nortevio_GameActivity_APINetworkStateJNI(JNIEnv *env, jobject self, jint state)
{
    log_int(env, "APINetworkStateJNI", state);
}

JNIEXPORT void JNICALL Java_com_nortevio_GameActivity_APISetNotchWidthJNI(JNIEnv *env, jobject self, jint width)
{
    log_int(env, "APISetNotchWidthJNI", width);
}

JNIEXPORT void JNICALL Java_com_nortevio_GameActivity_APIPlayVideoOkJNI(JNIEnv *env, jclass cls)
{
    log_line(env, "APIPlayVideoOkJNI");
}

JNIEXPORT void JNICALL Java_com_nortevio_GameActivity_APIFacebookUserIdJNI(JNIEnv *env, jclass cls, jstring msg)
{
    log_str(env, "APIFacebookUserIdJNI", msg);
}

JNIEXPORT void JNICALL Java_com_nortevio_GameActivity_APIFacebookUserNameJNI(JNIEnv *env, jclass cls, jstring msg)
{
    log_str(env, "APIFacebookUserNameJNI", msg);
}

JNIEXPORT void JNICALL Java_com_nortevio_GameActivity_APIFacebookUserHeadUrlJNI(JNIEnv *env, jclass cls, jstring msg)
{
    log_str(env, "APIFacebookUserHeadUrlJNI", msg);
}

JNIEXPORT void JNICALL Java_com_nortevio_GameActivity_APIInputAudioJNI(JNIEnv *env, jobject self, jbyteArray data)
{
    log_int(env, "APIInputAudioJNI", data == NULL ? -1 : (*env)->GetArrayLength(env, data));
}

/* com.dallerel.xqgelib.XQGESurfaceView; a surface is logged as "surface" or "null" */

JNIEXPORT void JNICALL Java_com_dallerel_xqgelib_XQGESurfaceView_nativeJavaSurfaceInit(JNIEnv *env, jobject self, jobject surface)
{
    log_line(env, surface == NULL ? "nativeJavaSurfaceInit null" : "nativeJavaSurfaceInit surface");
}

JNIEXPORT void JNICALL Java_com_dallerel_xqgelib_XQGESurfaceView_nativeJavaSurfaceChanged(JNIEnv *env, jobject self,
        jobject surface, jint w, jint h)
{
    char line[LINE];
    snprintf(line, LINE, "nativeJavaSurfaceChanged %s %d %d", surface == NULL ? "null" : "surface", (int) w, (int) h);
    log_line(env, line);
}

JNIEXPORT void JNICALL Java_com_dallerel_xqgelib_XQGESurfaceView_nativeJavaSurfaceDestroy(JNIEnv *env, jobject self)
{
    log_line(env, "nativeJavaSurfaceDestroy");
}

JNIEXPORT void JNICALL Java_com_dallerel_xqgelib_XQGESurfaceView_nativeJavaTouchEvent(JNIEnv *env, jobject self,
        jint id, jfloat x, jfloat y, jint msgid, jint total)
{
    char line[LINE];
    snprintf(line, LINE, "nativeJavaTouchEvent %d %.1f %.1f %d %d", (int) id, (double) x, (double) y, (int) msgid, (int) total);
    log_line(env, line);
}
