/*
 * math-calculate: native half of com.quadaria.nfctemp.jni.MathCalculate.
 *
 * get*TotalTime(values, limit, interval, begin): minutes spent in the alarm zone counted from
 * sample `begin` on (LabelPost passes the number of samples already uploaded there), i.e.
 * (number of samples >= limit, or <= limit for "Down") * interval. Limits are inclusive, as in
 * the reports' ">=" / "<=" rows. A negative begin counts from 0; a begin past the end gives 0.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

#define FN(type, name) JNIEXPORT type JNICALL Java_com_quadaria_nfctemp_jni_MathCalculate_##name

static jint total_time(jlong count, jint interval)
{
    jlong t = count * (jlong) interval;
    return t > INT32_MAX ? INT32_MAX : t < INT32_MIN ? INT32_MIN : (jint) t;
}

/* Counts samples of a float array from `begin` that are >= limit (up) or <= limit (down). */
static jlong count_floats(JNIEnv *env, jfloatArray arr, jfloat limit, jint begin, int up)
{
    jsize n = arr ? (*env)->GetArrayLength(env, arr) : 0;
    jlong c = 0;
    if (n == 0 || begin >= n) return 0;
    jfloat *a = (*env)->GetFloatArrayElements(env, arr, NULL);
    if (!a) return 0;
    for (jsize i = begin < 0 ? 0 : begin; i < n; i++)
        c += up ? a[i] >= limit : a[i] <= limit;
    (*env)->ReleaseFloatArrayElements(env, arr, a, JNI_ABORT);
    return c;
}

/* Same for an int array (relative humidity in whole percent). */
static jlong count_ints(JNIEnv *env, jintArray arr, jint limit, jint begin, int up)
{
    jsize n = arr ? (*env)->GetArrayLength(env, arr) : 0;
    jlong c = 0;
    if (n == 0 || begin >= n) return 0;
    jint *a = (*env)->GetIntArrayElements(env, arr, NULL);
    if (!a) return 0;
    for (jsize i = begin < 0 ? 0 : begin; i < n; i++)
        c += up ? a[i] >= limit : a[i] <= limit;
    (*env)->ReleaseIntArrayElements(env, arr, a, JNI_ABORT);
    return c;
}

FN(jint, getUpTempTotalTime)(JNIEnv *env, jobject self, jfloatArray t, jfloat high, jint interval,
                            jint begin)
{
    return total_time(count_floats(env, t, high, begin, 1), interval);
}

FN(jint, getDownTempTotalTime)(JNIEnv *env, jobject self, jfloatArray t, jfloat low, jint interval,
                              jint begin)
{
    return total_time(count_floats(env, t, low, begin, 0), interval);
}

FN(jint, getUpRhTotalTime)(JNIEnv *env, jobject self, jintArray rh, jint high, jint interval,
                          jint begin)
{
    return total_time(count_ints(env, rh, high, begin, 1), interval);
}

FN(jint, getDownRhTotalTime)(JNIEnv *env, jobject self, jintArray rh, jint low, jint interval,
                            jint begin)
{
    return total_time(count_ints(env, rh, low, begin, 0), interval);
}

/* Copies the array element by element through f (n values; NULL input gives an empty array). */
static jfloatArray map_floats(JNIEnv *env, jfloatArray arr, jfloat (*f)(jfloat))
{
    jsize n = arr ? (*env)->GetArrayLength(env, arr) : 0;
    jfloatArray r = (*env)->NewFloatArray(env, n);
    if (!r || n == 0) return r;
    jfloat *buf = malloc(sizeof(jfloat) * (size_t) n);
    if (!buf) return NULL;
    (*env)->GetFloatArrayRegion(env, arr, 0, n, buf);
    for (jsize i = 0; i < n; i++) buf[i] = f(buf[i]);
    (*env)->SetFloatArrayRegion(env, r, 0, n, buf);
    free(buf);
    return r;
}

/* Same expression as DeviceBytes.toDisplayTemperature: (32 + 1.8 * c).toFloat(). */
static jfloat c_to_f(jfloat c) { return (jfloat) (32.0 + 1.8 * (double) c); }

FN(jfloatArray, toFahrenheit)(JNIEnv *env, jobject self, jfloatArray celsius)
{
    return map_floats(env, celsius, c_to_f);
}

/* Element-wise Java (int) cast: truncation toward zero, NaN -> 0, out of range saturates.
 * This is what LabelPost does by hand (`toInt()`) when it uploads humidity. */
FN(jintArray, toInt)(JNIEnv *env, jobject self, jfloatArray arr)
{
    jsize n = arr ? (*env)->GetArrayLength(env, arr) : 0;
    jintArray r = (*env)->NewIntArray(env, n);
    if (!r || n == 0) return r;
    jfloat *a = (*env)->GetFloatArrayElements(env, arr, NULL);
    jint *out = malloc(sizeof(jint) * (size_t) n);
    if (a && out) {
        for (jsize i = 0; i < n; i++) {
            jfloat v = a[i];
            out[i] = v != v ? 0 : v >= 2147483648.0f ? INT32_MAX
                   : v <= -2147483648.0f ? INT32_MIN : (jint) v;
        }
        (*env)->SetIntArrayRegion(env, r, 0, n, out);
    }
    if (a) (*env)->ReleaseFloatArrayElements(env, arr, a, JNI_ABORT);
    free(out);
    return a && out ? r : NULL;
}
