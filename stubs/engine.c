/*
 * Stand-in for the game's native engine library (libfarmheroessaga), which is not rebuilt here.
 * It exports every native method that the Java side declares. Each one prints one line with its
 * name and arguments (strings as text, byte arrays as their length, arrays as their items) and
 * returns a plain value. When ENGINE_LOG names a file, each line is appended to it as well.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef struct { char text[8192]; size_t len; } Line;

static void add(Line *line, const char *text)
{
    size_t room = sizeof line->text - 1 - line->len;
    size_t n = strlen(text);
    if (n > room)
        n = room;
    memcpy(line->text + line->len, text, n);
    line->len += n;
    line->text[line->len] = 0;
}

static void add_object(JNIEnv *env, Line *line, jobject object)
{
    if (object == NULL) {
        add(line, "null");
        return;
    }
    jclass objectClass = (*env)->FindClass(env, "java/lang/Object");
    jmethodID toString = (*env)->GetMethodID(env, objectClass, "toString", "()Ljava/lang/String;");
    jstring text = (jstring) (*env)->CallObjectMethod(env, object, toString);
    const char *chars = (*env)->GetStringUTFChars(env, text, NULL);
    add(line, chars);
    (*env)->ReleaseStringUTFChars(env, text, chars);
}

/* Each letter of types takes one argument: j long, i int, z boolean, o object or string,
 * b byte array (its length), a object array (its items). */
static void engine_line(JNIEnv *env, const char *name, const char *types, ...)
{
    Line line = { "", 0 };
    char number[64];
    va_list args;
    va_start(args, types);
    add(&line, name);
    add(&line, "(");
    for (const char *type = types; *type; type++) {
        if (type != types)
            add(&line, ", ");
        switch (*type) {
        case 'j': snprintf(number, sizeof number, "%lld", (long long) va_arg(args, jlong)); add(&line, number); break;
        case 'i': snprintf(number, sizeof number, "%d", va_arg(args, jint)); add(&line, number); break;
        case 'z': add(&line, va_arg(args, int) ? "true" : "false"); break;
        case 'o': add_object(env, &line, va_arg(args, jobject)); break;
        case 'b': {
            jbyteArray bytes = va_arg(args, jbyteArray);
            snprintf(number, sizeof number, "byte[%d]", bytes ? (*env)->GetArrayLength(env, bytes) : 0);
            add(&line, number);
            break;
        }
        case 'a': {
            jobjectArray items = va_arg(args, jobjectArray);
            jsize count = items ? (*env)->GetArrayLength(env, items) : 0;
            add(&line, "[");
            for (jsize i = 0; i < count; i++) {
                if (i > 0)
                    add(&line, ", ");
                add_object(env, &line, (*env)->GetObjectArrayElement(env, items, i));
            }
            add(&line, "]");
            break;
        }
        }
    }
    va_end(args);
    add(&line, ")\n");

    fputs("engine: ", stdout);
    fputs(line.text, stdout);
    fflush(stdout);
    const char *path = getenv("ENGINE_LOG");
    if (path != NULL && *path) {
        FILE *file = fopen(path, "a");
        if (file != NULL) {
            fputs(line.text, file);
            fclose(file);
        }
    }
}

#define NATIVE(type, owner, method) JNIEXPORT type JNICALL Java_##owner##_##method

/* com.king.farmheroessaga, com.king.core */
NATIVE(jlong, com_king_farmheroessaga_PlatformProxy, createNativeInstance)(JNIEnv *env, jclass owner, jobject activity)
{
    engine_line(env, "PlatformProxy.createNativeInstance", "o", activity);
    return 1;
}

NATIVE(void, com_king_core_GameActivity, nativeOnWebViewMessage)(JNIEnv *env, jobject self, jlong instance, jint type, jstring id, jstring param1, jstring param2)
{
    engine_line(env, "GameActivity.onWebViewMessage", "jiooo", instance, type, id, param1, param2);
}

/* com.king.notification */
NATIVE(void, com_king_notification_LocalNotificationSystem, onNotificationClicked)(JNIEnv *env, jclass owner, jstring message, jstring trackingType, jstring messageId)
{
    engine_line(env, "LocalNotificationSystem.onNotificationClicked", "ooo", message, trackingType, messageId);
}

/* com.king.facebookrv */
NATIVE(void, com_king_facebookrv_AdProviderFacebookRewardedVideo, onAdLoaded)(JNIEnv *env, jclass owner, jlong address, jstring placementId, jint videoDuration)
{
    engine_line(env, "AdProviderFacebookRewardedVideo.onAdLoaded", "joi", address, placementId, videoDuration);
}

