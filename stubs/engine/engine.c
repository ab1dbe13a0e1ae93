/*
 * Stand-in for the native engine libMediaApp (the C++ engine that draws the app's UI and drives
 * its screens and players). Not the engine: every native method of the Java side links here, and
 * each one hands its call, unchanged, to the Java class engine.Engine in stubs/java, which records
 * it and gives the plain answer. The types string names each argument: I int, J long, Z boolean,
 * L object.
 */
#include <jni.h>
#include <stdarg.h>

static jobject hand(JNIEnv *env, jobject self, const char *name, const char *types, ...)
{
    jclass engine = (*env)->FindClass(env, "engine/Engine");
    jclass objectClass = (*env)->FindClass(env, "java/lang/Object");
    if (engine == NULL || objectClass == NULL)
        return NULL;
    jmethodID call = (*env)->GetStaticMethodID(env, engine, "call",
        "(Ljava/lang/Object;Ljava/lang/String;[Ljava/lang/Object;)Ljava/lang/Object;");
    int count = 0;
    while (types[count] != '\0')
        count++;
    jobjectArray args = (*env)->NewObjectArray(env, count, objectClass, NULL);
    va_list list;
    va_start(list, types);
    for (int i = 0; i < count; i++) {
        jobject value;
        jclass box;
        switch (types[i]) {
        case 'I':
            box = (*env)->FindClass(env, "java/lang/Integer");
            value = (*env)->CallStaticObjectMethod(env, box,
                (*env)->GetStaticMethodID(env, box, "valueOf", "(I)Ljava/lang/Integer;"), va_arg(list, jint));
            break;
        case 'J':
            box = (*env)->FindClass(env, "java/lang/Long");
            value = (*env)->CallStaticObjectMethod(env, box,
                (*env)->GetStaticMethodID(env, box, "valueOf", "(J)Ljava/lang/Long;"), va_arg(list, jlong));
            break;
        case 'Z':
            box = (*env)->FindClass(env, "java/lang/Boolean");
            value = (*env)->CallStaticObjectMethod(env, box,
                (*env)->GetStaticMethodID(env, box, "valueOf", "(Z)Ljava/lang/Boolean;"), (jboolean) va_arg(list, int));
            break;
        default:
            value = va_arg(list, jobject);
        }
        (*env)->SetObjectArrayElement(env, args, i, value);
    }
    va_end(list);
    return (*env)->CallStaticObjectMethod(env, engine, call, self, (*env)->NewStringUTF(env, name), args);
}

static jboolean unboxBoolean(JNIEnv *env, jobject value)
{
    if (value == NULL)
        return JNI_FALSE;
    jclass box = (*env)->FindClass(env, "java/lang/Boolean");
    return (*env)->CallBooleanMethod(env, value, (*env)->GetMethodID(env, box, "booleanValue", "()Z"));
}

#define NATIVE(cls, method) JNIEXPORT void JNICALL Java_##cls##_##method

/* The seven callbacks that every video player has. */
#define PLAYER_CALLBACKS(cls, name) \
    NATIVE(cls, OnPrepared)(JNIEnv *e, jobject s, jint p) { hand(e, s, name ".OnPrepared", "I", p); } \
    NATIVE(cls, OnCompletion)(JNIEnv *e, jobject s, jint p) { hand(e, s, name ".OnCompletion", "I", p); } \
    NATIVE(cls, OnSeekComplete)(JNIEnv *e, jobject s, jint p) { hand(e, s, name ".OnSeekComplete", "I", p); } \
    NATIVE(cls, OnBufferChanged)(JNIEnv *e, jobject s, jint p) { hand(e, s, name ".OnBufferChanged", "I", p); } \
    NATIVE(cls, OnMediaPlayerReleased)(JNIEnv *e, jobject s, jint p) { hand(e, s, name ".OnMediaPlayerReleased", "I", p); } \
    NATIVE(cls, OnError)(JNIEnv *e, jobject s, jint p, jint what, jint extra) { hand(e, s, name ".OnError", "III", p, what, extra); } \
    NATIVE(cls, OnVideoSizeChanged)(JNIEnv *e, jobject s, jint p, jint w, jint h) { hand(e, s, name ".OnVideoSizeChanged", "III", p, w, h); }

