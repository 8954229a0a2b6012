/*
 * Uploads a label's recorded temperature and humidity readings to the platform service, sending
 * only the values the server does not yet hold. uploadLabel first asks the server how many values
 * it already has for this label and configuration; if the local count is not larger, it returns a
 * success result without uploading. Otherwise createUploadBean builds the configuration, mark
 * events and summary statistics from the label's setting, and setupPushFile writes that bean to a
 * JSON file. The file is then posted as a multipart part together with the server's previous
 * upload time. The server's count is passed on as historyCount, so the sliced values and the start
 * and end dates cover only the new part.
 */
package com.quadaria.nfctemp.platform.feature

import android.content.pm.PackageManager

import com.google.gson.Gson
import com.quadaria.label.driver.jni.THDecoder
import com.quadaria.label.driver.label.FirmwareInfo
import com.quadaria.label.driver.label.Label
import com.quadaria.label.driver.label.LabelSetting
import com.quadaria.label.driver.label.ThValues
import com.quadaria.nfctemp.jni.MathCalculate
import com.quadaria.nfctemp.main.CurApp
import com.quadaria.nfctemp.platform.PlatformUserClient
import com.quadaria.nfctemp.platform.feature.entity.LabelPushBean
import com.quadaria.nfctemp.platform.feature.entity.PushResultBean
import com.quadaria.nfctemp.platform.sign.SignInBean

import app.util.FileShareHelper
import common.UserStore

import app.setting.LabelConfig

import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.Calendar

import app.label.util.FileUtils
import utils.GsonProvider
import app.util2.Logger

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

object LabelPost {
    @Throws(IOException::class)
    fun uploadLabel(label: Label): PushResultBean? {
        val setting = label.setting
        // If setting is null, `null.toString()` yields the text "null", so a confId string is
        // always sent.
        val confId = setting?.uuid.toString()
        val countResponse =
            PlatformUserClient.featureService.countData(label.id, confId).execute()
        val countBean = countResponse.body()
        // A missing body or data block gives a server count of 0, so the whole record would count
        // as new; oldUpTime then falls back to -1.
        var serverCount = countBean?.data?.count ?: 0
        val oldUpTime = countBean?.data?.oldUpTime ?: -1L
        // Only status 0 leads to an upload; any other status, or no body at all, ends in the null
        // return at the bottom.
        if (countBean != null && countBean.status == 0) {
            // precisionValue serves as the number of locally cached samples; the `!!` throws if
            // the setting or its thValues are null.
            val localCacheCount = label.setting!!.thValues!!.precisionValue
            Logger.debug("label id= ${label.identifier},localCacheCount= $localCacheCount ,postedCount= $serverCount")
            // Example: local 100 and server 100 return success with pushedAmount 100, and no
            // upload request is sent.
            if (localCacheCount <= serverCount) {
                return PushResultBean().apply {
                    status = PushResultBean.ERROR_CODE_SUCCESS
                    success = true
                    msg = "无需上传，数据已跟服务器一致"
                    pushedAmount = localCacheCount
                }
            }
            val userId = Gson()
                .fromJson(UserStore.getInstance().getSignInJson(), SignInBean.DataBean::class.java)
                .id

            val pushBean = this.createUploadBean(label, confId, userId, serverCount)
            pushBean.userId = userId
            // The JSON file is named after the label id, so each upload of the same label
            // overwrites the previous file.
            val uploadFile = this.setupPushFile(label, pushBean)
            val requestBody = RequestBody.create(
                MediaType.parse("multipart/form-data"),
                uploadFile
            )
            // execute() runs synchronously and blocks the calling thread; an IOException from
            // either request propagates to the caller, as the @Throws declares.
            val pushResult =
                PlatformUserClient.featureService.pushLabel(
                    MultipartBody.Part.createFormData(
                        "file",
                        uploadFile.name,
                        requestBody
                    ),
                    oldUpTime.toString()
                ).execute()
            val resultBean = pushResult.body()
            if (resultBean != null) {
                // On success pushedAmount becomes the full local count, because the server now
                // holds everything up to that count; on failure it is 0.
                resultBean.pushedAmount = if (resultBean.success) localCacheCount else 0
            }
            if (resultBean != null) {
                // The path is returned so the caller can find the JSON file that was sent.
                resultBean.uploadFilePath = uploadFile.path
            }
            return resultBean
        }
        return null
    }

