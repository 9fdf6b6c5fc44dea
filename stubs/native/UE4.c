/*
 * Stand-in for the game engine's native side of the bridge: the engine's library implements
 * NPAForUnreal.onResult, the one way results reach the game. This one prints each result it
 * receives on one line: the request tag, the error code and the result's JSON.
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_kr_co_callalin_npaccount_NPAForUnreal_onResult(JNIEnv *env, jclass cls,
        jint requestTag, jint errorCode, jstring result) {
    const char *json = result == NULL ? NULL : (*env)->GetStringUTFChars(env, result, NULL);
    printf("onResult tag=%d code=%d json=%s\n", (int) requestTag, (int) errorCode, json == NULL ? "null" : json);
    fflush(stdout);
    if (json != NULL) {
        (*env)->ReleaseStringUTFChars(env, result, json);
    }
}