PLAYER_CALLBACKS(com_belnevel_mediaapp_VideoPlayerIvi, "VideoPlayerIvi")
PLAYER_CALLBACKS(com_belnevel_mediaapp_VideoPlayerWithExoPlayer, "VideoPlayerWithExoPlayer")
PLAYER_CALLBACKS(com_belnevel_symphony_VideoPlayerWithSurface, "VideoPlayerWithSurface")
PLAYER_CALLBACKS(com_belnevel_symphony_VideoPlayerWithTextureView, "VideoPlayerWithTextureView")
PLAYER_CALLBACKS(com_belnevel_symphony_VideoPlayerWithView, "VideoPlayerWithView")

/* com.belnevel.mediaapp */
NATIVE(com_belnevel_mediaapp_MediaAppApplication, NativeOnCreate)(JNIEnv *e, jobject s, jint w, jint h, jobject assets)
{ hand(e, s, "MediaAppApplication.NativeOnCreate", "IIL", w, h, assets); }

JNIEXPORT jboolean JNICALL Java_com_belnevel_mediaapp_EulaCallback_onEulaShow(JNIEnv *e, jobject s)
{ return unboxBoolean(e, hand(e, s, "EulaCallback.onEulaShow", "")); }
NATIVE(com_belnevel_mediaapp_EulaCallback, onEulaAgree)(JNIEnv *e, jobject s) { hand(e, s, "EulaCallback.onEulaAgree", ""); }
NATIVE(com_belnevel_mediaapp_EulaCallback, onEulaCancel)(JNIEnv *e, jobject s) { hand(e, s, "EulaCallback.onEulaCancel", ""); }

NATIVE(com_belnevel_mediaapp_LoginCallback, onLoginShow)(JNIEnv *e, jobject s) { hand(e, s, "LoginCallback.onLoginShow", ""); }
NATIVE(com_belnevel_mediaapp_LoginCallback, onCancel)(JNIEnv *e, jobject s) { hand(e, s, "LoginCallback.onCancel", ""); }
NATIVE(com_belnevel_mediaapp_LoginCallback, onLogin)(JNIEnv *e, jobject s, jstring login, jstring password)
{ hand(e, s, "LoginCallback.onLogin", "LL", login, password); }
NATIVE(com_belnevel_mediaapp_LoginCallback, onResetPassword)(JNIEnv *e, jobject s, jstring login)
{ hand(e, s, "LoginCallback.onResetPassword", "L", login); }
NATIVE(com_belnevel_mediaapp_LoginCallback, onExternalLink)(JNIEnv *e, jobject s) { hand(e, s, "LoginCallback.onExternalLink", ""); }

JNIEXPORT jstring JNICALL Java_com_belnevel_mediaapp_LoginActivity_editLoginInput(JNIEnv *e, jobject s, jstring login)
{ return (jstring) hand(e, s, "LoginActivity.editLoginInput", "L", login); }
JNIEXPORT jstring JNICALL Java_com_belnevel_mediaapp_LoginActivity_selectLoginInput(JNIEnv *e, jobject s, jstring login)
{ return (jstring) hand(e, s, "LoginActivity.selectLoginInput", "L", login); }

JNIEXPORT jobject JNICALL Java_com_belnevel_mediaapp_SearchActivity_search(JNIEnv *e, jobject s, jstring query)
{ return hand(e, s, "SearchActivity.search", "L", query); }
NATIVE(com_belnevel_mediaapp_SearchCallback, onClickItem)(JNIEnv *e, jobject s, jlong id) { hand(e, s, "SearchCallback.onClickItem", "J", id); }

NATIVE(com_belnevel_mediaapp_SystemSettingsWindowActivity, onSave)(JNIEnv *e, jobject s, jstring server, jstring ws, jstring port)
{ hand(e, s, "SystemSettingsWindowActivity.onSave", "LLL", server, ws, port); }

NATIVE(com_belnevel_mediaapp_OnesignalWrapper, OnNotificationReceived)(JNIEnv *e, jobject s, jlong p, jstring data)
{ hand(e, s, "OnesignalWrapper.OnNotificationReceived", "JL", p, data); }

