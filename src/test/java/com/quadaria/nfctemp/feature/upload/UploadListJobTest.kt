/*
 * Checks that UploadActivity, given two of three stored label ids, lists exactly those two labels
 * in the order given, each row with its progress bar visible. Labels are stored first through
 * StoredLabels. The activity is then built with the ids nested in its extra. The test waits until
 * the list holds two children, lays the list out and compares each row's first text and its
 * pbUpload visibility.
 */
package com.quadaria.nfctemp.feature.upload

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.quadaria.nfctemp.NfcTaps
import com.quadaria.nfctemp.R
import com.quadaria.nfctemp.feature.home.search.LocalJobs.awaitDriver
import home.local.StoredLabels
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The upload list: UploadActivity given label ids lists those stored labels, in the order given,
 * each row showing its upload in progress.
 */
@RunWith(RobolectricTestRunner::class)
class UploadListJobTest {

    @Test
    fun listsTheGivenLabelsInTheirOrderWithTheirUploadState() {
        awaitDriver()
        val a = StoredLabels.store("QL0141", 0x41, floatArrayOf(4f, 5f), floatArrayOf(40f, 41f))
        val b = StoredLabels.store("QL0142", 0x42, floatArrayOf(4f, 5f), floatArrayOf(40f, 41f))
        // This label is stored but left out of the ids, so a list showing every stored label would
        // fail the two-row wait.
        StoredLabels.store("QL0143", 0x43, floatArrayOf(4f, 5f), floatArrayOf(40f, 41f))
        // The ids run b then a, the reverse of the store order, so the check proves the given
        // order is kept.
        val ids = arrayListOf<CharSequence>(b.id!!, a.id!!)
        // The id list goes inside a Bundle, and that Bundle is put under the same key it uses
        // itself.
        val intent = Intent(RuntimeEnvironment.getApplication(), UploadActivity::class.java).putExtra(
            UploadActivity.KEY_UPLOAD_LABEL_IDS,
            Bundle().apply { putCharSequenceArrayList(UploadActivity.KEY_UPLOAD_LABEL_IDS, ids) })

        val upload = Robolectric.buildActivity(UploadActivity::class.java, intent).setup().visible().get()
        val list = upload.findViewById<RecyclerView>(R.id.rvUpload)
        NfcTaps.await { list.takeIf { it.childCount == 2 } }!!
        // A fixed 1080×1920 layout pass is made before the rows' texts and visibility are read.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        // Each row's first text carries the id after "ID:", so trimming what follows it gives the
        // id to compare.
        assertEquals(ids.map { it.toString() }, rows.map { NfcTaps.texts(it).first().substringAfter("ID:").trim() })
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), rows.map { it.findViewById<View>(R.id.pbUpload).visibility })
    }
}
