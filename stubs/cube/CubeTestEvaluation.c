/*
 * STAND-IN for the native library "CubeTestEvaluation" that cubeTest loads with
 * System.loadLibrary: the real evaluator of cube drawings is not part of the project.
 * It does not look at the drawing. It only checks that the given path is a PNG file:
 * a PNG gives the maximum of each count, {16, 6, 10, 8, 8} (parallel edges, front-side
 * lines, inside lines, 3-D vertices, vertex count); anything else gives zeros.
 * Built by the Maven build with gcc into target/native/libCubeTestEvaluation.so.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

JNIEXPORT jintArray JNICALL
Java_fzi_pflegecode_android_dempredict_views_tests_cube_cubeTest_evaluateResult(JNIEnv *env, jobject self, jstring path)
{
    static const unsigned char signature[8] = {0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'};
    jint result[5] = {0, 0, 0, 0, 0};
    unsigned char head[8];
    const char *file = (*env)->GetStringUTFChars(env, path, NULL);
    FILE *f = file ? fopen(file, "rb") : NULL;

    if (f) {
        if (fread(head, 1, sizeof head, f) == sizeof head && memcmp(head, signature, sizeof head) == 0) {
            result[0] = 16;
            result[1] = 6;
            result[2] = 10;
            result[3] = 8;
            result[4] = 8;
        }
        fclose(f);
    }
    if (file)
        (*env)->ReleaseStringUTFChars(env, path, file);

    jintArray out = (*env)->NewIntArray(env, 5);
    (*env)->SetIntArrayRegion(env, out, 0, 5, result);
    return out;
}