NATIVE(com_belnevel_mediaapp_ChromecastRouter, OnRouteAdded)(JNIEnv *e, jobject s, jlong p, jstring id, jstring name,
    jstring model, jstring version, jstring description, jint type, jboolean selected, jboolean enabled)
{ hand(e, s, "ChromecastRouter.OnRouteAdded", "JLLLLLIZZ", p, id, name, model, version, description, type, selected, enabled); }
NATIVE(com_belnevel_mediaapp_ChromecastRouter, OnRouteRemoved)(JNIEnv *e, jobject s, jlong p, jstring id)
{ hand(e, s, "ChromecastRouter.OnRouteRemoved", "JL", p, id); }
NATIVE(com_belnevel_mediaapp_ChromecastRouter, OnRouteChanged)(JNIEnv *e, jobject s, jlong p, jstring id, jstring description, jint type)
{ hand(e, s, "ChromecastRouter.OnRouteChanged", "JLLI", p, id, description, type); }
NATIVE(com_belnevel_mediaapp_ChromecastRouter, OnStartVideoFailed)(JNIEnv *e, jobject s, jlong p, jstring id)
{ hand(e, s, "ChromecastRouter.OnStartVideoFailed", "JL", p, id); }
NATIVE(com_belnevel_mediaapp_ChromecastRouter, OnStartVideoSuccessed)(JNIEnv *e, jobject s, jlong p, jstring id, jstring session, jlong duration)
{ hand(e, s, "ChromecastRouter.OnStartVideoSuccessed", "JLLJ", p, id, session, duration); }
NATIVE(com_belnevel_mediaapp_ChromecastRouter, OnVideoPlayerStateUpdated)(JNIEnv *e, jobject s, jlong p, jstring id, jint state)
{ hand(e, s, "ChromecastRouter.OnVideoPlayerStateUpdated", "JLI", p, id, state); }
NATIVE(com_belnevel_mediaapp_ChromecastRouter, OnResumeSessionCompleted)(JNIEnv *e, jobject s, jlong p, jstring id, jstring session, jboolean success)
{ hand(e, s, "ChromecastRouter.OnResumeSessionCompleted", "JLLZ", p, id, session, success); }
NATIVE(com_belnevel_mediaapp_ChromecastRouter, OnActiveSessionInvalidated)(JNIEnv *e, jobject s, jlong p, jstring id)
{ hand(e, s, "ChromecastRouter.OnActiveSessionInvalidated", "JL", p, id); }

/* com.belnevel.symphony */
NATIVE(com_belnevel_symphony_AlertWindow, OnButtonClicked)(JNIEnv *e, jobject s, jint p, jint button)
{ hand(e, s, "AlertWindow.OnButtonClicked", "II", p, button); }
NATIVE(com_belnevel_symphony_MailComposer, OnMailComposingFinished)(JNIEnv *e, jobject s, jlong p)
{ hand(e, s, "MailComposer.OnMailComposingFinished", "J", p); }
NATIVE(com_belnevel_symphony_MyWebView, onFinishLoadingNative)(JNIEnv *e, jobject s) { hand(e, s, "MyWebView.onFinishLoadingNative", ""); }

NATIVE(com_belnevel_symphony_TextInput, onFocusChangeNative)(JNIEnv *e, jobject s, jboolean focus)
{ hand(e, s, "TextInput.onFocusChangeNative", "Z", focus); }
NATIVE(com_belnevel_symphony_TextInput, onEnterKeyNative)(JNIEnv *e, jobject s) { hand(e, s, "TextInput.onEnterKeyNative", ""); }
NATIVE(com_belnevel_symphony_TextInput, onAfterTextChangedNative)(JNIEnv *e, jobject s) { hand(e, s, "TextInput.onAfterTextChangedNative", ""); }
NATIVE(com_belnevel_symphony_TextInput, onKeyboardBackNative)(JNIEnv *e, jobject s) { hand(e, s, "TextInput.onKeyboardBackNative", ""); }
JNIEXPORT jstring JNICALL Java_com_belnevel_symphony_TextInput_onFormatTextNative(JNIEnv *e, jobject s, jstring text)
{ return (jstring) hand(e, s, "TextInput.onFormatTextNative", "L", text); }
