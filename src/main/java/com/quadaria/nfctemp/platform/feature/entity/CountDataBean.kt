/*
 * Gson model of a statistics response: status code, message and success flag, with a nested
 * DataBean holding the count, user id and oldUpTime.
 */
package com.quadaria.nfctemp.platform.feature.entity

import com.google.gson.annotations.SerializedName

class CountDataBean {
    /**
     * status : 200
     * msg : statistical success
     * data : {"count":456465,"userId":654356,"oldUpTime":4003555665}
     * success : false
     */

    var status: Int = 0
    var msg: String? = null
    var data: DataBean? = null
    /**
     * Binds the JSON key "success" to isSuccess; without it Gson would expect the key "isSuccess".
     */
    @SerializedName("success")
    var isSuccess: Boolean = false

    class DataBean {
        /**
         * count : 456465
         * userId : 654356
         * oldUpTime : 4003555665
         */

        var count: Int = 0
        var userId: Int = 0
        /**
         * Long fits values such as 4003555665, which exceed Int's maximum of 2147483647.
         */
        var oldUpTime: Long = 0
    }
}
