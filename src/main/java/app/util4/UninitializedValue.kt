package app.util4

/** Marks a [SynchronizedLazyImpl] whose value has not been computed yet. */
internal object UNINITIALIZED_VALUE
