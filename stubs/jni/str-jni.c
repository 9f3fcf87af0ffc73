/*
 * Stand-in for the app's missing native library str-jni. The real library holds a hidden string;
 * this one returns the value of the environment variable ANXINCOW_TOKEN (empty when unset), which
 * the backend stand-in reads too when it checks each request's sign.
 */
#include <jni.h>
#include <stdlib.h>

JNIEXPORT jstring JNICALL Java_com_selsarix_anxincow_tools_JniTool_strFromJni(JNIEnv *env, jclass cls) {
    const char *token = getenv("ANXINCOW_TOKEN");
    return (*env)->NewStringUTF(env, token ? token : "");
}
