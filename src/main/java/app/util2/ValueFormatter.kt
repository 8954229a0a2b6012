/*
 * Rounds temperature and humidity values with BigDecimal half-up at the scale set by LabelDriver
 * precision settings, and formats them as text. Humidity uses LabelDriver.precision, temperature
 * uses displayPrecision, and the other helpers use a fixed scale. The format methods always print
 * two decimals, whatever rounding scale was applied.
 */
package app.util2

import app.label.core.LabelDriver
import com.quadaria.label.driver.label.ThValues
import java.math.BigDecimal
import java.text.DecimalFormat

/**
 * 用于格式化数据
 */
object ValueFormatter {
    private val oneDecimalFormat = DecimalFormat("0.0")
    private val twoDecimalFormat = DecimalFormat("0.00")

    /**
     * 转换湿度值（根据标签设置精度舍入）
     */
    @JvmStatic
    fun convertHumidity(humidity: Float): Float {
        // The scale is the value of the current precision setting, read on every call.
        return roundToScale(
            humidity,
            LabelDriver.precision.value
        )
    }


    @JvmStatic
    fun formatHumidity(humidity: Float): String {
        val float = roundToScale(
            humidity,
            LabelDriver.precision.value
        )
        // For example, 23.46 rounded at scale 1 is 23.5, which prints as "23.50".
        return twoDecimalFormat.format(float)
    }

    /**
     * 四舍五入为整数
     */
    @JvmStatic
    fun truncateToInt(value: Float): Int {
        // Rounds half-up instead of cutting: 2.5 gives 3, and -2.5 gives -3.
        val float = roundToScale(value, 0)
        return float.toInt()
    }

    /**
     * 舍入到一位小数
     */
    @JvmStatic
    fun roundToOneDecimal(value: Float): Float {
        return roundToScale(value, 1)
    }

    /**
     * 转换温度值（根据标签显示精度舍入）
     */
    @JvmStatic
    fun convertTemperature(temp: Float): Float {
        return roundToScale(
            temp,
            LabelDriver.displayPrecision.value
        )
    }

    @JvmStatic
    fun formatTemperature(temp: Float): String {
        val float = roundToScale(
            temp,
            LabelDriver.displayPrecision.value
        )
        return twoDecimalFormat.format(float)
    }

    @JvmStatic
    fun formatTargetTemperature(tempture: Float): String {
        // Cuts digits instead of rounding: at PRECISION_1F, 23.47 becomes 234 tenths and prints as
        // "23.4".
        return when (LabelDriver.displayPrecision) {
            ThValues.Precision.PRECISION_1F -> {
                var tempInt = (tempture * 10).toInt()
                oneDecimalFormat.format(tempInt / 10f)
            }

            ThValues.Precision.PRECISION_2F -> {
                var tempInt = (tempture * 100).toInt()
                twoDecimalFormat.format(tempInt / 100f)
            }
        }
    }

    /**
     * 舍入到指定小数位数
     * @param value 原始值
     * @param scale 小数位数
     * @return 舍入后的值
     */
    fun roundToScale(value: Float, scale: Int): Float {
        // Zero returns early; every other value goes through BigDecimal.
        if (value == 0f) return 0f
        // The float is widened to double first, so rounding acts on its exact binary value, such
        // as 0.10000000149011612 for 0.1f.
        val b1 = BigDecimal.valueOf(value.toDouble())
        // HALF_UP rounds a trailing 5 away from zero, so 1.25 becomes 1.3 at scale 1.
        val b2 = b1.setScale(scale, BigDecimal.ROUND_HALF_UP)
        return b2.toFloat()
    }
}
