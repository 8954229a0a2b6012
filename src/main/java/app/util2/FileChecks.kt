package app.util2

import java.io.File

/**
 * Small predicates the driver writes as calls instead of operators.
 */
object FileChecks {
    @JvmStatic
    fun isNull(obj: Any?): Boolean = obj == null

    @JvmStatic
    fun isNotNull(obj: Any?): Boolean = obj != null

    @JvmStatic
    fun isEqual(value: Any?, expected: Any?): Boolean = value == expected

    @JvmStatic
    fun notEqual(value: Any?, expected: Any?): Boolean = value != expected

    @JvmStatic
    fun isZero(value: Int): Boolean = value == 0

    /**
     * True when the file itself (not a folder above it) is a symbolic link: its canonical path
     * then differs from the path through its canonical parent. Deleting through a link is refused.
     */
    @JvmStatic
    fun isSymlink(file: File): Boolean {
        val parent = file.parentFile
        val inCanonicalDir = if (parent == null) file else File(parent.canonicalFile, file.name)
        return inCanonicalDir.canonicalFile != inCanonicalDir.absoluteFile
    }
}