    private fun createUploadBean(
        label: Label,
        confId: String,
        userId: Int,
        historyCount: Int
    ): LabelPushBean {
        val setting = label.setting
        val uploadDataBean = LabelPushBean()
        // Without a setting the bean is returned empty; uploadLabel has already dereferenced the
        // setting with `!!`, so this branch is not reached from there.
        if (setting == null) {
            return uploadDataBean
        }
        // Fills only temps and hums; every later field is assigned separately.
        setupIncrementTH(setting, uploadDataBean, historyCount)
        uploadDataBean.userId = userId
        uploadDataBean.confSet = getConfData(label, setting, confId, userId)
        uploadDataBean.location = getPosition()
        uploadDataBean.location = getLocation()
        uploadDataBean.sign = getMarkEvents(label, confId)
        uploadDataBean.recordSet = getRecordData(label, setting, confId, userId, historyCount)
        return uploadDataBean
    }

    private fun getConfData(
        label: Label,
        labelSetting: LabelSetting,
        confId: String,
        userId: Int
    ): LabelPushBean.ConfSetBean {
        val confSetBean = LabelPushBean.ConfSetBean()
        // The setting's note is parsed as AppendInfo JSON; when parsing yields null, the shipping
        // and company fields keep their defaults.
        val appendInfo = LabelConfig.AppendInfo.fromJson(labelSetting.note)
        Logger.debug("setting.order= " + labelSetting.note)
        if (appendInfo != null) {
            confSetBean.article = appendInfo.produceIntro
            confSetBean.barCode = appendInfo.wbNumber
            confSetBean.company = appendInfo.companyName
            confSetBean.remark = appendInfo.remark
            confSetBean.shippingAddr = appendInfo.sendAddress
            confSetBean.shipTo = appendInfo.receiveAddress
            confSetBean.shipSender = appendInfo.sender
            confSetBean.shipReceiver = appendInfo.receiver
            confSetBean.boxNB = appendInfo.boxNB
            confSetBean.produceIntro = appendInfo.produceIntro
        }
        confSetBean.labelId = label.id
        confSetBean.confId = confId
        // The nickname falls back to the label id when no description is set.
        confSetBean.labelNickName =
            if (labelSetting.description == null) label.id else labelSetting.description
        // Sent as epoch milliseconds in text form; the `!!` throws if createTime is null.
        confSetBean.createTime = "${labelSetting.createTime!!.time.time}"
        confSetBean.userId = userId
        confSetBean.frequency = labelSetting.sampleInterval.toInt()
        confSetBean.humLowLimit = labelSetting.humidityLowLimit
        confSetBean.humUpLimit = labelSetting.humidityHighLimit
        // Any measure type other than TEMP marks humidity as needed.
        confSetBean.humNeed = if (labelSetting.measureType != LabelSetting.MeasureType.TEMP) 1 else 0
        confSetBean.startDelay = labelSetting.recordDelay
        confSetBean.temLowLimit = labelSetting.tempLowLimit
        confSetBean.temUpLimit = labelSetting.tempHighLimit
        confSetBean.startMethod = labelSetting.startMode.toString()
        confSetBean.stopMethod = labelSetting.triggerMode.toString()
        confSetBean.warningDelay = labelSetting.alarmDelay.toInt()
        confSetBean.warningType = labelSetting.alarmType.toString()
        confSetBean.reportLanguage = labelSetting.reportLanguage.toString()
        val firmwareInfo = label.firmwareInfo
        val sensorType = firmwareInfo?.getSensorType()
        // Without firmware sensor info, a valid thValues set is reported as TEMP; otherwise,
        // including when there is no setting, it is reported as TEMP_RH.
        confSetBean.sensorType =
            if (firmwareInfo == null || sensorType == null) {
                val setting3 = label.setting
                if (setting3 != null) {
                    val ths = setting3.thValues
                    if (ths != null && ths.isValid) FirmwareInfo.SensorType.TEMP.toString() else FirmwareInfo.SensorType.TEMP_RH.toString()
                } else {
                    FirmwareInfo.SensorType.TEMP_RH.toString()
                }
            } else {
                sensorType.toString()
            }
        // Only BLE settings carry the Bluetooth flag; for other labels blueEnabled keeps its
        // default.
        if (labelSetting is LabelSetting.LabelSettingBle) {
            confSetBean.blueEnabled = if (labelSetting.isBleEnabled) 1 else 0
        }
        return confSetBean
    }

    private fun getHumTime(labelSetting: LabelSetting): Int =
        labelSetting.thValues!!.precisionValue * labelSetting.sampleInterval

    private fun getPosition(): LabelPushBean.LocationBean = LabelPushBean.LocationBean()

    private fun getStatus(labelSetting: LabelSetting): Int {
        val now = Calendar.getInstance()
        now.timeInMillis = System.currentTimeMillis()
        val startCalendar = Calendar.getInstance()
        startCalendar.time = labelSetting.startTime!!.time
        val stopCalendar = Calendar.getInstance()
        stopCalendar.time = labelSetting.stopTime!!.time
        // Returns 1 before the start time, 2 between start and stop, and 3 at or after the stop
        // time; the `!!` throws if either time is null.
        return if (now.timeInMillis - startCalendar.timeInMillis < 0) 1 else if (now.timeInMillis - stopCalendar.timeInMillis < 0) 2 else 3
    }

