/*
 * Reads one external value from a container by index, giving null for a null or empty list or an
 * index out of range.
 */
package app.label.core

import com.quadaria.label.driver.label.ThValues

fun ThValues.ThValuesExtContainer.getExternalValueAt(
    index: Int
): ThValues.ThValueExternal? {
    val valueList = valueList ?: return null
    if (valueList.isEmpty()) {
        return null
    }
    // With three values, indexes 0 to 2 return an entry, while -1 or 3 return null.
    return if (index < 0 || index > valueList.size-1) {
        null
    } else valueList[index] as ThValues.ThValueExternal
}

/**
 * The name screens and exporters call getExternalValueAt by, as ThValueUtils.getExternalValueAt(container, index).
 */
object ThValueUtils {
    /**
     * JvmStatic lets Java callers use this as a plain static method.
     */
    @JvmStatic
    fun getExternalValueAt(container: ThValues.ThValuesExtContainer, index: Int): ThValues.ThValueExternal? =
        container.getExternalValueAt(index)
}
