/*
 * Three cache strategies, with HASH_MAP held privately as the default.
 */
package app.cache

enum class CacheType {
    SPARSE_ARRAY,

    HASH_MAP,

    NO_CACHE;

    companion object {
        private val DEFAULT = HASH_MAP
    }
}
