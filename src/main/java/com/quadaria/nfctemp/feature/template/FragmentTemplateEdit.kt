/*
 * Lets the user edit a label's recording setup as a form and then either save it as a template or
 * write it to a label. The form covers sampling interval, start mode, alarm thresholds for
 * temperature, humidity and an optional external probe, and shipment text. Launch extras or saved
 * state supply a TemplatePara that fixes the sensor type, boot-button support and temperature
 * bounds before the input watchers are attached. showSetting fills the form from a LabelConfig,
 * and buildSetting reads it back, converting Fahrenheit entries to Celsius and marking
 * out-of-range fields with errors. validateForm runs buildSetting plus length and emptiness checks
 * before any template save or label write, while the injected TemplateContract presenter loads and
 * saves templates.
 */
package com.quadaria.nfctemp.feature.template

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.input.CharLimitWatcher
import app.input.ByteLengthWatcher
import app.input.DecimalRangeWatcher
import app.input.InputFieldHelper
import app.input.MinHumidityWatcher
import app.input.MaxLengthWatcher
import app.input.MinTempWatcher
import app.input.MaxHumidityWatcher
import app.input.MaxTempWatcher
import app.label.util.DateUtils
import app.label.util.FullWidthConverter
import app.util2.Logger
import app.label.util.TemperatureConverter as TempConverter
import app.label.util.ToastUtil
import app.profile.ProfileInfo
import app.repository.RepositoryHub
import app.setting.LabelConfig
import app.template.TemplateData
import app.util.SettingsStore
import app.util2.BigEndianBytes
import com.google.gson.Gson
import com.quadaria.label.driver.label.FirmwareInfo
import com.quadaria.label.driver.label.LabelSetting
import com.quadaria.nfctemp.R
import com.quadaria.nfctemp.di.ActivityScoped
import com.quadaria.nfctemp.feature.base.BaseBarcodeFragment
import com.quadaria.nfctemp.feature.dialogs.SaveNewTemplateDialog
import com.quadaria.nfctemp.feature.template.cache.TemplateListActivity
import com.quadaria.nfctemp.feature.template.config.ConfigContract
import com.quadaria.nfctemp.feature.template.config.FragmentConfigNfc
import com.quadaria.nfctemp.main.CurApp
import com.quadaria.nfctemp.model.dao.template.TemplateRepository
import com.quadaria.nfctemp.widget.timeselector.TimeSelector
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import dagger.Lazy
import kotlinx.android.synthetic.main.fragment_template_edit.*
import java.util.Calendar
import java.util.Date
import java.util.Random
import java.util.UUID
import javax.inject.Inject

