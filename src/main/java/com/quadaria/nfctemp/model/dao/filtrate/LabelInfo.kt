/*
 * Room entity for the LabelInfo table, holding the shipping details of one label keyed by label
 * id, plus a search helper. A row is built either from all columns or from a Label. In the second
 * case the label's stop time becomes the date string and its setting note is decoded as JSON into
 * the extra fields. matches searches the text fields for a substring and leaves the hit count in
 * matchCount, which is not stored.
 */
package com.quadaria.nfctemp.model.dao.filtrate

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.quadaria.label.driver.label.Label
import app.setting.LabelConfig.AppendInfo
import app.label.util.DateUtils

/**
 * 标签信息
 */
@Entity(tableName = "LabelInfo")
class LabelInfo {

    /**
     * 设备号是主键
     */
    @PrimaryKey
    @ColumnInfo(name = "label_id")
    var labelId: String = ""
        /**
         * All setters are private, so after construction only matches changes state. The
         * nine-argument constructor is how Room fills a row.
         */
        private set

    /**
     * 运单号
     */
    @ColumnInfo(name = "number")
    var wbNumber: String? = null
        private set
    /**
     * 日期
     */
    @ColumnInfo(name = "create_time")
    var date: String? = null
        private set

    /**
     * 公司名称
     */
    @ColumnInfo(name = "company_name")
    var companyName: String? = null
        private set

    /**
     * 备注
     */
    @ColumnInfo(name = "waybill_time")
    var note: String? = null
        private set

    /**
     * 品名
     */
    @ColumnInfo(name = "produce_name")
    var produceIntro: String? = null
        private set

    /**
     * 寄件人
     */
    @ColumnInfo(name = "creator")
    var sender: String? = null
        private set

    /**
     * 收货地址
     */
    @ColumnInfo(name = "receipt_address")
    var receiveAddress: String? = null
        private set

    /**
     * 发货地址
     */
    @ColumnInfo(name = "send_address")
    var sendAddress: String? = null
        private set

    /**
     * 搜索后进行匹配的数量
     */
    @Ignore
    var matchCount: Int = 0
        /**
         * Reset at the start of every matches call, so it only reflects the latest search.
         */
        private set

    constructor(labelId: String,
                wbNumber: String?,
                date: String?,
                companyName: String?,
                note: String?,
                produceIntro: String?,
                sender: String?,
                receiveAddress: String?,
                sendAddress: String?) {
        this.labelId = labelId
        this.wbNumber = wbNumber
        this.date = date
        this.companyName = companyName
        this.note = note
        this.produceIntro = produceIntro
        this.sender = sender
        this.receiveAddress = receiveAddress
        this.sendAddress = sendAddress
    }

    /**
     * Delegation first sets every field to "". A null note leaves the extra fields as "". The date
     * becomes null when the label has no stop time. The note field is always "" here; the label's
     * note is not copied into it.
     */
    constructor(label: Label) : this("", "", "", "", "", "", "", "", "") {
        //1、先解析标签；2、对已解析的setting进行分析，提取有效数据
        val note = label.setting?.note
        val msg = label.setting?.stopTime?.time?.let(DateUtils::formatDateTime)
        this.labelId = label.id ?: ""
        this.date = msg
        this.note = ""
        if (note != null) {
            // fromJson can return null. Each field then falls back to "", so the extra fields are
            // never null on this path.
            val appendInfo = AppendInfo.fromJson(note)
            this.wbNumber = appendInfo?.wbNumber ?: ""
            this.companyName = appendInfo?.companyName ?: ""
            this.produceIntro = appendInfo?.produceIntro ?: ""
            this.sender = appendInfo?.sender ?: ""
            this.receiveAddress = appendInfo?.receiveAddress ?: ""
            this.sendAddress = appendInfo?.sendAddress ?: ""
        }

    }

    /**
     * 校验数据中，是否包含查询数据
     * @param dst 需要查找的内容
     * @return true存在，false不存在
     */
    fun matches(dst: String): Boolean {
        // Example: with dst "AB", wbNumber "AB12" and sendAddress "AB road", the count ends at 2
        // and the result is true. The note field is never searched. An empty dst matches every
        // non-null field, so it always returns true.
        matchCount = 0
        if (labelId.contains(dst)) {
            incrementMatch()
        }
        if (this@LabelInfo.wbNumber?.contains(dst) == true) {
            incrementMatch()
        }
        if (this@LabelInfo.date?.contains(dst) == true) {
            incrementMatch()
        }
        if (this@LabelInfo.companyName?.contains(dst) == true) {
            incrementMatch()
        }
        if (this@LabelInfo.produceIntro?.contains(dst) == true) {
            incrementMatch()
        }
        if (this@LabelInfo.sender?.contains(dst) == true) {
            incrementMatch()
        }
        if (this@LabelInfo.receiveAddress?.contains(dst) == true) {
            incrementMatch()
        }
        if (this@LabelInfo.sendAddress?.contains(dst) == true) {
            incrementMatch()
        }
        return matchCount > 0
    }

    private fun incrementMatch() {
        matchCount++
    }

}
