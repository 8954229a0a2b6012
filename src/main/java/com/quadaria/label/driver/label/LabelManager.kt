package com.quadaria.label.driver.label

import android.content.Context

interface LabelManager {
    fun initialize(context: Context)
    fun saveLabel(label: Label)
    fun removeLabel(id: String)
    /**
     * Unlike loadLabel, this returns the stored Label directly rather than through a callback,
     * or null when none is stored under id.
     */
    fun findLabel(id: String): Label?
    fun loadLabel(id: String, callback: LoadLabelCallback)
    fun loadLabels(callback: LoadLabelsCallback)
    fun getLabels(): List<Label>
    /**
     * A load ends in onLoaded or onError, and onError carries no detail.
     */
    interface LoadLabelsCallback {
        fun onLoaded(labels: List<Label>)
        fun onError()
    }

    interface LoadLabelCallback {
        fun onLoaded(label: Label)
        fun onError()
    }
}
