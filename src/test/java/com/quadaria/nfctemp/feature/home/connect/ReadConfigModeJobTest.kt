package com.quadaria.nfctemp.feature.home.connect

import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import com.flyco.tablayout.SegmentTabLayout
import com.quadaria.nfctemp.NfcTaps
import com.quadaria.nfctemp.R
import com.quadaria.nfctemp.feature.statistics.StatisticsActivity
import com.quadaria.nfctemp.feature.template.TemplateActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.nfclabel.LabelImage
import stubs.nfclabel.ShadowLabelIsoDep

/**
 * Connect's Read/Config tabs set the mode the home screen hands an NFC tap by: in Config a tapped
 * label opens the template editor, back in Read the same tap is read and its statistics open.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowLabelIsoDep::class])
class ReadConfigModeJobTest {

    @Test
    fun theTabChosenDecidesWhatATapOpens() {
        val home = NfcTaps.home()
        val mode = ViewModelProviders.of(home.get()).get(FragmentTypeViewModel::class.java).mode
        val tabs = (home.get().findViewById<SegmentTabLayout>(R.id.stlReadConfig).getChildAt(0) as ViewGroup)

        for ((tab, expected, opened) in listOf(
            Triple(1, 22, TemplateActivity::class.java), Triple(0, 21, StatisticsActivity::class.java),
        )) {
            tabs.getChildAt(tab).performClick()
            NfcTaps.await { Unit }
            assertEquals(expected, mode.value)
            NfcTaps.tap(home, LabelImage.coldChain())
            val started = NfcTaps.await { shadowOf(home.get()).nextStartedActivity }!!
            assertEquals(opened.name, started.component!!.className)
        }
    }
}
