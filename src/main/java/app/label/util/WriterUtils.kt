package app.label.util

import com.quadaria.label.driver.label.LabelSettingWriter

object WriterUtils {

    /**
     * A writer exists only when the device could open one for the label; a null writer means the
     * setting cannot be written.
     */
    fun isAvailable(labelWriter: LabelSettingWriter?): Boolean = labelWriter != null
}
