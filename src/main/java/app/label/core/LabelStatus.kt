package app.label.core

import com.quadaria.label.driver.label.Label

/**
 * Defaults are no label, zero amount and ratio, hidden and disabled. type tells which status
 * task reported it: 1 boot, 2 load, 3 readback (ratio is the temperature), 4 time sync.
 */
class LabelStatus {
    var label: Label? = null;
    var amount: Int = 0;
    var ratio: Float = 0.0f;
    var isVisible: Boolean = false;
    var type: Int = 0
    var isEnabled: Boolean = false;
    companion object {

    }
}
