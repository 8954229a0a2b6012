package app.util4

import java.io.Serializable

/**
 * A [Lazy] whose value is already there: what [SynchronizedLazyImpl] writes in its place when
 * serialized, so the initializer never has to be.
 */
internal class SerializedLazy<out T>(override val value: T) : Lazy<T>, Serializable {

    override fun isInitialized(): Boolean = true

    override fun toString(): String = value.toString()
}
