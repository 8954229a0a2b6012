/*
 * Hosts the injected template list fragment in the flTemplateList container of the
 * activity_template_list layout.
 */
package com.quadaria.nfctemp.feature.template.cache

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.quadaria.nfctemp.R
import com.quadaria.nfctemp.feature.base.NfcBaseActivity
import dagger.Lazy
import javax.inject.Inject

/**
 * desc   : 展示软件内模板缓存的Activity，使用NFC扫描回调
 */
class TemplateListActivity : NfcBaseActivity() {

    /**
     * Lazy means the fragment is created only when addListFragment calls get().
     */
    @Inject
    lateinit var templateListFragment: Lazy<Fragment>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_template_list)
        // On recreation the fragment manager restores the fragment it already holds, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) addListFragment()
    }

    private fun addListFragment() = supportFragmentManager.run {
        beginTransaction().run {
            add(R.id.flTemplateList, templateListFragment.get())
            commit()
        }
    }
}
