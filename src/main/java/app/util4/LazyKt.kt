package app.util4

/** Creates a thread-safe [Lazy] instance that uses a synchronized mode. */
public fun <T> lazy(initializer: () -> T): Lazy<T> = SynchronizedLazyImpl(initializer)
