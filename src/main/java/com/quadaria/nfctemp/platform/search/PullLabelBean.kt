/*
 * Holds a response whose data object carries a path and an md5 string, beside the usual status,
 * msg and success fields.
 */
package com.quadaria.nfctemp.platform.search

import com.google.gson.annotations.SerializedName

class PullLabelBean {

    var status = 0
    var msg: String? = null
    @SerializedName("success")
    var isSuccess = false
    var data: DataBean? = null

    class DataBean {
        var path: String? = null
        var md5: String? = null
    }
}
