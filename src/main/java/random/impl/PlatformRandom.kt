/*
 * Adapts a java.util.Random to kotlin.random.Random by forwarding each draw to impl, which is read
 * again on every call. nextBits keeps the top bitCount bits of a single nextInt, and nextBytes
 * fills the array in place and returns that same array.
 */
package random.impl

import kotlin.random.Random

abstract class PlatformRandom : Random() {

    abstract val impl: java.util.Random

    override fun nextInt(): Int = impl.nextInt()

    override fun nextInt(until: Int): Int = impl.nextInt(until)

    override fun nextBits(bitCount: Int): Int =
        upperBits(impl.nextInt(), bitCount)

    override fun nextBoolean(): Boolean = impl.nextBoolean()

    override fun nextBytes(array: ByteArray): ByteArray {
        impl.nextBytes(array)
        return array
    }

    override fun nextDouble(): Double = impl.nextDouble()

    override fun nextFloat(): Float = impl.nextFloat()

    override fun nextLong(): Long = impl.nextLong()

}
