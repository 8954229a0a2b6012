/*
 * Lets the user pick the temperature unit and toggle auto upload and a custom cloud, reading the
 * current values from the SettingsStore singleton once in initViews. The unit choice is written
 * with setSettingTemp on the main thread, and applyChanges is called when the complete button is
 * pressed, before MainActivity is started. The two switches instead write their value on the disk
 * executor as soon as they change. The toolbar back control just finishes the activity.
 */
package com.quadaria.nfctemp.feature.assist

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.quadaria.nfctemp.R
import com.quadaria.nfctemp.feature.base.NfcBaseActivity
import com.quadaria.nfctemp.feature.home.MainActivity
import com.quadaria.nfctemp.widget.SwitchView
import app.executor.AppExecutors
import app.util2.Logger
import app.util.SettingsStore

/**
 * @class SettingsActivity
 * @desc 系统设置界面
 */
class SettingsActivity : NfcBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        initViews()
    }

    /**
     * applyChanges is called before MainActivity is started. This activity stays on the back stack
     * because finish() is not called here.
     */
    private fun completeSettings() {
        SettingsStore.getInstance().applyChanges()
        //Log语言
        logLanguage()
        startActivity(Intent(this, MainActivity::class.java))
    }

    /**
     * The unit is stored as the literal string "Centigrade" or "Fahrenheit". The check mark moves
     * by loading it into one image and clearing the other.
     */
    private fun selectCentigrade() {
        SettingsStore.getInstance().setSettingTemp("Centigrade")
        Glide.with(this).load(R.drawable.ic_settings_select)
            .into(findViewById<ImageView>(R.id.ivSelectCentigrade))
        findViewById<ImageView>(R.id.ivSelectFahrenheit).setImageDrawable(null)
    }

    private fun selectFahrenheit() {
        SettingsStore.getInstance().setSettingTemp("Fahrenheit")
        Glide.with(this).load(R.drawable.ic_settings_select)
            .into(findViewById<ImageView>(R.id.ivSelectFahrenheit))
        findViewById<ImageView>(R.id.ivSelectCentigrade).setImageDrawable(null)
    }

    private fun logLanguage() {
        Logger.debug("language= ${SettingsStore.getInstance().language}")
    }

    private fun initViews() {
        findViewById<TextView>(R.id.tvToolBarTitle).setText(R.string.title_activity_settings)

        // Any stored unit other than exactly "Centigrade" puts the check mark on Fahrenheit, so an
        // unset or unexpected value shows Fahrenheit.
        val request = Glide.with(this).load(R.drawable.ic_settings_select)
        request.into(
            if (SettingsStore.getInstance().temperatureSetting == "Centigrade") findViewById<ImageView>(
                R.id.ivSelectCentigrade
            ) else findViewById<ImageView>(R.id.ivSelectFahrenheit)
        )

        findViewById<ConstraintLayout>(R.id.llToolbarBack).setOnClickListener { finish() }

        findViewById<ConstraintLayout>(R.id.llCentigrade).setOnClickListener { selectCentigrade() }

        findViewById<ConstraintLayout>(R.id.llFahrenheit).setOnClickListener { selectFahrenheit() }

        findViewById<LinearLayout>(R.id.llSettingsComplete).setOnClickListener { completeSettings() }
        // The switch starts from the stored flag. The listener then sets isOpened itself after
        // queuing the write, so the view changes at once, before the disk write has run.
        findViewById<SwitchView>(R.id.switchViewAutoUpload).isOpened =
            SettingsStore.getInstance().isAutoUploadEnabled
        findViewById<SwitchView>(R.id.switchViewAutoUpload).setOnStateChangedListener(
            AutoUploadSwitchListener()
        )
        findViewById<ConstraintLayout>(R.id.clAutoUpload).visibility = View.GONE

        // Read once and used twice: for the switch state and, at the end of initViews, for the
        // initial visibility of the custom cloud section.
        val customCloudEnabled = SettingsStore.getInstance().isCustomCloudEnabled
        findViewById<SwitchView>(R.id.switchViewCloudSelect).isOpened = customCloudEnabled
        findViewById<SwitchView>(R.id.switchViewCloudSelect).setOnStateChangedListener(object :
            SwitchView.OnStateChangedListener {
            // Turning the switch on reveals the custom cloud section and turning it off hides it,
            // keeping the section in step with the stored flag.
            override fun onSwitchOn(v: SwitchView?) {
                AppExecutors.instance.diskIO.execute {
                    SettingsStore.getInstance().setCustomCloudEnabled(true)
                }
                v?.isOpened = true
                findViewById<ConstraintLayout>(R.id.clEnabledCustomCloud).visibility = View.VISIBLE
            }


            override fun onSwitchOff(v: SwitchView?) {
                AppExecutors.instance.diskIO.execute {
                    SettingsStore.getInstance().setCustomCloudEnabled(false)
                }
                v?.isOpened = false
                findViewById<ConstraintLayout>(R.id.clEnabledCustomCloud).visibility = View.GONE
            }
        })
        findViewById<ConstraintLayout>(R.id.clEnabledCustomCloud).visibility =
            if (customCloudEnabled) View.VISIBLE else View.GONE
    }

    /**
     * This nested class holds no activity reference, so it touches only the switch it is given and
     * SettingsStore.
     */
    class AutoUploadSwitchListener : SwitchView.OnStateChangedListener {
        override fun onSwitchOn(v: SwitchView?) {
            AppExecutors.instance.diskIO.execute {
                SettingsStore.getInstance().setAutoUploadEnabled(true)
            }
            v?.isOpened = true
        }

        override fun onSwitchOff(v: SwitchView?) {
            AppExecutors.instance.diskIO.execute {
                SettingsStore.getInstance().setAutoUploadEnabled(false)
            }
            v?.isOpened = false
        }
    }
}
