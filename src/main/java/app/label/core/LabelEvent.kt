/*
 * Progress event whose label is the source label it was built from.
 */
package app.label.core

import com.quadaria.label.driver.label.Label

class LabelEvent(source: Label) :
    LabelProgressEvent(source) {

    init {
        super.label = source
    }
}
