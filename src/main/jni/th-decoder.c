/*
 * th-decoder: native half of com.quadaria.label.driver.jni.THDecoder.
 *
 * The Java parameter named dotCount is the record width in bytes: BaseThValues passes
 * Setting.length, the number getPrecisionValue divides the file length by to count records.
 * Record layout by width:
 *   width 2 (TEMP_ONLY_2)           : T T
 *   width 3 (TEMP_RH_3)             : T T H           (H one unsigned byte)
 *   width 4 (TEMP_RH_4/TEMP_ONLY_4) : T T H H
 *   width 8 (TEMP_RH_EXTERNAL_8)    : T T H H extT extT extH extH  (ext read by FileThValues)
 * 16-bit fields are signed big-endian; 0xFFFE means "no value" (as in FileThValues).
 * Calibrated value = (raw + step) * start, i.e. (raw + offset) * slope.
 *
 * Limit scans return {first index, count, second index}; missing indices are -1.
 */
#include <jni.h>
#include <stdlib.h>

#define NO_VALUE 0xFFFE
#define MISSING  (-100000) /* outside any 8/16-bit raw value */

enum { OVER, UNDER, OUTSIDE, OUTSIDE2 };

static jsize clamp(jlong v, jsize n) { return v < 0 ? 0 : (v > n ? n : (jsize) v); }

static jfloat *get_floats(JNIEnv *env, jfloatArray a, jsize *n)
{
    *n = a ? (*env)->GetArrayLength(env, a) : 0;
    return *n ? (*env)->GetFloatArrayElements(env, a, NULL) : NULL;
}

static void put_floats(JNIEnv *env, jfloatArray a, jfloat *p)
{
    if (p) (*env)->ReleaseFloatArrayElements(env, a, p, JNI_ABORT);
}

static jfloatArray new_floats(JNIEnv *env, const jfloat *v, jsize n)
{
    jfloatArray r = (*env)->NewFloatArray(env, n);
    if (r && n) (*env)->SetFloatArrayRegion(env, r, 0, n, v);
    return r;
}

/* Same expression as DeviceBytes.toDisplayTemperature: (32 + 1.8 * c).toFloat(). */
static jfloat c_to_f(jfloat c) { return (jfloat) (32.0 + 1.8 * (double) c); }

/* Raw field of record `rec`: 16-bit signed big-endian or one unsigned byte; MISSING for 0xFFFE. */
static int field(const jbyte *b, jsize rec, jint width, int off, int size)
{
    const unsigned char *p = (const unsigned char *) b + (size_t) rec * (size_t) width + off;
    if (size == 1) return p[0];
    return (p[0] << 8 | p[1]) == NO_VALUE ? MISSING : (short) (p[0] << 8 | p[1]);
}

/*
 * Decodes one channel (field at byte `off`, `size` 1 or 2 bytes) of every record from record
 * `begin` on; a partial trailing record is ignored. A 0xFFFE sample repeats the nearest earlier
 * valid sample (even one before `begin`), else the first later one, else 0: the arrays must stay
 * one value per record because callers index them by record position, and NaN is not an option
 * since BaseThValues rounds every value through BigDecimal.
 */
static jfloatArray decode(JNIEnv *env, jbyteArray data, jfloat start, jfloat step, jint width,
                          jint begin, int off, int size, int fahrenheit)
{
    jsize len = data ? (*env)->GetArrayLength(env, data) : 0;
    jsize count = width >= off + size ? len / width : 0;
    jsize first = clamp(begin, count), n = count - first, i;
    if (n == 0) return (*env)->NewFloatArray(env, 0);

    jbyte *b = (*env)->GetByteArrayElements(env, data, NULL);
    jfloat *out = b ? malloc(sizeof(jfloat) * (size_t) n) : NULL;
    jfloatArray r = NULL;
    if (out) {
        int raw = MISSING;
        for (i = first - 1; i >= 0 && raw == MISSING; i--) raw = field(b, i, width, off, size);
        for (i = first; i < count && raw == MISSING; i++) raw = field(b, i, width, off, size);
        jfloat last = raw == MISSING ? 0 : ((jfloat) raw + step) * start;
        for (i = 0; i < n; i++) {
            raw = field(b, first + i, width, off, size);
            if (raw != MISSING) last = ((jfloat) raw + step) * start;
            out[i] = fahrenheit ? c_to_f(last) : last;
        }
        r = new_floats(env, out, n);
        free(out);
    }
    if (b) (*env)->ReleaseByteArrayElements(env, data, b, JNI_ABORT);
    return r; /* NULL only when out of memory */
}

