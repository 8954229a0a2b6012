package random.impl

/**
 * One java.util.Random per thread, so DefaultPlatformRandom never shares a generator between
 * threads.
 */
class ImplStorage : ThreadLocal<java.util.Random>() {
    override fun initialValue(): java.util.Random = java.util.Random()
}
