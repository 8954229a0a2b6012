/*
 * Hosts a single injected fragment, started right after the layout is set, inside the view id
 * returned by getContextViewId. The back key finishes the whole activity directly instead of going
 * back through fragments.
 */
package com.quadaria.nfctemp.feature.export

import android.os.Bundle
import android.view.KeyEvent
import com.quadaria.nfctemp.R
import com.quadaria.nfctemp.feature.base.QMUINfcBaseActivity
import com.qmuiteam.qmui.arch.QMUIFragment
import dagger.Lazy
import javax.inject.Inject

class ExportDocActivity : QMUINfcBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_export_doc)

        // Lazy.get creates or returns the fragment; because the field is lateinit, reading it
        // before injection throws.
        val fragment = fragmentChartExport.get()
        startFragment(fragment)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The key is consumed on ACTION_DOWN, so any fragment back handling is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun getContextViewId(): Int = R.id.flExportDoc

    @Inject
    internal lateinit var fragmentChartExport: Lazy<QMUIFragment>
}
