/*
 * Shows the help menu screen, sets its toolbar title and sends each tapped topic to its own help
 * screen through an explicit intent. The activity itself is the one click listener for every row,
 * and onClick tells taps apart by view id. The toolbar back area finishes this screen instead of
 * opening another. initViews only works after setContentView, because each lookup searches the
 * inflated activity_help layout.
 */
package com.quadaria.nfctemp.feature.assist.help

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.quadaria.nfctemp.R
import com.quadaria.nfctemp.feature.base.NfcBaseActivity

class HelpActivity : NfcBaseActivity(), View.OnClickListener {

    /**
     * 初始化View
     */
    private fun initViews() {
        findViewById<TextView>(R.id.tvToolBarTitle).text = resources.getString(R.string.useHelp)
        // Each row is registered with this same listener, so a new row needs both a
        // setOnClickListener call here and a matching branch in onClick.
        findViewById<ConstraintLayout>(R.id.llToolbarBack).setOnClickListener(this)
        findViewById<TextView>(R.id.tvHowReadThData).setOnClickListener(this)
        findViewById<TextView>(R.id.tvHowThChart).setOnClickListener(this)
        findViewById<TextView>(R.id.tvHowConfig).setOnClickListener(this)
        findViewById<TextView>(R.id.tvHowFindExcel).setOnClickListener(this)
        findViewById<TextView>(R.id.tvHowUseHardware).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // An id with no branch here falls through and nothing happens.
        when (v.id) {
            R.id.tvHowThChart -> {
                startActivity(Intent(this@HelpActivity, HelpTHChartActivity::class.java))
            }
            R.id.tvHowReadThData -> {
                startActivity(Intent(this@HelpActivity, HelpReadDataActivity::class.java))
            }
            R.id.tvHowConfig -> {
                startActivity(Intent(this@HelpActivity, HelpConfigActivity::class.java))
            }
            R.id.tvHowFindExcel -> {
                startActivity(Intent(this@HelpActivity, HelpFindExcelActivity::class.java))
            }
            R.id.tvHowUseHardware -> {
                startActivity(Intent(this@HelpActivity, HelpHardwareActivity::class.java))
            }
            R.id.llToolbarBack -> finish()
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must come before initViews, or the lookups there find no views and the title and
        // listener calls fail.
        setContentView(R.layout.activity_help)
        initViews()
    }
}