    private fun getLocation(): LabelPushBean.LocationBean = LabelPushBean.LocationBean()

    private fun setupPushFile(label: Label, uploadDataBean: LabelPushBean): File {
        val fileName = label.id + ".json"
        val pushFile =
            FileUtils.getOrCreateFile(FileShareHelper.pushJsonDir, fileName)
        val jsonStr = GsonProvider.getUploadGson().toJson(uploadDataBean)
        // The false flag makes the write replace the file's contents instead of appending to them.
        FileUtils.writeBytes(
            pushFile,
            jsonStr.toByteArray(FileUtils.charset),
            false
        )
        Logger.debug("file name= $fileName file length= ${pushFile.length()}")
        return pushFile
    }

    // Copies only the values after the ones the server already has.
    private fun setupIncrementTH(
        labelSetting: LabelSetting,
        uploadDataBean: LabelPushBean,
        historyCount: Int
    ) {
        // A negative count, or a server count larger than the local count, leaves temps and hums
        // unset.
        if (historyCount < 0 || labelSetting.thValues!!.precisionValue < historyCount) {
            Logger.error("postedCount < 0")
            return
        }
        val temps = labelSetting.thValues!!.getTempValues(ThValues.TempScale.CENTIGRADE)
        // Example: 100 temperatures with historyCount 40 copy indices 40–99 into a 60-element
        // array; when nothing is new, temps stays unset.
        if (temps != null && temps.size > historyCount) {
            val newTemps = FloatArray(temps.size - historyCount)
            System.arraycopy(temps, historyCount, newTemps, 0, newTemps.size)
            uploadDataBean.temps = newTemps
        }
        val humsValues = labelSetting.thValues!!.values
        val firmwareInfo = labelSetting.label.firmwareInfo
        // Humidity is copied unless the firmware reports a TEMP sensor, so a label without
        // firmware info still sends humidity.
        if (firmwareInfo?.getSensorType() != FirmwareInfo.SensorType.TEMP && humsValues != null) {
            val newHums = IntArray(humsValues.size - historyCount)
            for (k in newHums.indices) {
                newHums[k] = humsValues[historyCount + k].toInt()
            }
            uploadDataBean.hums = newHums
        }
    }

    /**
     * Turns each sample index stored in sampleData into a marked event with its time and readings.
     * historyCount does not filter these, so every mark is sent on each upload.
     */
    private fun getMarkEvents(label: Label, confId: String): List<LabelPushBean.MarkEvent> {
        val id = label.id
        val data = label.sampleData
        val setting = label.setting
        val firmwareInfo = label.firmwareInfo
        val isTempOnly = firmwareInfo?.getSensorType() == FirmwareInfo.SensorType.TEMP
        val tempValues =
            setting?.thValues?.getTempValues(ThValues.TempScale.CENTIGRADE)
        val events: MutableList<LabelPushBean.MarkEvent> = ArrayList()
        if (data != null && data.isNotEmpty() && setting != null && tempValues != null) {
            val time2 = setting.startTime!!.time.time
            val sampleInterval = setting.sampleInterval
            if (isTempOnly) {
                val markCount = data.size
                for (markIndex in 0 until markCount) {
                    val index = data[markIndex]
                    // Indices past the end of the temperature array are skipped, not clamped.
                    if (index < tempValues.size) {
                        val markEvent = LabelPushBean.MarkEvent()
                        markEvent.confId = confId
                        markEvent.labelId = id
                        // Example: index 5 with an interval of 10 gives the start time plus
                        // 3,000,000 ms; the interval counts in minutes.
                        markEvent.timeLong = time2 + (index * sampleInterval * 60000L)
                        markEvent.temp = tempValues[index]
                        markEvent.position = index
                        events.add(markEvent)
                    }
                }
            } else {
                val humValues = setting.thValues!!.values
                val markCount = data.size
                for (markIndex in 0 until markCount) {
                    val index2 = data[markIndex]
                    if (index2 < tempValues.size) {
                        val time = time2 + index2 * sampleInterval * 60000L
                        // hum stays null when the label has no humidity values.
                        val value = if (humValues != null) humValues[index2] else null
                        val markEvent2 = LabelPushBean.MarkEvent()
                        markEvent2.confId = confId
                        markEvent2.labelId = id
                        markEvent2.timeLong = time
                        markEvent2.temp = tempValues[index2]
                        markEvent2.hum = value
                        markEvent2.position = index2
                        events.add(markEvent2)
                    }
                }
            }
        }
        return events
    }

