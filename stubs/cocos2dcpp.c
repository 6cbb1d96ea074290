/* Stand-in for the game's native library: each function prints what it gets on stderr. */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_com_welnevel_common_utils_TDGInAppHelper_nativeCancelPurchasing(JNIEnv *env, jobject self) {
	fprintf(stderr, "native: nativeCancelPurchasing()\n");
}

JNIEXPORT void JNICALL Java_com_welnevel_common_utils_TDGInAppHelper_nativeFinishPurchasing(JNIEnv *env, jobject self, jint iapId) {
	fprintf(stderr, "native: nativeFinishPurchasing(%d)\n", (int) iapId);
}

JNIEXPORT void JNICALL Java_com_welnevel_common_utils_TDGInAppHelper_nativeUpdateIsGotPrice(JNIEnv *env, jobject self, jboolean isGotPrice) {
	fprintf(stderr, "native: nativeUpdateIsGotPrice(%s)\n", isGotPrice ? "true" : "false");
}
