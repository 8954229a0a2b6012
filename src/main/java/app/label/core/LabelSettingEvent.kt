/*
 * Progress event for a label setting, labelled with that setting's label.
 */
package app.label.core

import com.quadaria.label.driver.label.LabelSetting

open class LabelSettingEvent(source: LabelSetting) :
    LabelProgressEvent(source.label) {
    val labelSetting: LabelSetting = source
    var filePath: String? = source.file?.name
        get() {
            if (field == null) {
                field = labelSetting.file?.absolutePath
            }
            return field
        }
    var data: ByteArray? = null
    var recordAmount: Int = 0

    init {
        super.label = source.label
    }
}
