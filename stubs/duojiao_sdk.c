/*
 * Stand-in for the native library duojiao_sdk: DesDeclaration.getK() returns a made-up key
 * (not the product's key), the same one the stand-in server uses to encode its answers.
 */
#include <jni.h>

static const char KEY[] = "StandInKey-NotTheRealOne-0123456789";

JNIEXPORT jcharArray JNICALL Java_com_game_sdk_domain_DesDeclaration_getK(JNIEnv *env, jobject self)
{
    jsize n = (jsize) (sizeof(KEY) - 1);
    jchar buf[sizeof(KEY)];
    jcharArray arr;
    jsize i;

    (void) self;
    for (i = 0; i < n; i++) {
        buf[i] = (jchar) (unsigned char) KEY[i];
    }
    arr = (*env)->NewCharArray(env, n);
    if (arr != NULL) {
        (*env)->SetCharArrayRegion(env, arr, 0, n, buf);
    }
    return arr;
}