/*
 * Scans a[begin..n) for readings in the alarm zone (limits inclusive, as the reports print ">="
 * and "<="); OUTSIDE takes l0 as the upper and l1 as the lower limit. OUTSIDE2 also flags a
 * reading whose companion b[i] is outside [l3, l2].
 * out = {first index, count, second index}. Callers drop a hit at index 0 and then take the
 * second index as the first event, so the second index is reported as well.
 */
static void scan(const jfloat *a, jsize n, const jfloat *b, jsize nb, jint begin, int mode,
                 float l0, float l1, float l2, float l3, jint out[3])
{
    out[0] = -1; out[1] = 0; out[2] = -1;
    for (jsize i = clamp(begin, n); i < n; i++) {
        int hit = mode == OVER ? a[i] >= l0 : mode == UNDER ? a[i] <= l0 : (a[i] >= l0 || a[i] <= l1);
        if (mode == OUTSIDE2 && i < nb) hit = hit || b[i] >= l2 || b[i] <= l3;
        if (!hit) continue;
        if (out[1] == 0) out[0] = i; else if (out[1] == 1) out[2] = i;
        out[1]++;
    }
}

/* Index of the first maximum (want_max) or minimum in a[begin..begin+count); 0 if empty. */
static jint position(JNIEnv *env, jfloatArray arr, jint begin, jint count, int want_max)
{
    jsize n, i, best = 0;
    jfloat *a = get_floats(env, arr, &n);
    jsize from = clamp(begin, n), to = clamp((jlong) from + (count > 0 ? count : 0), n);
    if (from < to) best = from;
    for (i = from + 1; i < to; i++)
        if (want_max ? a[i] > a[best] : a[i] < a[best]) best = i;
    put_floats(env, arr, a);
    return best;
}

/* Largest (want_max) or smallest value of a[begin..]; 0 if that range is empty. */
static jfloat extreme(JNIEnv *env, jfloatArray arr, jint begin, int want_max)
{
    jsize n;
    jfloat *a = get_floats(env, arr, &n), v = 0;
    jsize i = clamp(begin, n);
    if (i < n) v = a[i];
    for (; i < n; i++)
        if (want_max ? a[i] > v : a[i] < v) v = a[i];
    put_floats(env, arr, a);
    return v;
}

static jfloatArray scan_floats(JNIEnv *env, jfloatArray arr, jint begin, int mode, jfloat limit)
{
    jsize n;
    jint r[3];
    jfloat *a = get_floats(env, arr, &n);
    scan(a, n, NULL, 0, begin, mode, limit, 0, 0, 0, r);
    put_floats(env, arr, a);
    jfloat f[3] = { (jfloat) r[0], (jfloat) r[1], (jfloat) r[2] };
    return new_floats(env, f, 3);
}

static jintArray new_ints3(JNIEnv *env, const jint r[3])
{
    jintArray out = (*env)->NewIntArray(env, 3);
    if (out) (*env)->SetIntArrayRegion(env, out, 0, 3, r);
    return out;
}

#define FN(type, name) JNIEXPORT type JNICALL Java_com_quadaria_label_driver_jni_THDecoder_##name

/* Arithmetic mean of all values; 0 for an empty array. */
FN(jfloat, average)(JNIEnv *env, jobject self, jfloatArray arr)
{
    jsize n, i;
    jfloat *a = get_floats(env, arr, &n);
    double sum = 0;
    for (i = 0; i < n; i++) sum += a[i];
    put_floats(env, arr, a);
    return n ? (jfloat) (sum / n) : 0;
}

