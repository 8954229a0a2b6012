/*
 * Shows the feedback layout. Its toolbar back control only finishes the activity, returning to
 * whatever screen started it.
 */
package com.quadaria.nfctemp.feature.assist

import android.os.Bundle
import android.widget.LinearLayout
import com.quadaria.nfctemp.R
import com.quadaria.nfctemp.feature.base.NfcBaseActivity

class FeedBackActivity : NfcBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feed_back)

        findViewById<LinearLayout>(R.id.llToolbarBack).setOnClickListener {
            finish()
        }
    }
}
