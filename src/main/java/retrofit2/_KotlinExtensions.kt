/*
 * Lets Kotlin callers write create<T>() through the reified type's Java class.
 */
@file:JvmName("_KotlinExtensions")

package retrofit2

@Suppress("NOTHING_TO_INLINE")
inline fun <reified T> Retrofit.create(): T = create(T::class.java)
