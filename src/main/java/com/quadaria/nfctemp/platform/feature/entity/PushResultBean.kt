package com.quadaria.nfctemp.platform.feature.entity

import com.google.gson.annotations.Expose

/**
 * Server reply to an upload. data is Any? because it arrives either as an object ({"message":...})
 * or as a bare number.
 */
class PushResultBean {
    /**
     * status : 200
     * data : {"message":"Sucess"}
     * msg : The upload of temperature and humidity is successful
     * success : true
     */

    var status: Int = 0
    /**
     * data : {"message":"Sucess"}
     * data : 357641
     */

    var data: Any? = null
    var msg: String? = null
    var success: Boolean = false
    /**
     * 标签Id
     */
    var labelId: String? = null

    /**
     * 上传标签记录数量
     */
    @Expose(deserialize = false, serialize = false)
    var pushedAmount: Int = 0

    /**
     * 上传的文件路径
     */
    @Expose(deserialize = false, serialize = false)
    var uploadFilePath: String? = null

    companion object {

        const val ERROR_CODE_SUCCESS = 200
        const val ALREADY_CLAIM = 201
    }
}
