/*
 * Collects report text through setters and hands it out as three ordered string lists, summary,
 * middle and bottom, for a caller to lay out. The detailed flag switches each of the three public
 * getters to a private builder with a different field order and content. Plain string fields start
 * empty and are always included, while nullable fields are left out of a list while they are null.
 * Each getter builds a new list from the current field values, so setters must run before the
 * lists are read.
 */
package com.quadaria.nfctemp.feature.statistics.doc

import java.util.ArrayList

class StatisticsDoc {

    private var headerUnused = ""
    private var name = ""
    private var code = ""
    private var date = ""
    private var type = ""
    private var company = ""
    private var model = ""
    private var serial = ""
    private var version = ""
    private var location = ""
    private var owner = ""
    private var note = ""
    private var status = ""
    private var remark= ""
    private var footer = ""
    /**
     * Read by summaryFields, middleFields and bottomFields to pick the detailed builder over the
     * inline layout.
     */
    private var detailed = false
    /**
     * The nullable fields below mean "not set" when null and are then left out of the lists.
     */
    private var sender: String? = null
    private var startTime: String? = null
    private var endTime: String? = null
    private var startDate : String? = null
    private var endDate: String? = null
    private var receiver : String? = null
    private var signature : String? = null
    private var stamp: String? = null
    private var reference: String? = null
    private var extra: String? = null

    /**
     * Builds the detailed summary list. With all four time values set it holds seven entries:
     * name, date, "company     serial", startTime, endTime, "startDate  endDate", footer.
     */
    private fun detailedFields(): ArrayList<String> {
        val fields = arrayListOf<String>()
        fields.add(name)
        fields.add(date)
        val sbuf : StringBuffer = StringBuffer()
        // Company and serial share one entry, separated by five spaces.
        sbuf.append(company).append("     ").append(serial)
        fields.add(sbuf.toString())

        // 开始时间、结束时间、开始日期和结束日期都已设置时才加入时间段
        if((startTime != null) && (endTime != null) &&
            (startDate != null) && (endDate != null)){
            val sbuf : StringBuffer = StringBuffer()
            sbuf.append(startDate!!).append("  ").append(endDate!!)
            // Order is start time, end time, then the two dates joined by two spaces. If any of
            // the four checked values is missing, the list has only four entries.
            fields.add(startTime!!)
            fields.add(endTime!!)
            fields.add(sbuf.toString())
        }

        fields.add(footer)

        return fields
    }


    /**
     * 详细报告的底部字段
     */
    private fun extraFields():ArrayList<String>{
        // Each optional value is added only when non-null, in this fixed order. Status and remark
        // always close the list, so with nothing optional set the list has two entries.
        val fields = arrayListOf<String>()
        if(sender != null) fields.add(sender!!)
        if(receiver != null) fields.add(receiver!!)
        if(extra != null) fields.add(extra!!)
        if(signature != null) fields.add(signature!!)
        if(stamp != null) fields.add(stamp!!)
        if(reference != null) fields.add(reference!!)

        fields.add(status)
        fields.add(remark)

        return fields
    }

    /**
     * Always has seven entries. It holds the five middle fields of the plain layout, followed by
     * owner and note, which the plain layout puts in bottomFields.
     */
    private fun tailFields():ArrayList<String>{
        val fields = arrayListOf<String>()
        fields.add(code)
        fields.add(type)
        fields.add(model)
        fields.add(version)
        fields.add(location)
        fields.add(owner)
        fields.add(note)

        return fields
    }

    /**
     * 设置名称字段
     */
    fun setName(name: String ) {
        this.name = name
    }

    /**
     * 设置代号字段
     */
    fun setCode(name: String ) {
        this.code = name
    }

    /**
     * 设置日期
     */
    fun setDate(date: String ) {
        this.date = date
    }

    /**
     * 设置类型
     */
    fun setType(type: String ) {
        this.type = type
    }

    /**
     * 设置公司
     */
    fun setCompany(company: String) {
        this.company = company
    }

    /**
     * 设置型号
     */
    fun setModel(model: String ) {
        this.model = model
    }

    /**
     * 设置序列号
     */
    fun setSerial(serial: String ) {
        this.serial = serial
    }

    /**
     * 设置版本
     */
    fun setVersion(version: String ) {
        this.version = version
    }

    /**
     * 设置位置
     */
    fun setLocation(location: String ) {
        this.location = location
    }

    /**
     * 设置拥有者
     */
    fun setOwner(owner: String ) {
        this.owner = owner
    }

    /**
     * 设置备注
     */
    fun setNote(note: String) {
        this.note = note
    }

    fun setStatus(status: String){
        this.status = status
    }

    fun setRemark(remark: String){
        this.remark = remark
    }

    /**
     * 设置结尾字段
     */
    fun setFooter(footer: String) {
        this.footer = footer
    }

    /**
     * Toggles all three getters between the detailed and plain layouts.
     */
    fun setDetailed(detailed: Boolean){
        this.detailed = detailed
    }

    fun setSender(sender: String?){
        this.sender = sender
    }
    fun setReceiver(receiver: String?){
        this.receiver = receiver
    }
    fun setSignature(signature: String?){
        this.signature = signature
    }
    fun setStamp(stamp: String?){
        this.stamp = stamp
    }
    fun setReference(reference: String?){
        this.reference = reference
    }
    fun setExtra(extra: String?){
        this.extra = extra
    }

    /**
     * startDate, endDate, startTime and endTime must all be non-null before detailedFields adds
     * the time-period entries.
     */
    fun setStartDate(startDate:String?){
        this.startDate = startDate
    }

    /**
     * Stores endDate, which is the end date used in detailedFields.
     */
    fun setDateTo(endDate: String?){
        this.endDate = endDate
    }

    fun setStartTime(startTime:String?){
        this.startTime = startTime
    }

    fun setEndTime(endTime: String?){
        this.endTime = endTime
    }

    /**
     * In the plain layout, sender and receiver are added as a pair only when both are set; if
     * either is null, both are omitted. For example, with nothing optional set the list is name,
     * date, company, serial (four entries); with sender, receiver and extra set it has seven.
     */
    fun summaryFields(): ArrayList<String> {
        if(detailed){
            return detailedFields()
        }
        val fields = arrayListOf<String>()
        fields.add(name)
        fields.add(date)
        if(sender != null && receiver != null){
            fields.add(sender!!)
            fields.add(receiver!!)
        }
        fields.add(company)
        if(extra != null){
            fields.add(extra!!)
        }
        fields.add(serial)
        return fields
    }

    /**
     * In the plain layout footer closes this list. In the detailed layout footer moves to the end
     * of the summary list instead.
     */
    fun bottomFields(): ArrayList<String> {
        if(detailed){
            return extraFields()
        }
        val fields = arrayListOf<String>()
        fields.add(status)
        fields.add(remark)
        fields.add(note)
        fields.add(owner)
        fields.add(footer)
        return fields
    }


    /**
     * 中间部分的字段
     */
    fun middleFields():ArrayList<String> {
        // The detailed layout returns seven entries, and the plain layout returns the first five
        // of them.
        if(detailed){
            return tailFields()
        }
        val fields = arrayListOf<String>()
        fields.add(code)
        fields.add(type)
        fields.add(model)
        fields.add(version)
        fields.add(location)
        return fields
    }
}
