package app.util4

/**
 * Creates an instance of internal marker [Result.Failure] class.
 */
@PublishedApi
internal fun failure(exception: Throwable): Any = Result.Failure(exception)

@PublishedApi
internal fun throwOnFailure(value: Any?) {
    // Any value that is not a Failure passes through without effect.
    if (value is Result.Failure) throw value.exception
}
