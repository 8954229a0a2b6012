package com.quadaria.nfctemp.feature.template

import com.quadaria.nfctemp.feature.contract.BasePresenter
import com.quadaria.nfctemp.feature.contract.BaseView

import app.profile.ProfileInfo
import app.setting.LabelConfig
import app.template.TemplateData

/**
 * MVP contract for the template screen. The view renders template data and label config, and also
 * supplies the current config through buildSetting.
 */
interface TemplateContract {
    interface View : BaseView<Presenter> {
        fun onTemplateCreated(template: TemplateData)
        fun buildSetting():LabelConfig
        fun showSetting(thSetting: LabelConfig)
    }

    interface  Presenter : BasePresenter<View> {
        fun saveTemplate(intro: ProfileInfo)
        fun loadTemplate(id:String)
    }
}
