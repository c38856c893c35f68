/*
 * 替身：游戏引擎的本地库 libgame（Cocos2d-x 与 Lua 脚本不在此重建）。
 * 实现 Java 调用的 JniTestHelper 本地方法，把收到的字符串经 Java 的 System.out 打印出来。
 */
#include <jni.h>

static void print(JNIEnv *env, const char *name, jstring value)
{
	jclass systemClass = (*env)->FindClass(env, "java/lang/System");
	jfieldID outField = (*env)->GetStaticFieldID(env, systemClass, "out", "Ljava/io/PrintStream;");
	jobject out = (*env)->GetStaticObjectField(env, systemClass, outField);
	jclass streamClass = (*env)->GetObjectClass(env, out);
	jmethodID printMethod = (*env)->GetMethodID(env, streamClass, "print", "(Ljava/lang/String;)V");
	jmethodID printlnMethod = (*env)->GetMethodID(env, streamClass, "println", "(Ljava/lang/String;)V");
	(*env)->CallVoidMethod(env, out, printMethod, (*env)->NewStringUTF(env, name));
	(*env)->CallVoidMethod(env, out, printlnMethod, value);
}

JNIEXPORT void JNICALL Java_com_android_GameLua_JniTestHelper_setFlyloginBack(JNIEnv *env, jclass cls, jstring value)
{
	print(env, "setFlyloginBack ", value);
}

JNIEXPORT void JNICALL Java_com_android_GameLua_JniTestHelper_setFlypayBack(JNIEnv *env, jclass cls, jstring value)
{
	print(env, "setFlypayBack ", value);
}

JNIEXPORT void JNICALL Java_com_android_GameLua_JniTestHelper_setFlyqueryBack(JNIEnv *env, jclass cls, jstring value)
{
	print(env, "setFlyqueryBack ", value);
}
