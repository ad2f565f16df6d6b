/*
 * AvisJNIUtil: the native library that com.eldetec.main.utils.JNIUtil loads.
 * Each call returns a key as a hex string (JNIUtil.getPrefsKey decodes it with
 * AppUtil.hexToStringConversion). The original keys are unknown; these are new keys of the same
 * form, made for this build.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_eldetec_main_utils_JNIUtil_getJNIDBKey(JNIEnv *env, jclass clazz)
{
    return (*env)->NewStringUTF(env, "4b614f446f65384950795676614a6d395159554b565a4648765576694e733441");
}

JNIEXPORT jstring JNICALL
Java_com_eldetec_main_utils_JNIUtil_getJNIPrefsKey(JNIEnv *env, jclass clazz)
{
    return (*env)->NewStringUTF(env, "4c70587669716353714e626a75736a555755486871365a474c556d6551736137");
}

JNIEXPORT jstring JNICALL
Java_com_eldetec_main_utils_JNIUtil_getJNIFingerPrintKey(JNIEnv *env, jclass clazz)
{
    return (*env)->NewStringUTF(env, "4361593636446549447756303871674679367836656c31654e426a7974477535");
}
