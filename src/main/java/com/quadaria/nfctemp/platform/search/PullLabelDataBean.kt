/*
 * Holds what is read from a temperature label. It has temperature and humidity readings as float
 * arrays, a list of mark events, and configuration, record and label metadata objects. Every field
 * starts as null, zero or false until it is set.
 */
package com.quadaria.nfctemp.platform.search

/**
 * 温度标签读取的数据
 */
class PullLabelDataBean {
    var temps: FloatArray? = null
    var hums: FloatArray? = null
    var signs //打点列表
            : List<MarkEvent>? = null
    var confSet: ConfSetBean? = null
    var recordMSG: RecordMSGBean? = null
    var labelMSG: LabelMSG? = null

    //    json中的打点信息部分
    class MarkEvent {
        var labelId: String? = null
        var confId: String? = null
        var time: Long? = null
        var position: Int? = null
        var temp: Float? = null
        /**
         * Humidity is an Int here, while the hums array holds floats.
         */
        var hum: Int? = null
    }

    /**
     * Label configuration covers identity, shipment text, temperature and humidity limits, start,
     * stop, sampling and warning settings.
     */
    class ConfSetBean {
        var id = 0
        var token: String? = null

        var barCode: String? = null
        var labelId: String? = null
        var labelNickName: String? = null
        var boxNB: String? = null
        var company: String? = null
        var article: String? = null
        var produceIntro: String? = null
        var shipTo: String? = null
        var shipReceiver: String? = null
        var shipSender: String? = null
        var shippingAddr: String? = null
        var confId: String? = null
        var userId = 0

        var deliveryTime: Long = 0

        /**
         * Temperature limits are Float and humidity limits Int, and both default to 0 when never
         * set.
         */
        var temLowLimit = 0f

        var temUpLimit = 0f

        var humLowLimit = 0

        var humUpLimit = 0

        var startMethod: String? = null

        var startDelay = 0
        var stopMethod: String? = null
        var frequency = 0

        var humNeed = 0

        var reportLanguage: String? = null
        var remark: String? = null
        var configBy: String? = null

        /**
         * These last settings are nullable, so an absent value stays distinct from 0, unlike the
         * primitive fields above.
         */
        var labelCapacity: Int? = null

        var blueEnabled: Int? = null

        var warningDelay: Int? = null

        var warningType: String? = null
    }

    class RecordMSGBean {
        var confId: String? = null
        var labelId: String? = null
        var createTime: Long? = null
        /**
         * startDate and endDate default to 0, while createTime stays null when unset.
         */
        var startDate: Long = 0
        var endDate: Long = 0
        var sensorType: String? = null
        var hardwareVersion: String? = null
    }

    class LabelMSG {
        var labelId: String? = null
        var sensorType: String? = null
        var flashCapacity: Int? = null
        var cycleTime: Int? = null
    }
}
