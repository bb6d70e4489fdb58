/*
 * Stand-in for the native library objectManagerIWJni: the native side of ProgressListenerIW, which
 * the host program calling ObjectManagerIW brings and this repository does not hold. Each call is
 * recorded where the Java caller can read it back: appended as a line ("progress <percent>" or
 * "finished") to the system property "objectManagerIWJni.<userData>".
 */
#include <jni.h>
#include <stdio.h>

static void record(JNIEnv *env, jlong userData, const char *line)
{
    char key[48];
    snprintf(key, sizeof key, "objectManagerIWJni.%lld", (long long) userData);
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty",
        "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    jmethodID set = (*env)->GetStaticMethodID(env, sys, "setProperty",
        "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    jmethodID concat = (*env)->GetMethodID(env, (*env)->FindClass(env, "java/lang/String"), "concat",
        "(Ljava/lang/String;)Ljava/lang/String;");
    jstring jkey = (*env)->NewStringUTF(env, key);
    jobject old = (*env)->CallStaticObjectMethod(env, sys, get, jkey, (*env)->NewStringUTF(env, ""));
    jobject now = (*env)->CallObjectMethod(env, old, concat, (*env)->NewStringUTF(env, line));
    (*env)->CallStaticObjectMethod(env, sys, set, jkey, now);
}

JNIEXPORT void JNICALL Java_com_torvevia_sdk_biar_om_internal_iw_ProgressListenerIW_onProgressUpdateN(
    JNIEnv *env, jobject listener, jlong userData, jint percent)
{
    char line[32];
    snprintf(line, sizeof line, "progress %d\n", (int) percent);
    record(env, userData, line);
}

JNIEXPORT void JNICALL Java_com_torvevia_sdk_biar_om_internal_iw_ProgressListenerIW_onFinishedN(
    JNIEnv *env, jobject listener, jlong userData)
{
    record(env, userData, "finished\n");
}
