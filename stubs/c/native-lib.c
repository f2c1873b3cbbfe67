/*
 * Stand-in for the app's native library "native-lib" (com.ixriza.weatherwy.application.ExceptionHandle).
 * The original library is not available and its values stay unknown. This one returns settings for this
 * machine only: the base URL of the stand-in server on loopback (system property weatherwy.api.url, else the
 * environment variable WEATHERWY_API_URL, else http://127.0.0.1:18964/), a test key and IV of the lengths that
 * the AES callers need, the algorithm names, and the relative paths and names that the Java callers build on.
 * The texts of hidden messages are left empty.
 */
#include <jni.h>
#include <stdlib.h>

#define DEFAULT_API_URL "http://127.0.0.1:18964/"

static jstring str(JNIEnv *env, const char *value) {
    return (*env)->NewStringUTF(env, value);
}

/* System.getProperty(name), or NULL */
static jstring property(JNIEnv *env, const char *name) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    if (system == NULL) return NULL;
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    if (get == NULL) return NULL;
    return (jstring) (*env)->CallStaticObjectMethod(env, system, get, str(env, name));
}

#define GETTER(name, value) \
    JNIEXPORT jstring JNICALL Java_com_ixriza_weatherwy_application_ExceptionHandle_##name(JNIEnv *env, jclass cls) { \
        return str(env, value); \
    }

/* AES-128 in CBC mode: 16-byte test keys and IVs (K/I: app.util.AesCipher; DK/DI: app.crypto.AesEncryptor);
 * the transformation and key algorithm also serve app.util.AesEncryptor, whose key comes from ImgLib */
GETTER(handleK, "test-key-0123456")
GETTER(handleI, "test-iv-01234567")
GETTER(handleDK, "test-dkey-012345")
GETTER(handleDI, "test-div-0123456")
GETTER(handleM, "AES/CBC/PKCS5Padding")
GETTER(handleC, "AES")
/* request signing secret (app.api.SignUtil) */
GETTER(handleA, "test-sign-secret")
/* editor pages (diary.DiaryUtils): prefix + filesDir + path. ResourceCache.prepareFonts and FontDownloader copy
 * the files of the html archive's handleHP folder into filesDir/font/, so the pages are looked up there. */
GETTER(handlePT, "file://")
GETTER(handleFileEdit, "/font/edit.html")
GETTER(handleFilePre, "/font/pre.html")
/* bundled asset archives and the folders inside them (app.weather.sync.ResourceCache, FontDownloader);
 * the archives are not encrypted, so the password is empty */
GETTER(handleIB, "image.zip")
GETTER(handleHN, "html.zip")
GETTER(handleIP, "/image")
GETTER(handleHP, "/html")
GETTER(handlePD, "")
/* hidden texts (welcome diary, notice dialog) and the expected signing MD5 (MainActivity): none */
GETTER(handleD, "")
GETTER(handleT, "")
GETTER(handleMS, "")
GETTER(handleR, "")
GETTER(handleL, "")
GETTER(handleIF, "")

JNIEXPORT jstring JNICALL Java_com_ixriza_weatherwy_application_ExceptionHandle_handleAI(JNIEnv *env, jclass cls) {
    jstring url = property(env, "weatherwy.api.url");
    if (url != NULL) return url;
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
    const char *value = getenv("WEATHERWY_API_URL");
    return str(env, value != NULL && *value ? value : DEFAULT_API_URL);
}
