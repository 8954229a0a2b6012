/*
 * Defines the callbacks an upgrade check reports through and ties them to a presenter type;
 * FragmentUs implements View.
 */
package com.quadaria.nfctemp.feature.home.us

import com.quadaria.nfctemp.feature.contract.BasePresenter
import com.quadaria.nfctemp.feature.contract.BaseView

interface UpgradeContract {

    interface View : BaseView<Presenter> {

        fun showCheckingDialog()

        fun showUpgradeDialog(downloadUrl: String)

        fun showLatestVersionTip()

        fun showNetworkError()
    }

    interface Presenter : BasePresenter<View>

}
