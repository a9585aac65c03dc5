/*
 * Stand-in for the maker's native library "Secrity" (libSecrity.so), which is not in the tree.
 * It gives utils.SecrityUtil its three natives: lines and passwords are AES-encrypted to hex with
 * one fixed key through the app's own Codecs, and deodeSocketData answers that key. The stand-in
 * servers in stubs/ use the same key.
 */
#include <jni.h>

#define SECRITY_KEY "9yinMobileKey016"

static jstring aes_encrypt_hex(JNIEnv *env, jstring data) {
    jclass codecs = (*env)->FindClass(env, "com/gardatra/fishnet/utils/Codecs");
    if (codecs == NULL) return NULL;
    jmethodID encrypt = (*env)->GetStaticMethodID(env, codecs, "aesEncryptHex",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    if (encrypt == NULL) return NULL;
    jstring key = (*env)->NewStringUTF(env, SECRITY_KEY);
    return (jstring) (*env)->CallStaticObjectMethod(env, codecs, encrypt, data, key);
}

JNIEXPORT jstring JNICALL Java_com_gardatra_mobile9yin_utils_SecrityUtil_encodeData(
        JNIEnv *env, jclass cls, jstring data) {
    return aes_encrypt_hex(env, data);
}

JNIEXPORT jstring JNICALL Java_com_gardatra_mobile9yin_utils_SecrityUtil_encodeScoketData(
        JNIEnv *env, jclass cls, jstring data) {
    return aes_encrypt_hex(env, data);
}

JNIEXPORT jstring JNICALL Java_com_gardatra_mobile9yin_utils_SecrityUtil_deodeSocketData(
        JNIEnv *env, jclass cls, jstring data) {
    return (*env)->NewStringUTF(env, SECRITY_KEY);
}
