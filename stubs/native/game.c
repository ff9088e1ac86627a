/*
 * Stand-in for the game engine's native library (the C++ engine is not rebuilt). It holds the four
 * JniCallBack natives the Java side calls; each writes one line "<call> <code> <text>" to the
 * Android log under the tag GameEngine.
 */
#include <jni.h>
#include <stdio.h>

static void log_call(JNIEnv *env, const char *call, jint code, jstring text)
{
    char head[64];
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    jstring tag = (*env)->NewStringUTF(env, "GameEngine");
    jstring line;
    jstring rest;
    jclass string_class = (*env)->FindClass(env, "java/lang/String");
    jmethodID concat = (*env)->GetMethodID(env, string_class, "concat", "(Ljava/lang/String;)Ljava/lang/String;");

    snprintf(head, sizeof(head), "%s %d ", call, (int) code);
    line = (*env)->NewStringUTF(env, head);
    rest = text ? text : (*env)->NewStringUTF(env, "");
    line = (jstring) (*env)->CallObjectMethod(env, line, concat, rest);
    (*env)->CallStaticIntMethod(env, log, info, tag, line);
}

JNIEXPORT void JNICALL Java_base_com_zalleren_hyhero_JniCallBack_nativeInitResultCallback(JNIEnv *env, jclass cls, jint code, jstring desc)
{
    log_call(env, "nativeInitResultCallback", code, desc);
}

JNIEXPORT void JNICALL Java_base_com_zalleren_hyhero_JniCallBack_nativeLoginResultCallback(JNIEnv *env, jclass cls, jint code, jstring user)
{
    log_call(env, "nativeLoginResultCallback", code, user);
}

JNIEXPORT void JNICALL Java_base_com_zalleren_hyhero_JniCallBack_nativeLogoutCallback(JNIEnv *env, jclass cls, jint code, jstring user)
{
    log_call(env, "nativeLogoutCallback", code, user);
}

JNIEXPORT void JNICALL Java_base_com_zalleren_hyhero_JniCallBack_nativePayCallback(JNIEnv *env, jclass cls, jint code, jstring desc)
{
    log_call(env, "nativePayCallback", code, desc);
}
