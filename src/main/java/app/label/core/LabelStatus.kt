package app.label.core

import com.quadaria.label.driver.label.Label

/**
 * Defaults are no label, zero amount and ratio, hidden and disabled.
 */
class LabelStatus {
    var label: Label? = null;
    var amount: Int = 0;
    var ratio: Float = 0.0f;
    var visible: Boolean = false;
    var isEnabled: Boolean = false;
    companion object {

    }
}
