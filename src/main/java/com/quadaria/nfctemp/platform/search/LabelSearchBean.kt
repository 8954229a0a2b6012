/*
 * Holds a label-search response: status, message and success flag, plus a list of label summaries
 * with numeric start and end dates, a bar code and an integer isover flag.
 */
package com.quadaria.nfctemp.platform.search

import com.google.gson.annotations.SerializedName

class LabelSearchBean {
    var status = 0
    var msg: String? = null
    /**
     * Gson fills isSuccess from the JSON key success.
     */
    @SerializedName("success")
    var isSuccess = false
    var data: List<LabelIntroBean>? = null

    class LabelIntroBean {
        var labelId: String? = null
        var confId: String? = null
        var startDate: Long? = null
        var endDate: Long? = null
        var labelNikeName: String? = null
        var createTime: String? = null

        var barCode: String? = null
        var isover = 0
    }
}