/* Humidity of every record: (raw + step) * start; empty when records have no humidity field. */
FN(jfloatArray, decodeHumidity)(JNIEnv *env, jobject self, jbyteArray data, jfloat start,
                               jfloat step, jint width)
{
    return decode(env, data, start, step, width, 0, 2, width == 3 ? 1 : 2, 0);
}

/* Temperature in degrees C of records beginIndex.. : (raw + step) * start. */
FN(jfloatArray, decodeTemp)(JNIEnv *env, jobject self, jbyteArray data, jfloat start, jfloat step,
                           jint width, jint begin)
{
    return decode(env, data, start, step, width, begin, 0, 2, 0);
}

/* As decodeTemp, converted to degrees F. */
FN(jfloatArray, decodeTempFahrenheit)(JNIEnv *env, jobject self, jbyteArray data, jfloat start,
                                     jfloat step, jint width, jint begin)
{
    return decode(env, data, start, step, width, begin, 0, 2, 1);
}

FN(jfloat, max)(JNIEnv *env, jobject self, jfloatArray a, jint begin) { return extreme(env, a, begin, 1); }
FN(jfloat, min)(JNIEnv *env, jobject self, jfloatArray a, jint begin) { return extreme(env, a, begin, 0); }

FN(jint, maxPosition)(JNIEnv *env, jobject self, jfloatArray a, jint begin, jint count)
{
    return position(env, a, begin, count, 1);
}

FN(jint, minPosition)(JNIEnv *env, jobject self, jfloatArray a, jint begin, jint count)
{
    return position(env, a, begin, count, 0);
}

/* Readings >= low or <= high: the callers hand the upper limit first (AlarmChecker's pairing,
 * humidityLowLimit is the temperature's upper limit). {first index, count, second index}. */
FN(jintArray, outsideLimitFCount)(JNIEnv *env, jobject self, jfloatArray arr, jint begin,
                                 jfloat low, jfloat high)
{
    jsize n;
    jint r[3];
    jfloat *a = get_floats(env, arr, &n);
    scan(a, n, NULL, 0, begin, OUTSIDE, low, high, 0, 0, r);
    put_floats(env, arr, a);
    return new_ints3(env, r);
}

/* Records whose temperature (arr) is >= tempLow or <= tempHigh (upper limit first, as in
 * outsideLimitFCount) or whose humidity (hum, may be shorter or null) is >= high or <= lower;
 * same result layout as outsideLimitFCount. */
FN(jintArray, outsideLimitFCount2)(JNIEnv *env, jobject self, jfloatArray arr, jfloatArray hum,
                                  jint begin, jfloat tempLow, jfloat tempHigh, jfloat high,
                                  jfloat lower)
{
    jsize n, nh;
    jint r[3];
    jfloat *a = get_floats(env, arr, &n), *h = get_floats(env, hum, &nh);
    scan(a, n, h, nh, begin, OUTSIDE2, tempLow, tempHigh, high, lower, r);
    put_floats(env, hum, h);
    put_floats(env, arr, a);
    return new_ints3(env, r);
}

/* Readings >= limit: {first index, count, second index} as floats. */
FN(jfloatArray, overLimitFCount)(JNIEnv *env, jobject self, jfloatArray a, jint begin, jfloat limit)
{
    return scan_floats(env, a, begin, OVER, limit);
}

/* Readings <= limit: {first index, count, second index} as floats. */
FN(jfloatArray, underLimitFCount)(JNIEnv *env, jobject self, jfloatArray a, jint begin, jfloat limit)
{
    return scan_floats(env, a, begin, UNDER, limit);
}

/* Element-wise degrees C to degrees F. */
FN(jfloatArray, toFahrenheit)(JNIEnv *env, jobject self, jfloatArray arr)
{
    jsize n, i;
    jfloat *a = get_floats(env, arr, &n);
    jfloat *f = malloc(sizeof(jfloat) * (size_t) (n ? n : 1)); /* caller's array stays as is */
    jfloatArray r = NULL;
    if (f) {
        for (i = 0; i < n; i++) f[i] = c_to_f(a[i]);
        r = new_floats(env, f, n);
        free(f);
    }
    put_floats(env, arr, a);
    return r;
}
