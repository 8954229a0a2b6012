/*
 * Hosts the template edit fragment in the flTemplate container and two UI-less config fragments,
 * for NFC and BLE. All three come from Dagger Lazy providers and are added in a single transaction
 * in onCreate. onNewIntent passes NFC intents to the NFC presenter while the edit fragment's label
 * type is "NFC_LABEL", and passes template-discovery extras to the edit fragment. Permission
 * results with request code 4 are forwarded to the edit fragment.
 */
package com.quadaria.nfctemp.feature.template

import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.quadaria.nfctemp.R
import com.quadaria.nfctemp.feature.base.NfcBaseActivity
import com.quadaria.nfctemp.feature.template.config.ConfigContract
import com.quadaria.nfctemp.feature.template.config.FragmentConfigBle
import com.quadaria.nfctemp.feature.template.config.FragmentConfigNfc

import dagger.Lazy
import javax.inject.Inject

import app.util2.Logger

class TemplateActivity : NfcBaseActivity() {

    private fun setupFragments() {
        val transaction = supportFragmentManager.beginTransaction()

        // After a restore the framework's copies are not the injected instances that onNewIntent
        // and the config fragments use, so they are replaced instead of being kept beside them.
        supportFragmentManager.findFragmentById(R.id.flTemplate)?.let { transaction.remove(it) }
        supportFragmentManager.findFragmentByTag(FragmentConfigNfc::class.java.simpleName)?.let { transaction.remove(it) }
        supportFragmentManager.findFragmentByTag(FragmentConfigBle::class.java.simpleName)?.let { transaction.remove(it) }
        // A Dagger Lazy returns the same instance on every get, so the fragment added here is the
        // one that onNewIntent later casts and calls.
        transaction.add(R.id.flTemplate, fragmentTemplateEdit.get())
        // Added without a container, so the fragment has no view. The class simple name is the tag
        // that setupFragments looks up on the next creation.
        transaction.add(fragmentConfigNfc.get(), FragmentConfigNfc::class.java.simpleName)
        transaction.add(fragmentConfigBle.get(), FragmentConfigBle::class.java.simpleName)

        transaction.commit()
    }

    @Inject
    lateinit var fragmentTemplateEdit: Lazy<@JvmSuppressWildcards Fragment>

    @Inject
    lateinit var fragmentConfigNfc: Lazy<@JvmSuppressWildcards Fragment>
    @Inject
    lateinit var fragmentConfigBle: Lazy<@JvmSuppressWildcards Fragment>
    @Inject
    lateinit var nfcPresenter: ConfigContract.NfcPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_template)

        setupFragments()
    }


    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        Logger.debug("TemplateActivity onNewIntent")
        // Assumes the injected edit fragment is a FragmentTemplateEdit; a different type would
        // throw ClassCastException here.
        if((fragmentTemplateEdit.get() as FragmentTemplateEdit).labelType == "NFC_LABEL"){
            intent?.let{
                nfcPresenter.handleNfcIntent(it)
            }

        }

        // This check is independent of the one above, so one intent can both reach the presenter
        // and load a template. A null action compares as not equal.
        if(intent?.action.equals("KEY_ACTION_TEMPLATE_ID_DISCOVERY") && intent != null){
            intent.extras?.let{
                (fragmentTemplateEdit.get() as FragmentTemplateEdit).loadTemplateFromBundle(it)
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // Only request code 4 is forwarded; every other code stops at the super call.
            4 -> {
                (fragmentTemplateEdit.get() as FragmentTemplateEdit?)?.onRequestPermissionsResult(
                    requestCode,
                    permissions,
                    grantResults
                )
            }
        }
    }
}
