/*
 * Thin wrappers over android.util.Log that use the tag "SDK" unless one is given. Every method is
 * gated by the private ENABLED constant, which is false, so all calls do nothing. The byte-list
 * variants hex-encode each array with BigEndianBytes.toHex and join the results without
 * separators. @JvmStatic lets Java callers use these as static methods.
 */
package app.util2

import android.util.Log

// 简单的日志工具类
object Logger {
    /**
     * Setting this to true turns on all output; until then, the hex conversion is skipped too.
     */
    private val ENABLED = false

    @JvmStatic
    fun debug(msg: String?) {
        if (ENABLED){
            Log.d("SDK", msg)
            }
    }

    @JvmStatic
    fun error(msg: String?) {
        if (ENABLED){
            Log.e("SDK", msg);}
    }

    @JvmStatic
    fun errorWithTag(tag: String, msg: String) {
        if (ENABLED){
            Log.e(tag, msg);}
    }

    @JvmStatic
    fun errorBytesList(msg: String, byteArrays: List<ByteArray>) {
        // For example, arrays hexed as "0A" and "FF" are logged as msg followed by "0AFF".
        if (ENABLED){
            Log.e(
                "SDK", msg + byteArrays
                    .map { bytes ->
                        BigEndianBytes.toHex(
                            bytes
                        )
                    }
                    .joinToString("")
            );
        }
    }

    @JvmStatic
    fun info(msg: String?) {
        if (ENABLED){
            Log.i("SDK", msg);
        }
    }

    @JvmStatic
    fun infoWithTag(tag: String, msg: String) {
        if (ENABLED){
            Log.i(tag, msg);
        }

    }

    @JvmStatic
    fun infoBytesList(msg: String, byteArrays: List<ByteArray>) {
        if (ENABLED){
            // Sent through info, so it logs at info level under "SDK".
            info(msg + byteArrays
                .map { bytes -> BigEndianBytes.toHex(bytes) }
                .joinToString(""));
        }
    }

    @JvmStatic
    fun infoBytes(msg: String, bytes: ByteArray) {
        if (ENABLED){
            info(msg + BigEndianBytes.toHex(bytes));
        }
    }

    @JvmStatic
    fun warn(msg: String?) {
        if (ENABLED){
            Log.w("SDK", msg);
        }
    }

    @JvmStatic
    fun warnWithTag(tag: String?, msg: String) {
        if (ENABLED){
            Log.w(tag, msg);
        }
    }
}