    /**
     * Builds the summary record: boot time, work status, extremes, cumulative out-of-limit times,
     * firmware details and the time span of the uploaded values, with historyCount passed to every
     * statistics call.
     */
    private fun getRecordData(
        label: Label,
        labelSetting: LabelSetting,
        confId: String,
        userId: Int,
        historyCount: Int
    ): LabelPushBean.RecordSetBean {
        val recordSetBean = LabelPushBean.RecordSetBean()
        recordSetBean.confId = confId
        recordSetBean.userId = userId
        recordSetBean.bootTime = labelSetting.startTime!!.time.time
        recordSetBean.humTime = this.getHumTime(labelSetting)
        recordSetBean.labelId = label.id
        recordSetBean.workStatus = this.getStatus(labelSetting)
        recordSetBean.labelType = if (label.isRecording) "NFC" else "BLE"
        val temps = labelSetting.thValues!!.getTempValues(ThValues.TempScale.CENTIGRADE)
        val firmwareInfo = label.firmwareInfo
        val sensorType = firmwareInfo?.getSensorType()
        val humValues = labelSetting.thValues!!.values
        // Without temperature values, both extremes and both cumulative temperature totals fall
        // back to 0.
        if (temps != null) {
            recordSetBean.tempMax = THDecoder.getInstance().max(temps, historyCount)
        } else {
            recordSetBean.tempMax = 0.0f
        }
        recordSetBean.tempMin =
            if (temps != null) THDecoder.getInstance().min(temps, historyCount) else 0.0f
        val sampleInterval = labelSetting.sampleInterval

        // MathCalculate gives the total time above the high limit and below the low limit; the
        // humidity block below reuses the same helpers with the humidity limits.
        recordSetBean.cumTemMax =
            if (temps != null) MathCalculate.get().getUpTempTotalTime(temps, labelSetting.tempHighLimit, labelSetting.sampleInterval.toInt(), historyCount) else 0
        recordSetBean.cumTemMin =
            if (temps != null) MathCalculate.get().getDownTempTotalTime(temps, labelSetting.tempLowLimit, labelSetting.sampleInterval.toInt(), historyCount) else 0

        // A null sensor type also counts as needing humidity.
        val isHumNeed = sensorType != FirmwareInfo.SensorType.TEMP
        if (isHumNeed && humValues != null) {
            recordSetBean.humMax =
                THDecoder.getInstance().max(humValues, historyCount)
            recordSetBean.humMin =
                THDecoder.getInstance().min(humValues, historyCount)
            recordSetBean.cumHumMax =
                MathCalculate.get().getUpTempTotalTime(humValues, labelSetting.humidityHighLimit, labelSetting.sampleInterval.toInt(), historyCount)
            recordSetBean.cumHumMin =
                MathCalculate.get().getDownTempTotalTime(humValues, labelSetting.humidityLowLimit, labelSetting.sampleInterval.toInt(), historyCount)
        } else {
            recordSetBean.humMax = 0.0f
            recordSetBean.humMin = 0.0f
            recordSetBean.cumHumMax = 0
            recordSetBean.cumHumMin = 0
        }
        recordSetBean.appVersion = getAppVersion()
        recordSetBean.dumpEnergy = label.temperature
        // isover is 0 only when all four cumulative totals are zero or less; any positive total
        // sets it to 1.
        recordSetBean.isover =
            if (recordSetBean.cumHumMax <= 0 && recordSetBean.cumHumMin <= 0 && recordSetBean.cumTemMax <= 0 && recordSetBean.cumTemMin <= 0) 0 else 1
        // Example: start S, interval 10, historyCount 40 and 100 local values give startDate = S +
        // 24,000,000 and endDate = startDate + 59 × 600,000, which is the time of the last sample.
        val startDate = labelSetting.startTime!!.time.time + (historyCount * sampleInterval * 60000L)
        val endDate = (labelSetting.thValues!!.precisionValue - historyCount - 1) * sampleInterval * 60000L + startDate
        recordSetBean.startDate = startDate
        recordSetBean.endDate = endDate
        val firmwareInfo2 = label.firmwareInfo
        // Without firmware info, these six fields keep their defaults.
        if (firmwareInfo2 != null) {
            recordSetBean.remoteFirmware = firmwareInfo2.getModel()
            recordSetBean.stcFirmware = firmwareInfo2.getManufacturer()
            recordSetBean.transmitVelocity = firmwareInfo2.getBatteryLevel()
            recordSetBean.flashCapacity = firmwareInfo2.getHardwareVersion()
            recordSetBean.frameCapacity = firmwareInfo2.getProtocolVersion()
            recordSetBean.hardwareVersion = firmwareInfo2.getVersion()
        }
        recordSetBean.cycleTime = label.level * sampleInterval
        return recordSetBean
    }

    private fun getAppVersion(): String {
        // Returns an empty string when the package is not found or versionName is null.
        return try {
            val curApp = CurApp.context
            curApp.packageManager.getPackageInfo(curApp.packageName, 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            ""
        }
    }
}
