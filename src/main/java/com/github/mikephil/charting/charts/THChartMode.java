package com.github.mikephil.charting.charts;

/**
 * Chooses the unit strings drawn above the left and right y-axes; see setChartMode.
 */
public enum THChartMode {
    /**
     * 温度-仅摄氏度
     */
    TEMP_ONLY_C,
    /**
     * 温度-仅华氏度
     */
    TEMP_ONLY_F,
    /**
     * 湿度-仅%
     */
    RH_ONLY,
    /**
     * 温度-华氏度 湿度-%
     */
    TEMP_F_RH,
    /**
     * 温度-摄氏度 湿度-%
     */
    TEMP_C_RH
}
