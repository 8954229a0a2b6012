package com.quadaria.nfctemp.feature.template

import com.quadaria.nfctemp.feature.contract.BasePresenter
import com.quadaria.nfctemp.feature.contract.BaseView

import app.profile.ProfileInfo
import app.setting.LabelConfig
import app.template.TemplateData

/**
 * MVP contract for the template screen. The view renders template data and label config, and also
 * supplies the current config through loadLabelConfig.
 */
interface TemplateContract {
    interface View : BaseView<Presenter> {
        fun showTemplateData(templateData: TemplateData)
        fun loadLabelConfig():LabelConfig
        fun showLabelConfig(labelConfig: LabelConfig)
    }

    interface  Presenter : BasePresenter<View> {
        fun onProfileSelected(info: ProfileInfo)
        fun loadTemplate(id:String)
    }
}
