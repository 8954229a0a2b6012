/*
 * Holds three LiveData flags for the local label screen, all false at creation: whether labels
 * exist, whether manage mode is on and whether all labels are selected. Manage mode can only turn
 * on while labels exist, and select-all only flips while both of those flags are true, whereas the
 * false-setters reset with no check.
 */
package com.quadaria.nfctemp.feature.home.search

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class FragmentLocalViewModel : ViewModel() {
    val isHasLabels = MutableLiveData<Boolean>()
    val isOnManage = MutableLiveData<Boolean>()
    val isSelectLabelsAll = MutableLiveData<Boolean>()

    init {
        isHasLabels.value = false
        isOnManage.value = false
        isSelectLabelsAll.value = false
    }

    fun emptyLabel() {
        isHasLabels.value = false
    }

    fun gotLabel() {
        isHasLabels.value = true
    }

    fun manage() {
        if (isHasLabels.value == true) {
            isOnManage.value = true
        }
    }

    fun changeManageStatus() {
        if (isHasLabels.value == true) {
            // A null flag becomes false instead of flipping.
            isOnManage.value = isOnManage.value?.not() ?: false
        }
    }

    fun changeSelectAllStatus() {
        if (isHasLabels.value == true && isOnManage.value == true) {
            isSelectLabelsAll.value = isSelectLabelsAll.value?.not() ?: false
        }
    }

    fun falseManage() {
        isOnManage.value = false
    }

    fun falseSelectAllStatus() {
        isSelectLabelsAll.value = false
    }
}
