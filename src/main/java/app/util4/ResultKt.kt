package app.util4

/**
 * A failed [Result] holding exception (kotlin.Result keeps its Failure marker internal).
 */
@PublishedApi
internal fun failure(exception: Throwable): Any = Result.failure<Any?>(exception)

@PublishedApi
internal fun throwOnFailure(value: Any?) {
    // Any value that is not a Failure passes through without effect.
    if (value is Result<*>) value.exceptionOrNull()?.let { throw it }
}
