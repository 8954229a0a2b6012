/*
 * Models one label row for the upload screens, acting both as LiveData that carries itself and as
 * a QMUI section model. It is built from a driver Label, from a stored UploadRecordData whose two
 * JSON strings it parses, or as a copy for diffing, and toRecord writes the same fields back as
 * JSON. Status drives the icon and timestamp through applyStatusIcon. Each constructor ends by
 * posting the item from the network executor so observers receive it.
 */
package app.upload2

import androidx.lifecycle.MutableLiveData
import app.executor.AppExecutors
import app.util2.Logger
import app.upload.UploadIntro
import app.upload.UploadRecordData
import app.upload.UploadRecordDetail
import com.google.gson.Gson
import com.quadaria.label.driver.label.Label
import com.quadaria.nfctemp.R
import com.qmuiteam.qmui.widget.section.QMUISection

class LabelItem : MutableLiveData<LabelItem>, QMUISection.Model<LabelItem> {
    val labelId: String
    var waybillNumber: String
    /**
     * The initializer sets the field without calling the setter; -1 matches no status case, so
     * iconRes stays 0 until a real status is set.
     */
    @Status var status = -1
        set(status) {
            field = status
            // Setting SUCCESS or FAILED stamps the current time, while NO_UPLOAD and UPLOADING
            // clear it, so a constructor that restores a saved time must assign timestamp after
            // status.
            if (status == STATUS_SUCCESS || status == STATUS_FAILED) applyStatusIcon(status, System.currentTimeMillis())
            else applyStatusIcon(status, 0)
        }

    var uploadState = -1
    /**
     * Adapter position from the last bind, or -1 before any bind and after removal.
     */
    var position = -1
    var timestamp: Long = 0
    var detail: String
    var lastPushedAmount = 0
    var iconRes = 0
        private set


    /**
     * Assigning status through the setter stamps the current time; the timestamp assignment and
     * the second applyStatusIcon then put the source's time back. Position is not copied and stays
     * -1.
     */
    constructor(item: LabelItem) {
        val status = item.status;
        labelId = item.labelId;
        waybillNumber = item.waybillNumber;
        this.status = status;
        timestamp = item.timestamp;
        detail = item.detail;
        lastPushedAmount = item.lastPushedAmount;
        applyStatusIcon(status, item.timestamp);
        postRefresh();
    }

    /**
     * A null id or setting gives empty strings rather than failing.
     */
    constructor(label: Label) {
        val setting = label.setting;
        labelId = label.id ?: ""
        waybillNumber = setting?.description ?: ""
        status = STATUS_NO_UPLOAD
        timestamp = 0
        detail = if (setting != null) setting.uuid.toString() else ""
        lastPushedAmount = -1
        applyStatusIcon(status, 0)
        postRefresh()
    }

    constructor(record: UploadRecordData) {
        val gson = Gson()
        val intro = gson.fromJson(record.uploadIntro, UploadIntro::class.java) as UploadIntro
        // This local detail shadows the property, which is why the assignment below uses
        // this.detail.
        val detail: UploadRecordDetail = gson.fromJson(record.uploadRecordJson, UploadRecordDetail::class.java) as UploadRecordDetail
        labelId = intro.labelId ?: ""
        waybillNumber = intro.waybillNumber ?: ""
        // A stored UPLOADING status loads as FAILED, with the stored time restored below; a null
        // timestamp becomes 0.
        status = if (intro.status == STATUS_UPLOADING) STATUS_FAILED else intro.status
        timestamp = intro.timestamp ?: 0
        lastPushedAmount = detail.amount
        this.detail = detail.detail
        applyStatusIcon(status, intro.timestamp ?: 0)
        postRefresh()
        Logger.debug("upload labelId= $labelId,lastPushedAmount= $lastPushedAmount")
    }

    /**
     * Any status outside the four cases leaves iconRes and timestamp unchanged.
     */
    private fun applyStatusIcon(@Status newStatus: Int, timestamp: Long) {
        when (newStatus) {
            STATUS_NO_UPLOAD -> {
                iconRes = R.drawable.ic_warning
                this.timestamp = 0 // should not show
            }
            STATUS_UPLOADING -> {
                iconRes = 0 // should not show
                this.timestamp = 0 // should not show
            }
            STATUS_FAILED -> {
                iconRes = R.drawable.ic_error
                this.timestamp = timestamp
            }
            STATUS_SUCCESS -> {
                iconRes = R.drawable.ic_success
                this.timestamp = timestamp
            }
        }
    }

    private fun postRefresh() {
        // postValue delivers the item to observers on the main thread even though this runs on the
        // network executor.
        AppExecutors.instance.networkIO.execute(Runnable { postValue(this@LabelItem) })
    }

    fun areItemsTheSame(other: LabelItem): Boolean {
        return true
    }

    fun areContentsTheSame(other: LabelItem): Boolean {
        // Contents compare by labelId, status and date, so a status or date change counts as
        // different.
        return labelId == other.labelId && status == other.status && timestamp == other.timestamp
    }

    /**
     * Resets a matching label to the not-uploaded state in place, and unlike the constructors it
     * posts nothing. A different id only logs an error.
     */
    fun rebuild(label: Label) {
        if (label.id != labelId) {
            Logger.error("rebuild failed, label.getId() != labelId")
            return
        }
        val setting = label.setting
        waybillNumber = setting?.description ?: ""
        status = STATUS_NO_UPLOAD
        timestamp = 0
        detail = if (setting != null) setting.uuid.toString() else ""
        lastPushedAmount = 0
        applyStatusIcon(status, 0)
    }

    /**
     * Inverse of the record constructor, keyed by labelId; a saved UPLOADING status comes back as
     * FAILED.
     */
    fun toRecord(): UploadRecordData {
        val intro = UploadIntro()
        val detail = UploadRecordDetail()
        intro.timestamp = timestamp
        intro.status = status
        intro.waybillNumber = waybillNumber
        intro.labelId = labelId
        detail.detail = this.detail
        detail.amount = lastPushedAmount
        val gson = Gson()
        return UploadRecordData(labelId, gson.toJson(intro), gson.toJson(detail))
    }

    override fun isSameItem(other: LabelItem): Boolean {
        return areItemsTheSame(other);
    }

    override fun isSameContent(other: LabelItem): Boolean {
        return areContentsTheSame(other);
    }

    /**
     * The copy is a snapshot, so later in-place changes to this item show up as content
     * differences against it.
     */
    override fun cloneForDiff(): LabelItem {
        return LabelItem(this);
    }
}