NATIVE(void, com_king_facebookrv_AdProviderFacebookRewardedVideo, onAdError)(JNIEnv *env, jclass owner, jlong address, jint errorCode, jstring errorMessage)
{
    engine_line(env, "AdProviderFacebookRewardedVideo.onAdError", "jio", address, errorCode, errorMessage);
}

NATIVE(void, com_king_facebookrv_AdProviderFacebookRewardedVideo, onAdCompleted)(JNIEnv *env, jclass owner, jlong address)
{
    engine_line(env, "AdProviderFacebookRewardedVideo.onAdCompleted", "j", address);
}

NATIVE(void, com_king_facebookrv_AdProviderFacebookRewardedVideo, onAdClosed)(JNIEnv *env, jclass owner, jlong address)
{
    engine_line(env, "AdProviderFacebookRewardedVideo.onAdClosed", "j", address);
}

NATIVE(void, com_king_facebookrv_AdProviderFacebookRewardedVideo, onAdClicked)(JNIEnv *env, jclass owner, jlong address)
{
    engine_line(env, "AdProviderFacebookRewardedVideo.onAdClicked", "j", address);
}

/* com.king.kvast */
NATIVE(void, com_king_kvast_Player, onBackPressed)(JNIEnv *env, jobject self, jlong instance)
{
    engine_line(env, "Player.onBackPressed", "j", instance);
}

NATIVE(void, com_king_kvast_Player, onSetForeground)(JNIEnv *env, jobject self, jlong instance, jboolean foreground)
{
    engine_line(env, "Player.onSetForeground", "jz", instance, foreground);
}

NATIVE(void, com_king_kvast_Player, onOrientationChanged)(JNIEnv *env, jobject self, jlong instance, jboolean portrait)
{
    engine_line(env, "Player.onOrientationChanged", "jz", instance, portrait);
}

NATIVE(void, com_king_kvast_Sdk, onHttpHeadSuccess)(JNIEnv *env, jobject self, jlong instance, jint uid, jstring url, jint status, jobjectArray entries)
{
    engine_line(env, "Sdk.onHttpHeadSuccess", "jioia", instance, uid, url, status, entries);
}

NATIVE(void, com_king_kvast_Sdk, onHttpDownloadSuccess)(JNIEnv *env, jobject self, jlong instance, jint uid, jstring url, jbyteArray data)
{
    engine_line(env, "Sdk.onHttpDownloadSuccess", "jiob", instance, uid, url, data);
}

NATIVE(void, com_king_kvast_Sdk, onHttpFailed)(JNIEnv *env, jobject self, jlong instance, jint uid, jstring url, jstring message)
{
    engine_line(env, "Sdk.onHttpFailed", "jioo", instance, uid, url, message);
}

/* com.king.notification (push) */
NATIVE(void, com_king_notification_PushNotificationSystem, onDeviceIdRegistered)(JNIEnv *env, jclass owner, jstring registrationId)
{
    engine_line(env, "PushNotificationSystem.onDeviceIdRegistered", "o", registrationId);
}

NATIVE(void, com_king_notification_PushNotificationSystem, onNotificationReceived)(JNIEnv *env, jclass owner, jstring message, jstring trackingType, jstring payload, jstring messageId)
{
    engine_line(env, "PushNotificationSystem.onNotificationReceived", "oooo", message, trackingType, payload, messageId);
}

NATIVE(void, com_king_notification_PushNotificationSystem, onNotificationClicked)(JNIEnv *env, jclass owner, jstring message, jstring trackingType, jstring payload, jstring messageId)
{
    engine_line(env, "PushNotificationSystem.onNotificationClicked", "oooo", message, trackingType, payload, messageId);
}

/* com.king.kvast (video item) */
NATIVE(void, com_king_kvast_VideoItem, onVideoFinished)(JNIEnv *env, jobject self, jlong instance)
{
    engine_line(env, "VideoItem.onVideoFinished", "j", instance);
}

NATIVE(void, com_king_kvast_VideoItem, onVideoError)(JNIEnv *env, jobject self, jlong instance, jint what, jint extra)
{
    engine_line(env, "VideoItem.onVideoError", "jii", instance, what, extra);
}

NATIVE(void, com_king_kvast_VideoItem, onVideoClicked)(JNIEnv *env, jobject self, jlong instance, jint type)
{
    engine_line(env, "VideoItem.onVideoClicked", "ji", instance, type);
}

NATIVE(void, com_king_kvast_VideoItem, onVideoStopped)(JNIEnv *env, jobject self, jlong instance, jint reason)
{
    engine_line(env, "VideoItem.onVideoStopped", "ji", instance, reason);
}