@ActivityScoped
class FragmentTemplateEdit @Inject
internal constructor() : BaseBarcodeFragment(), TemplateContract.View {
    @Inject
    lateinit var templatePresenter: TemplateContract.Presenter
    @Inject
    lateinit var fragmentConfigNfc: Lazy<FragmentConfigNfc>
    @Inject
    lateinit var blePresenter: ConfigContract.BlePresenter
    // Null while editing a new template; onTemplateCreated sets it after the first save, and
    // onSaveTemplateClick uses it to decide whether an update is offered.
    private var templateId: String? = null
    // When null, the fallbacks below stay in force, the external-sensor section is hidden, and
    // buildSetting copies no external-probe values.
    private var templatePara: TemplatePara? = null
    private var labelId: String? = null
    var labelType : String? = null
        private set
    private var address : String? = null
    // Fallbacks used when no TemplatePara is present; loadFromBundle reapplies the same values, so
    // both places must change together.
    private var sensorTypeName = FirmwareInfo.SensorType.TEMP_RH.toString()
    private var hasBootButton = true
    private var tempUpperLimit = 80.0f
    private var tempLowerLimit = -40.0f

    // False only while the warning type is "no alarm"; its observer in setupDefaults shows or
    // hides every threshold panel at once.
    private val alarmEnabled = MutableLiveData<Boolean>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_template_edit, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Paired with attachView in onResume, so the presenter holds this view only while views
        // exist.
        templatePresenter.detachView()
    }

    override fun onResume() {
        super.onResume()
        templatePresenter.attachView(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // loadFromBundle and loadTemplateFromBundle read these same key strings from both intent
        // extras and saved state, so all of them must stay identical.
        outState.putString("LEY_TEMPLATE_ID", templateId)
        outState.putParcelable("KEY_TEMPLATE_PARA", templatePara)
        super.onSaveInstanceState(outState)
    }

    // loadFromBundle must run first because setupInputs reads sensorTypeName and the temperature
    // limits when it builds the watchers. The template load comes last so its values overwrite the
    // defaults written by setupDefaults.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hostActivity.intent.extras?.let { loadFromBundle(it) }
        setupInputs()
        setupDefaults()
        hideConfigIfNew()
        templateId?.let { templatePresenter.loadTemplate(it) }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        Logger.debug("onViewStateRestored")
        // A saved bundle replaces what the intent extras set in onViewCreated, and the template is
        // requested again so the form refills from the repository.
        savedInstanceState?.let { loadFromBundle(it) }
        templateId?.let { templatePresenter.loadTemplate(it) }
        super.onViewStateRestored(savedInstanceState)
    }

    // Every field falls back to a default when TemplatePara or the value is absent. For example, a
    // bundle without KEY_TEMPLATE_PARA gives sensor TEMP_RH, a boot button, and limits of 80 and
    // -40.
    private fun loadFromBundle(savedInstanceState : Bundle) {
        templateId = savedInstanceState.getString("LEY_TEMPLATE_ID")

        templatePara = savedInstanceState.getParcelable("KEY_TEMPLATE_PARA")
        labelId = templatePara?.labelId
        labelType = templatePara?.sourceType
        address = templatePara?.address

        sensorTypeName = (templatePara?.sensorType?:FirmwareInfo.SensorType.TEMP_RH).toString()
        hasBootButton = templatePara?.hasBootButton?:true
        tempUpperLimit = templatePara?.tempUpperLimit?:80f
        tempLowerLimit = templatePara?.tempLowerLimit?:-40f
    }

    private fun setupInputs() {
        // Any change immediately sets the box back to checked, so temperature recording can never
        // be switched off.
        cbTemp.setOnCheckedChangeListener { _, _ -> cbTemp.isChecked = true }
        // Humidity is enabled and checked only for TEMP_RH sensors; with any other type,
        // updateLayoutVisibility keeps the humidity panel hidden.
        cbHumidity.isEnabled = sensorTypeName == FirmwareInfo.SensorType.TEMP_RH.toString()
        cbHumidity.isChecked = sensorTypeName == FirmwareInfo.SensorType.TEMP_RH.toString()
        cbHumidity.setOnCheckedChangeListener { _, _ -> cbHumidity.isChecked = true }
        llHumidityTemplate.visibility = visibilityOf(cbHumidity.isChecked)

        // The watchers bound each value as it is typed: interval 1–255, record delay 0–65535,
        // delay warning 0–65534, and timezone -12 to 12. buildSetting repeats some of these
        // checks.
        etRecordInterval.addTextChangedListener(DecimalRangeWatcher(etRecordInterval, 1, 255))
        etRecordDelay.addTextChangedListener(DecimalRangeWatcher(etRecordDelay, 0, 65535))
        // Each max/min watcher gets the opposite field so it can compare the pair, and it uses the
        // limits from loadFromBundle.
        etMaxTemp.addTextChangedListener(MaxTempWatcher(etMaxTemp, etMinTemp, tempUpperLimit, tempLowerLimit))
        etMinTemp.addTextChangedListener(MinTempWatcher(etMinTemp, etMaxTemp, tempUpperLimit, tempLowerLimit))
        etMaxHumidity.addTextChangedListener(MaxHumidityWatcher(etMaxHumidity, etMinHumidity))
        etMinHumidity.addTextChangedListener(MinHumidityWatcher(etMinHumidity, etMaxHumidity))
        etDelayWarning.addTextChangedListener(DecimalRangeWatcher(etDelayWarning, 0, 65534))
        etTimezone.addTextChangedListener(DecimalRangeWatcher(etTimezone, -12, 12))
        // The character caps here (20, 10, 30) match the lengths that validateForm checks again
        // before saving or writing.
        etLabelName.addTextChangedListener(ByteLengthWatcher(etLabelName))
        etCompanyName.addTextChangedListener(MaxLengthWatcher(20, etCompanyName))
        etWaybillNB.addTextChangedListener(CharLimitWatcher(etWaybillNB))
        etBoxNB.addTextChangedListener(MaxLengthWatcher(20, etBoxNB))
        etProduceIntro.addTextChangedListener(MaxLengthWatcher(20, etProduceIntro))
        etSender.addTextChangedListener(MaxLengthWatcher(10, etSender))
        etReceiver.addTextChangedListener(MaxLengthWatcher(10, etReceiver))
        etSendAddress.addTextChangedListener(MaxLengthWatcher(30, etSendAddress))
        etReceiveAddress.addTextChangedListener(MaxLengthWatcher(30, etReceiveAddress))
        etRemark.addTextChangedListener(MaxLengthWatcher(30, etRemark))

        // When the warning type is "no alarm", checking the box leaves its panel hidden, because
        // no thresholds apply.
        cbTempExt.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked && tvWarningType.text == getString(R.string.template_warning_type_no_alarm)) return@setOnCheckedChangeListener
            llTempExtTemplate.visibility = visibilityOf(isChecked)
        }
        cbHumidityExt.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked && tvWarningType.text == getString(R.string.template_warning_type_no_alarm)) return@setOnCheckedChangeListener
            llHumidityExtTemplate.visibility = visibilityOf(isChecked)
        }

        // The external temperature watchers take their limits straight from templatePara, so
        // without it these two fields get no range watcher.
        templatePara?.let {
            etMaxTempExt.addTextChangedListener(MaxTempWatcher(etMaxTempExt, etMinTempExt, it.tempUpperLimit, it.tempLowerLimit))
            etMinTempExt.addTextChangedListener(MinTempWatcher(etMinTempExt, etMaxTempExt, it.tempUpperLimit, it.tempLowerLimit))
        }
        etMaxHumidityExt.addTextChangedListener(MaxHumidityWatcher(etMaxHumidityExt, etMinHumidityExt))
        etMinHumidityExt.addTextChangedListener(MinHumidityWatcher(etMinHumidityExt, etMaxHumidityExt))
    }

    private fun setupDefaults() {
        tvToolBarTitle.setText(R.string.configParameter)

        // Pre-fills a time-seeded waybill number from 0 to 199,999,999; a loaded template or a
        // barcode scan replaces it.
        val random = Random(System.currentTimeMillis())
        etWaybillNB.setText("" + random.nextInt(200000000))
        // The default thresholds are 35 and -10 °C, converted for display when the app uses
        // Fahrenheit. readTempValue converts them back to Celsius on build.
        if (SettingsStore.getInstance().isCentigrade) {
            etMaxTemp.setText("35")
            etMinTemp.setText("-10")
            tvMaxTempUnit.setText(R.string.tempUnit)
            tvMinTempUnit.setText(R.string.tempUnit)
        } else {
            etMaxTemp.setText(TempConverter.celsiusToFahrenheit(35f).toString())
            etMinTemp.setText(TempConverter.celsiusToFahrenheit(-10f).toString())
            tvMaxTempUnit.setText(R.string.tempFahrenheitUnit)
            tvMinTempUnit.setText(R.string.tempFahrenheitUnit)
        }

        tvBootType.setText(R.string.template_boot_type_btn)

        tvWarningType.setText(R.string.template_warning_type_single)

        // This has to run after tvWarningType is set, because visibility is derived from that
        // label's text.
        updateLayoutVisibility(tvWarningType.text.toString())

        updateBootTimeVisibility()

        etTimezone.setText("0")

        tvTempReportType.setText(R.string.template_temp_unit_centigrade)

        llToolbarBack.setOnClickListener { hostActivity.finish() }
        btnScanBarCode.setOnClickListener { startBarcodeScan() }

        btnWaybillNbAdd.setOnClickListener { toFullWidthWaybillNumber() }
        btnWaybillNbReduce.setOnClickListener { toHalfWidthWaybillNumber() }

        btnBoxNbAdd.setOnClickListener { toFullWidthBoxNumber() }
        btnBoxNbReduce.setOnClickListener { toHalfWidthBoxNumber() }

        tvBootTime.setOnClickListener { showBootTimePicker() }
        ivBootTimeCalendar.setOnClickListener { showBootTimePicker() }

        ivBootTypeSelect.setOnClickListener { showBootTypeSheet() }
        tvBootType.setOnClickListener { showBootTypeSheet() }

        tvWarningType.setOnClickListener { showWarningTypeSheet() }
        ivWarningTypeSelect.setOnClickListener { showWarningTypeSheet() }

        // The initial value comes from the label text set above. Later, showWarningTypeSheet
        // updates it, and the observer recomputes all four panels.
        alarmEnabled.value = tvWarningType.text != getString(R.string.template_warning_type_no_alarm)
        alarmEnabled.observe(viewLifecycleOwner, Observer { enabled ->
            llTempTemplate.visibility = visibilityOf(enabled == true)
            // External panels also need their own checkbox checked, so switching alarms back on
            // restores only the sections the user enabled.
            llHumidityTemplate.visibility = visibilityOf(enabled && cbHumidity.isChecked)
            llTempExtTemplate.visibility = visibilityOf(enabled && cbTempExt.isChecked)
            llHumidityExtTemplate.visibility = visibilityOf(enabled && cbHumidityExt.isChecked)
        })

        ivTempReportTypeSelect.setOnClickListener { showTempUnitSheet() }

        tvSaveTemplate.setOnClickListener { onSaveTemplateClick() }
        tvConfig.setOnClickListener { submitConfig() }
        tvTemplateList.setOnClickListener { openTemplateList() }

        // Labels that cannot take an external probe never show its parameters; checkInputs and
        // buildSetting also skip those fields.
        if (templatePara?.isAttachableExternalSensor != true) {
            llExtSensorPara.visibility = View.GONE
        }
    }

    private fun hideConfigIfNew() {
        // Without a labelId there is no label to write to, so only template saving stays
        // available.
        if (labelId == null) {
            tvConfig.visibility = View.GONE
        }
    }

    private fun showBootTimePicker() {
        // Selection runs from now to 64935 minutes ahead (about 45 days), because calendarTime
        // converts its argument from minutes to milliseconds.
        val selector = TimeSelector(hostActivity, { date ->
            tvBootTime.text = DateUtils.formatDate(date)
        }, calendarTime(0), calendarTime(64935))
        selector.setTitle("")
        selector.setCancelable(true)
        selector.setTimeFormat(TimeSelector.TimeFormat.YMDHM)
        selector.show()
    }

    private fun showBootTypeSheet() {
        // Labels without a physical button are offered only the soft-start option, so button boot
        // cannot be chosen for them.
        if (hasBootButton) {
            QMUIBottomSheet.BottomListSheetBuilder(activity)
                .addItem(getString(R.string.template_boot_type_btn))
                .addItem(getString(R.string.template_boot_type_soft))
                .setOnSheetItemClickListener { dialog, _, position, _ ->
                    dialog.dismiss()
                    if (position == 0) {
                        tvBootType.setText(R.string.template_boot_type_btn)
                    } else {
                        tvBootType.setText(R.string.template_boot_type_soft)
                    }
                    // Refreshing here swaps the boot-time row and the record-delay row to match
                    // the new choice.
                    updateBootTimeVisibility()
                }
                .build()
                .show()
        } else {
            QMUIBottomSheet.BottomListSheetBuilder(activity)
                .addItem(getString(R.string.template_boot_type_soft))
                .setOnSheetItemClickListener { dialog, _, _, _ ->
                    dialog.dismiss()
                    tvBootType.setText(R.string.template_boot_type_soft)
                    updateBootTimeVisibility()
                }
                .build()
                .show()
        }
    }

    private fun updateBootTimeVisibility() {
        // Compares localized label text, so the text set on tvBootType must come from these exact
        // string resources.
        val isSoftBoot = tvBootType.text == getString(R.string.template_boot_type_soft)
        // Soft boot shows the start-time picker and hides the record delay; button boot does the
        // reverse.
        clBootTime.visibility = if (isSoftBoot) View.VISIBLE else View.GONE
        clRecordDelay.visibility = if (isSoftBoot) View.GONE else View.VISIBLE
    }

    private fun showWarningTypeSheet() {
        QMUIBottomSheet.BottomListSheetBuilder(activity)
            .addItem(getString(R.string.template_warning_type_single))
            .addItem(getString(R.string.template_warning_type_accumulate))
            .addItem(getString(R.string.template_warning_type_no_alarm))
            .setOnSheetItemClickListener { dialog, _, position, _ ->
                dialog.dismiss()
                // Position order matches the addItem order above; any unexpected index is treated
                // as "no alarm".
                val selected = when (position) {
                    0 -> R.string.template_warning_type_single
                    1 -> R.string.template_warning_type_accumulate
                    else -> R.string.template_warning_type_no_alarm
                }
                // alarmEnabled is updated before the label text, and its observer applies panel
                // visibility from the current checkbox states.
                alarmEnabled.value = selected != R.string.template_warning_type_no_alarm
                tvWarningType.setText(selected)
            }
            .build()
            .show()
    }

    // Called with label text rather than the LiveData, so it can run before the observer is
    // registered and after showSetting sets the warning type.
    private fun updateLayoutVisibility(warningType: String) {
        val alarms = warningType != getString(R.string.template_warning_type_no_alarm)
        llTempTemplate.visibility = visibilityOf(alarms)
        // A disabled humidity checkbox means a temperature-only sensor, so its panel stays hidden
        // even with alarms on.
        llHumidityTemplate.visibility = if (cbHumidity.isEnabled) {
            visibilityOf(cbHumidity.isChecked && alarms)
        } else View.GONE
        llTempExtTemplate.visibility = visibilityOf(cbTempExt.isChecked && alarms)
        llHumidityExtTemplate.visibility = visibilityOf(cbHumidityExt.isChecked && alarms)
    }

    private fun showTempUnitSheet() {
        QMUIBottomSheet.BottomListSheetBuilder(activity)
            .addItem(getString(R.string.template_temp_unit_centigrade))
            .addItem(getString(R.string.template_temp_unit_fahrenheit))
            .setOnSheetItemClickListener { dialog, _, position, _ ->
                val selected = when (position) {
                    0 -> R.string.template_temp_unit_centigrade
                    1 -> R.string.template_temp_unit_fahrenheit
                    else -> R.string.template_temp_unit_centigrade
                }
                tvTempReportType.setText(selected)
                dialog.dismiss()
            }
            .build()
            .show()
    }

    // Dispatch depends on labelType taken from TemplatePara.sourceType. Only "NFC_LABEL" and
    // "BLE_LABEL" start a write; any other value does nothing after validation.
    private fun submitConfig() {
        val valid = validateForm()
        if (valid) {
            Logger.debug("labelType=$labelType")
            when (labelType) {
                "NFC_LABEL" -> {
                    // The NFC page is created lazily on first use and is handed the validation
                    // result to start its progress display.
                    fragmentConfigNfc.get().showProgress(valid)
                }
                "BLE_LABEL" -> {
                    // A BLE connection is attempted only when a device address came with the
                    // TemplatePara.
                    address?.let { blePresenter.connectLabel(address!!, labelId) }
                }
                else -> {
                }
            }
        }
    }

    /**
     * Called by the config pages before a write and after a failed one: the setting is built from
     * the form again, which marks any field now out of range, so the next write starts from the
     * form as it stands.
     */
    fun resetConfigState() {
        buildSetting()
    }

    // Returns true only when text lengths fit, every required field has content and no error mark,
    // and the interval is at least 1. It returns at the first failing group.
    fun validateForm(): Boolean {
        // builds the setting so that out-of-range fields get their error marks
        buildSetting()
        // The label name is measured in encoded bytes, while the other fields are measured in
        // characters. For example, a 21-character company name fails even if its watcher was
        // bypassed by setText.
        val textInfoLengthError = exceedsByteLimit(etLabelName.text.toString()) ||
                etCompanyName.length() > 20 ||
                etWaybillNB.length() > 20 ||
                etBoxNB.length() > 20 ||
                etProduceIntro.length() > 20 ||
                etSender.length() > 10 ||
                etReceiver.length() > 10 ||
                etSendAddress.length() > 30 ||
                etReceiveAddress.length() > 30 ||
                etRemark.length() > 30
        if (textInfoLengthError) {
            ToastUtil.show(getString(R.string.configErrorToast))
            Logger.debug("文本信息长度错误")
            return false
        }

        // checkInputs has already marked empty fields and moved focus to the first error, so only
        // a toast is needed here.
        if (!checkInputs()) {
            ToastUtil.show(getString(R.string.configErrorToast))
            Logger.debug("!check()")
            return false
        } else if (checkInputs()) {
            // Only the lower bound is checked here; buildSetting marks values above 255.
            val interval = etRecordInterval.text.toString().toInt()
            if (interval < 1) {
                etRecordInterval.setError(getString(R.string.MinIntervalSamp))
                return false
            }
        }
        return true
    }

    // Required fields are added in this order, which decides which field gets focus when several
    // have errors.
    fun checkInputs(): Boolean {
        val helpers = java.util.ArrayList<InputFieldHelper>()
        helpers.add(InputFieldHelper.create(etWaybillNB))
        helpers.add(InputFieldHelper.create(etRecordInterval))
        helpers.add(InputFieldHelper.create(etMaxTemp))
        helpers.add(InputFieldHelper.create(etMinTemp))
        helpers.add(InputFieldHelper.create(etMaxHumidity))
        helpers.add(InputFieldHelper.create(etMinHumidity))
        helpers.add(InputFieldHelper.create(etRecordDelay))
        helpers.add(InputFieldHelper.create(etDelayWarning))
        helpers.add(InputFieldHelper.create(etTimezone))

        // External threshold fields become required only when the label accepts a probe and that
        // probe's box is checked.
        templatePara?.let {
            if (it.isAttachableExternalSensor) {
                if (cbTempExt.isChecked) {
                    helpers.add(InputFieldHelper.create(etMaxTempExt))
                    helpers.add(InputFieldHelper.create(etMinTempExt))
                }
                if (cbHumidityExt.isChecked) {
                    helpers.add(InputFieldHelper.create(etMaxHumidityExt))
                    helpers.add(InputFieldHelper.create(etMinHumidityExt))
                }
            }
        }

        // The first pass marks every empty field, so the user sees all of them at once instead of
        // one per attempt.
        val fieldCount = helpers.size
        for (i in 0 until fieldCount) {
            val helper = helpers[i]
            if (helper.isEmpty()) {
                helper.showNoNullError()
            }
        }
        // The second pass focuses the first helper with an error, whether it came from the empty
        // check, a watcher, or buildSetting.
        for (i in 0 until fieldCount) {
            val helper = helpers[i]
            if (helper.hasError()) {
                helper.enableFocus()
                return false
            }
        }
        return true
    }

    // the label name must fit in 27 bytes
    private fun exceedsByteLimit(name: String): Boolean {
        val bytes = BigEndianBytes.toBytes(name)
        // A null byte result counts as fitting. Anything over 27 bytes fails, for example 28
        // single-byte characters.
        return bytes != null && bytes.size > 27
    }

    // Replacing the text moves the cursor, so the selection is set to the end so typing continues
    // after the converted digits.
    private fun toFullWidthWaybillNumber() {
        val text = etWaybillNB.text.toString()
        etWaybillNB.setText(FullWidthConverter.toFullWidth(text))
        etWaybillNB.setSelection(etWaybillNB.length())
    }

    private fun toHalfWidthWaybillNumber() {
        val text = etWaybillNB.text.toString()
        etWaybillNB.setText(FullWidthConverter.toHalfWidth(text))
        etWaybillNB.setSelection(etWaybillNB.length())
    }

    private fun toFullWidthBoxNumber() {
        val text = etBoxNB.text.toString()
        etBoxNB.setText(FullWidthConverter.toFullWidth(text))
        etBoxNB.setSelection(etBoxNB.length())
    }

    private fun toHalfWidthBoxNumber() {
        val text = etBoxNB.text.toString()
        etBoxNB.setText(FullWidthConverter.toHalfWidth(text))
        etBoxNB.setSelection(etBoxNB.length())
    }

    // Fills the form from a stored setting, converting Celsius values for display when the app
    // uses Fahrenheit. Main thresholds are truncated to whole numbers, but external ones keep
    // their decimals.
    override fun showSetting(thSetting: LabelConfig) {

        // Label name and shipment text are written only when appendInfo exists; otherwise those
        // fields keep their current values.
        thSetting.appendInfo?.let {
            etLabelName.setText(thSetting.labelName)
            etCompanyName.setText(it.companyName)
            etWaybillNB.setText(it.wbNumber)
            etBoxNB.setText(it.boxNB)
            etProduceIntro.setText(it.produceIntro)
            etSender.setText(it.sender)
            etReceiver.setText(it.receiver)
            etSendAddress.setText(it.sendAddress)
            etReceiveAddress.setText(it.receiveAddress)
            etRemark.setText(it.remark)
        }


        // The humidity state comes from the label's sensor type, not from the stored setting.
        cbHumidity.isChecked = sensorTypeName == FirmwareInfo.SensorType.TEMP_RH.toString()
        etRecordInterval.setText(thSetting.recordInterval.toString())
        if (SettingsStore.getInstance().isCentigrade) {
            // toInt truncates toward zero; for example, 35.9 is shown as 35.
            etMaxTemp.setText(thSetting.maxTemp.toInt().toString())
            etMinTemp.setText(thSetting.minTemp.toInt().toString())
        } else {
            val maxTemperature = TempConverter.celsiusToFahrenheit(thSetting.maxTemp)
            val minTemperature = TempConverter.celsiusToFahrenheit(thSetting.minTemp)

            etMaxTemp.setText(maxTemperature.toInt().toString())
            etMinTemp.setText(minTemperature.toInt().toString())
        }

        etMaxHumidity.setText(thSetting.maxHumidity.toString())
        etMinHumidity.setText(thSetting.minHumidity.toString())

        // A stored start time in the past is shown as now, so the picker never begins before the
        // current time.
        var bootTime = thSetting.softBootDelayTime
        if (bootTime <= System.currentTimeMillis()) {
            bootTime = System.currentTimeMillis()
        }
        tvBootTime.setText(DateUtils.formatDateTime(Date(bootTime)))
        tvBootTime.setTextColor(ContextCompat.getColor(CurApp.context, R.color.default_text))
        etRecordDelay.setText(thSetting.recordDelayTime.toString())

        clBootTime.visibility = if (thSetting.isButtonBoot) View.GONE else View.VISIBLE
        // A setting saved with button boot is shown as soft boot on labels without a button.
        tvBootType.setText(if (hasBootButton) {
            if (thSetting.isButtonBoot) R.string.template_boot_type_btn else R.string.template_boot_type_soft
        } else {
            R.string.template_boot_type_soft
        })
        updateBootTimeVisibility()

        sbReportLanguage.setCheckedImmediately(thSetting.isReportWithEn)
        etDelayWarning.setText(thSetting.delayWarning.toString())
        // A warningType of -1 means the type was not stored numerically, so the older accumulate
        // flag chooses between single and accumulate. Unknown numeric types map to "no alarm".
        val warningTypeStr = if (thSetting.warningType == -1) {
            if (thSetting.isWarningAccumulate) R.string.template_warning_type_accumulate else R.string.template_warning_type_single
        } else when (thSetting.warningType) {
            LabelSetting.AlarmType.SINGLE.type -> R.string.template_warning_type_single
            LabelSetting.AlarmType.ACCUMULATE.type -> R.string.template_warning_type_accumulate
            LabelSetting.AlarmType.NO_ALARM.type -> R.string.template_warning_type_no_alarm
            else -> R.string.template_warning_type_no_alarm
        }
        tvTempReportType.setText(tempUnitLabel(thSetting.reportTempUnitType.type))
        etTimezone.setText(thSetting.timezone.toString())

        // The checkboxes are set before updateLayoutVisibility runs at the end, so the final
        // visibility reflects both them and the warning type.
        templatePara?.let {
            if (it.isAttachableExternalSensor) {
                cbTempExt.isChecked = thSetting.isEnableAttachTemp
                cbHumidityExt.isChecked = thSetting.isEnableAttachHum
                llTempExtTemplate.visibility = if (thSetting.isEnableAttachTemp) View.VISIBLE else View.GONE
                llHumidityExtTemplate.visibility = if (thSetting.isEnableAttachHum) View.VISIBLE else View.GONE

                if (SettingsStore.getInstance().isCentigrade) {
                    etMaxTempExt.setText(thSetting.maxTempExt.toString())
                    etMinTempExt.setText(thSetting.minTempExt.toString())
                } else {
                    val maxTemperature = TempConverter.celsiusToFahrenheit(thSetting.maxTempExt)
                    val minTemperature = TempConverter.celsiusToFahrenheit(thSetting.minTempExt)

                    etMaxTempExt.setText(maxTemperature.toString())
                    etMinTempExt.setText(minTemperature.toString())
                }
                etMaxHumidityExt.setText(thSetting.maxHumidityExt.toString())
                etMinHumidityExt.setText(thSetting.minHumidityExt.toString())
            }
        }

        // The warning text is applied last, after every panel input has been set, so the
        // visibility pass sees the final state. alarmEnabled itself is not changed here.
        tvWarningType.setText(warningTypeStr)
        updateLayoutVisibility(tvWarningType.text.toString())
    }

    // Reads every field into a new LabelConfig and stores temperatures in Celsius. Out-of-range
    // values are only marked with setError and are still copied, so callers must run checkInputs
    // before trusting the result.
    override fun buildSetting(): LabelConfig {
        val labelName = textOf(etLabelName)
        val companyName = textOf(etCompanyName)
        val wbNumber = textOf(etWaybillNB)
        val boxNb = textOf(etBoxNB)
        val produceIntro = textOf(etProduceIntro)
        val sender = textOf(etSender)
        val receiver = textOf(etReceiver)
        val sendAddress = textOf(etSendAddress)
        val receiveAddress = textOf(etReceiveAddress)
        val remark = textOf(etRemark)
        // Blank or non-numeric entries become 0; non-numeric ones are also marked with a format
        // error.
        val delayWarning = parseIntOrZero(etDelayWarning)
        val recordDelayTime = parseIntOrZero(etRecordDelay)

        // Valid range is 0–65535; for example, 70000 gets the error but is still stored.
        if (recordDelayTime < 0 || recordDelayTime >= 65536) {
            etRecordDelay.setError(resources.getString(R.string.noUp) + 65535)
        }

        // Whole minutes from now until the picked start time. For example, a start 90 seconds
        // ahead gives 2 minutes.
        val bootDelayTime = computeDelayMinutes()
        if (bootDelayTime > 65534) {
            tvBootTime.setError(resources.getString(R.string.noUp) + 65534)
        }

        val recordInterval = parseIntOrZero(etRecordInterval)
        if (recordInterval > 255) {
            etRecordInterval.setError(resources.getString(R.string.MaxIntervalSamp))
        }
        // Both values are already in Celsius here, so the error text shows Celsius numbers even on
        // a Fahrenheit form.
        val maxTemp = readTempValue(etMaxTemp)
        val minTemp = readTempValue(etMinTemp)
        if (maxTemp < minTemp) {
            etMaxTemp.setError(resources.getString(R.string.MinTempBigMaxTemp) + minTemp + ">" + maxTemp)
        }
        val maxHumidity = parseIntOrZero(etMaxHumidity)
        if (maxHumidity > 100) {
            etMaxHumidity.setError(resources.getString(R.string.MaxHumidityValues))
        }
        val minHumidity = parseIntOrZero(etMinHumidity)
        if (minHumidity > 100) {
            etMinHumidity.setError(resources.getString(R.string.MaxHumidityValues))
        }
        // A minimum above the maximum is marked on the minimum field. The temperature check above
        // marks the maximum field instead.
        if (maxHumidity < minHumidity) {
            etMinHumidity.setError(resources.getString(R.string.MinBigMaxHumidity))
        }

        // External fields are read and checked even when their sections are hidden; their values
        // are stored only for labels that accept a probe.
        val maxTempExt = readTempValue(etMaxTempExt)
        val minTempExt = readTempValue(etMinTempExt)
        if (maxTempExt < minTempExt) {
            etMaxTempExt.setError(resources.getString(R.string.MinTempBigMaxTemp) + minTempExt + ">" + maxTempExt)
        }
        val maxHumidityExt = parseIntOrZero(etMaxHumidityExt)
        if (maxHumidityExt > 100) {
            etMaxHumidityExt.setError(resources.getString(R.string.MaxHumidityValues))
        }
        val minHumidityExt = parseIntOrZero(etMinHumidityExt)
        if (minHumidityExt > 100) {
            etMinHumidityExt.setError(resources.getString(R.string.MaxHumidityValues))
        }
        if (maxHumidityExt < minHumidityExt) {
            etMinHumidityExt.setError(resources.getString(R.string.MinBigMaxHumidity))
        }

        val thSetting = LabelConfig()
        val appendInfo = LabelConfig.AppendInfo()
        appendInfo.companyName = companyName
        appendInfo.wbNumber = wbNumber
        appendInfo.boxNB = boxNb
        appendInfo.produceIntro = produceIntro
        appendInfo.sender = sender
        appendInfo.receiver = receiver
        appendInfo.sendAddress = sendAddress
        appendInfo.receiveAddress = receiveAddress
        appendInfo.remark = remark
        // A fresh UUID is generated on every build, so two builds of the same form never share a
        // configId.
        appendInfo.configId = UUID.randomUUID().toString()


        thSetting.appendInfo = appendInfo
        thSetting.labelName = labelName
        // The start time becomes an absolute epoch time: now plus the delay in milliseconds,
        // computed as a Long. For example, 5 minutes gives now + 300000.
        val bootTime = System.currentTimeMillis() + bootDelayTime * 60 * 1000L
        thSetting.softBootDelayTime = bootTime
        thSetting.recordDelayTime = recordDelayTime
        thSetting.recordInterval = recordInterval
        thSetting.maxTemp = maxTemp
        thSetting.minTemp = minTemp
        thSetting.maxHumidity = maxHumidity
        thSetting.minHumidity = minHumidity
        // Sampling time and keep-on are fixed values that are not editable in the form.
        thSetting.samplingTime = 500000
        thSetting.isCbHumidity = (sensorTypeName == FirmwareInfo.SensorType.TEMP_RH.toString())
        thSetting.delayWarning = delayWarning
        thSetting.isKeepOn = true
        // Maps the displayed label text back to its alarm code, so the text must match one of the
        // three warning-type strings.
        thSetting.warningType = warningTypeOf(textOf(tvWarningType))
        thSetting.isReportWithEn = sbReportLanguage.isChecked
        // Button boot is chosen only when the label reads exactly the button option; any other
        // text means soft boot.
        thSetting.isButtonBoot = tvBootType.text.toString() == getString(R.string.template_boot_type_btn)
        thSetting.timezone = parseIntOrZero(etTimezone)
        thSetting.reportTempUnitType = selectedTempUnit()

        // For labels without probe support, these fields are left as LabelConfig created them.
        templatePara?.let {
            if (it.isAttachableExternalSensor) {
                thSetting.isEnableAttachTemp = cbTempExt.isChecked
                thSetting.isEnableAttachHum = cbHumidityExt.isChecked
                thSetting.maxTempExt = maxTempExt
                thSetting.minTempExt = minTempExt
                thSetting.maxHumidityExt = maxHumidityExt
                thSetting.minHumidityExt = minHumidityExt
            }
        }
        return thSetting
    }

    // The argument is in minutes. Zero or less returns the current time; for example, 1 returns
    // now + 60000 ms.
    private fun calendarTime(interval: Long): Date {
        val calendar = Calendar.getInstance()
        if (interval > 0) {
            val date = calendar.time
            date.time += interval * 60000
            calendar.setTime(date)
        }
        return calendar.time
    }

    // Takes a plain TextView, so it also reads the warning-type label as well as edit fields.
    private fun textOf(textView: TextView): String {
        val value = textView.getText().toString()
        return if (value == "") "" else value
    }

    private fun parseIntOrZero(editText: EditText): Int {
        val value = editText.text.toString()
        if (value == "") return 0
        return try {
            value.toInt()
        } catch (e: NumberFormatException) {
            editText.setError(resources.getString(R.string.FormatError))
            0
        }
    }

    // Converts Fahrenheit input to Celsius when the app is set to Fahrenheit; Celsius input is
    // returned as typed. Blank or invalid input gives 0.
    private fun readTempValue(editText: EditText): Float {
        val temp = parseFloatOrZero(editText)
        return if (!SettingsStore.getInstance().isCentigrade) {
            TempConverter.fahrenheitToCelsius(temp)
        } else {
            temp
        }
    }

    // Reverse of selectedTempUnit; any unknown type code is shown as Celsius.
    private fun tempUnitLabel(type: Int): String =
        when (type) {
            LabelSetting.TempUnit.CENTIGRADE_ONLY.type -> getString(R.string.template_temp_unit_centigrade)
            LabelSetting.TempUnit.FAHRENHEIT_ONLY.type -> getString(R.string.template_temp_unit_fahrenheit)
            else -> getString(R.string.template_temp_unit_centigrade)
        }

    // Any label text that matches none of the three options is treated as "no alarm".
    private fun warningTypeOf(label: String): Int {
        return when (label) {
            getString(R.string.template_warning_type_single) -> LabelSetting.AlarmType.SINGLE.type
            getString(R.string.template_warning_type_accumulate) -> LabelSetting.AlarmType.ACCUMULATE.type
            getString(R.string.template_warning_type_no_alarm) -> LabelSetting.AlarmType.NO_ALARM.type
            else -> LabelSetting.AlarmType.NO_ALARM.type
        }
    }

    // An unexpected label falls back to Celsius-only, matching tempUnitLabel's fallback.
    private fun selectedTempUnit(): LabelSetting.TempUnit {
        val label = tvTempReportType.text.toString()
        return when (label) {
            getString(R.string.template_temp_unit_centigrade) -> LabelSetting.TempUnit.CENTIGRADE_ONLY
            getString(R.string.template_temp_unit_fahrenheit) -> LabelSetting.TempUnit.FAHRENHEIT_ONLY
            else -> LabelSetting.TempUnit.CENTIGRADE_ONLY
        }
    }

    // Returns 0 for an empty label, for a date that does not parse in this pattern, or for a time
    // that is not in the future. Partial minutes are rounded up.
    private fun computeDelayMinutes(): Int {
        val dateString = tvBootTime.text.toString()
        if (dateString != "") {
            var minutes = 0
            try {
                // This pattern has to match what the picker and showSetting write into tvBootTime,
                // or the delay silently becomes 0.
                val format = DateUtils.parseDate(dateString, "yyyy-MM-dd HH:mm") ?: return 0
                val deltaTime = format.time - calendarTime(0).time
                if (deltaTime > 0) {
                    Logger.debug("delayMsec= $deltaTime")
                    // Integer division drops the remainder, and the next step adds one minute
                    // back. For example, 60001 ms gives 1 + 1 = 2 minutes.
                    minutes = (deltaTime / 60000).toInt()
                    if (deltaTime % 60000 != 0L) {
                        minutes += 1
                    }
                }
            } catch (e: NumberFormatException) {
                tvBootTime.setError(resources.getString(R.string.FormatError))
                return 0
            }
            return minutes
        }
        return 0
    }

    private fun visibilityOf(visible: Boolean): Int = if (visible) View.VISIBLE else View.GONE

    // Same contract as parseIntOrZero, but for decimal temperatures.
    private fun parseFloatOrZero(editText: EditText): Float {
        val value = editText.text.toString()
        if (value == "") return 0f
        return try {
            value.toFloat()
        } catch (e: NumberFormatException) {
            editText.setError(resources.getString(R.string.FormatError))
            0f
        }
    }

    override fun onTemplateCreated(template: TemplateData) {
        showTip(getString(R.string.template_save_new))
        // Keeping the new id means the next save offers updating this template as well as creating
        // another.
        templateId = template.templateId
    }

    private fun onSaveTemplateClick() {
        // Validation also rebuilds the setting, so error marks are current before any save dialog
        // opens.
        if (!validateForm()) return
        val id = templateId
        if (id != null) {
            showSaveOptions(id)
        } else {
            // A new template starts with an empty name and description.
            showSaveNewTemplateDialog("", "")
        }
    }

    private fun showSaveOptions(id: String) {
        val items = arrayOf<CharSequence>(
            getString(R.string.template_save_item_new),
            getString(R.string.template_save_item_update)
        )
        // Index 0 (save as new) is preselected. Either choice dismisses the dialog after its
        // action starts.
        QMUIDialog.CheckableDialogBuilder(activity)
            .setCheckedIndex(0)
            .addItems(items) { dialog, which ->
                if (which == 0) {
                    showSaveNewTemplateDialog("", "")
                } else {
                    // The update path reloads the stored template, replaces only its JSON with the
                    // current form, and writes it back through insertTemplate. If the id is not
                    // found, nothing is saved.
                    RepositoryHub.templateRepository.queryTemplate(id, object : TemplateRepository.QueryTemplateCallback {
                        override fun onNotFound() {}
                        override fun onSuccess(template: TemplateData?) {
                            template?.templateJson = Gson().toJson(buildSetting())
                            template?.let {
                                RepositoryHub.templateRepository.insertTemplate(it)
                                showTip(getString(R.string.template_save_update))
                            }
                        }
                    })
                }
                dialog.dismiss()
            }
            .create(com.qmuiteam.qmui.R.style.QMUI_Dialog)
            .show()
    }

    private fun showSaveNewTemplateDialog(defaultName: String, defaultDesc: String) {
        val dialog = SaveNewTemplateDialog(hostActivity)
        dialog.setOnSaveTemplateListener(object : SaveNewTemplateDialog.OnSaveTemplateListener {
            override fun onSave(templateName: String, templateIntro: String) {
                // The presenter receives only the name and description, and its success result
                // comes back through onTemplateCreated.
                templatePresenter.saveTemplate(ProfileInfo(templateName, templateIntro))
            }
        })
        dialog.showWithTemplate(defaultName, defaultDesc)
    }

    private fun showTip(message: String) {
        val tipDialog = QMUITipDialog.Builder(context)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS)
            .setTipWord(message)
            .create()
        tipDialog.show()
        // A Handler created here uses the calling thread's looper, so the tip closes on that
        // thread after 1.5 seconds.
        Handler().postDelayed({ tipDialog.dismiss() }, 1500)
    }

    private fun openTemplateList() {
        val intent = Intent(hostActivity, TemplateListActivity::class.java)
        startActivity(intent)
    }

    // Reads only the template id from the bundle, so TemplatePara-based limits and sensor type
    // stay as they were.
    fun loadTemplateFromBundle(bundle: Bundle) {
        templateId = bundle.getString("LEY_TEMPLATE_ID")
        templateId?.let { templatePresenter.loadTemplate(it) }
    }

    override fun onBarcodeScanned(barcodeData : String ){
        // A scanned code replaces the waybill number, and the cursor moves to its end.
        etWaybillNB.setText(barcodeData)
        etWaybillNB.setSelection(barcodeData.length)
    }
}
