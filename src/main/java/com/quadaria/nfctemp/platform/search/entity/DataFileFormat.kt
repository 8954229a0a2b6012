package com.quadaria.nfctemp.platform.search.entity

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.quadaria.nfctemp.platform.search.PullLabelDataBean

/**
 * A label data file downloaded from the platform (the JSON whose path /file/downLbrecord gives),
 * parsed.
 */
class DataFileFormat(val data: PullLabelDataBean) {

    companion object {
        /**
         * null when the text is empty or not label JSON.
         */
        fun formJson(json: String): DataFileFormat? {
            return try {
                Gson().fromJson(json, PullLabelDataBean::class.java)?.let { DataFileFormat(it) }
            } catch (e: JsonSyntaxException) {
                null
            }
        }
    }
}
