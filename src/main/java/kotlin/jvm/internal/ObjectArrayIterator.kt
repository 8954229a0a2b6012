/*
 * Walks an array in index order; reading past the end undoes the increment and throws
 * NoSuchElementException, so index never passes array.size.
 */
package kotlin.jvm.internal

internal class ObjectArrayIterator<T>(private val array: Array<out T>) : Iterator<T?> {
        private var index = 0

        override fun hasNext(): Boolean {
            return index < array.size
        }

        override fun next(): T {
            try {
                return array[index++]
            } catch (e: ArrayIndexOutOfBoundsException) {
                index--
                throw NoSuchElementException(e.message)
            }
        }
}
