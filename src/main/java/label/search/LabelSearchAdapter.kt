/*
 * Lists label search results and, on a row tap, fetches that label's intro, points the returned
 * path at the configured host, downloads the JSON and hands the stream to JsonDownloadObserver,
 * which saves it through writeStreamToFile. The tapped row's ViewHolder travels through the whole
 * chain so its progress bar can be shown, advanced and hidden. Work off the main thread reaches
 * the UI through the main-thread executor. A missing id, a missing path or a failed request shows
 * a server-error toast.
 */
package label.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.label.util.DateUtils
import app.util2.Logger
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import app.label.util.ToastUtil
import com.quadaria.nfctemp.R
import com.quadaria.nfctemp.platform.Host
import com.quadaria.nfctemp.platform.PlatformPublicClient
import com.quadaria.nfctemp.platform.search.LabelSearchBean
import com.quadaria.nfctemp.platform.search.LabelSearchBean.LabelIntroBean
import com.quadaria.nfctemp.platform.search.PullLabelBean
import app.executor.AppExecutors
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import okhttp3.ResponseBody
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.Date

class LabelSearchAdapter : RecyclerView.Adapter<LabelSearchAdapter.ViewHolder>() {

  /**
   * Backing list for the rows, replaced wholesale by setLabelSearchResults.
   */
  private val labelSearchResults = ArrayList<LabelIntroBean>()

  fun setLabelSearchResults(infoList: List<LabelIntroBean>) {
    // Clearing first makes the call a replace rather than an append; notifyDataSetChanged then
    // redraws every row.
    labelSearchResults.clear()
    labelSearchResults.addAll(infoList)
    notifyDataSetChanged()
  }

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    holder.bindData(labelSearchResults[position])
    holder.itemView.setOnClickListener {
      // Progress is shown before any request starts; the failure paths below hide it again.
      showDownloadProgress(holder)
      val bean = labelSearchResults[position]
      fetchLabelIntro(bean, holder)
    }
  }

  override fun onCreateViewHolder(paret: ViewGroup, viewType: Int): ViewHolder {
    val view = LayoutInflater.from(paret.context).inflate(R.layout.adapter_label_could_search, paret, false)
    return ViewHolder(view)
  }

  override fun getItemCount(): Int  = labelSearchResults.size

  private fun showDownloadProgress(holder: ViewHolder) {
    holder.setProgressVisible(true)
  }

  /**
   * Posted to the main thread so it can be called from any thread.
   */
  private fun showServerError() {
    AppExecutors.instance.mainThread.execute {
      ToastUtil.showToast("服务器内部错误")
    }
  }

  /**
   * This chain only subscribes on Schedulers.io (no observeOn main), and
   * JsonDownloadObserver consumes the stream by writing it to a file.
   */
  private fun downloadLabelJson(url: String, bean: LabelSearchBean.LabelIntroBean, holder: ViewHolder) {
    PlatformPublicClient.searchLabelService.downloadData(url)
        .subscribeOn(Schedulers.io())
        .map { bodyStream(it) }
        .subscribe(JsonDownloadObserver(bean, this, holder))
  }

  /**
   * Closing the returned stream, as JsonDownloadObserver does with use, releases the response
   * body.
   */
  private fun bodyStream(body: ResponseBody): InputStream = body.byteStream()

  private fun fetchLabelIntro(bean: LabelSearchBean.LabelIntroBean, holder: ViewHolder) {
    try {
      val labelId = bean.labelId
      val confId = bean.confId
      // pullLabelIntro needs both ids, so either being null ends the tap with the error toast.
      if(labelId==null || confId==null) {
        showServerError()
        return
      }
      // Results are delivered on the main thread, so the callbacks below touch the holder
      // directly; the download they start runs on io.
      PlatformPublicClient.searchLabelService.pullLabelIntro(labelId, confId)
          .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
          .subscribe(object: Observer<PullLabelBean> {
            override fun onComplete() { }
            override fun onError(e: Throwable) {
              e.printStackTrace()
              holder.setProgressVisible(false)
              showServerError()
            }
            override fun onNext(t: PullLabelBean) {
              handlePullResult(t)
            }
            private fun handlePullResult(pullBean: PullLabelBean) {
              val path = pullBean.data?.path
              if(path == null){
                holder.setProgressVisible(false)
                showServerError()
              } else {
                // Point the returned download path at the configured host
                val url = path.replace("https://cloud.vendor.example", Host.host)
                downloadLabelJson(url, bean, holder)
              }
            }
            override fun onSubscribe(d: Disposable) { }
          })
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  /**
   * Copies the stream into file in 1024-byte chunks and returns true only after reaching end of
   * stream and flushing; any I/O error returns false. Progress is reported against the count
   * available() gave at the start, so 512 of 2048 bytes sets the bar to 25.
   */
  fun writeStreamToFile(file: File, inputStream: InputStream, holder: ViewHolder): Boolean {
    var outputStream: FileOutputStream? = null
    try {
      outputStream = FileOutputStream(file)
      var writeAmount = 0
      // available() counts only bytes readable without blocking, so size is an estimate of the
      // total; at 0 the bar is never updated.
      val size = inputStream.available()
      val buf = ByteArray(1024)
      Logger.debug("json available= ${inputStream.available()}")
      do {
        val read = inputStream.read(buf)
        // A read of -1 marks end of stream and ends the loop; a read of 0 writes nothing.
        if(read >= 0) outputStream.write(buf, 0, read)
        Logger.debug("write amount= $read")
        if(read>0) writeAmount += read
        // This method runs on the caller's thread, so the progress bar is set from the main
        // thread.
        AppExecutors.instance.mainThread.execute {
          if(size > 0) holder.progressBar.progress = writeAmount * 100 / size
        }
      } while (read >= 0)
      outputStream.flush()
      return true
    } catch (e: FileNotFoundException) {
      e.printStackTrace()
    } catch (e: IOException) {
      e.printStackTrace()
    } finally {
      // Runs on both the success and failure paths; a failed close is only logged and leaves the
      // returned value unchanged.
      try {
        outputStream?.close()
      } catch (e: IOException) {
        e.printStackTrace()
      }
    }
    return false
  }

  /**
   * Holds one row's views; progressBar is public because writeStreamToFile sets its progress
   * directly.
   */
  class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val labelIdView = itemView.findViewById<TextView>(R.id.tvLabelId)
    private val labelNameView = itemView.findViewById<TextView>(R.id.tvLabelName)
    private val waybillNumView = itemView.findViewById<TextView>(R.id.tvWaybillNum)
    private val configDateView = itemView.findViewById<TextView>(R.id.tvConfigDate)
    private val recordTimeView = itemView.findViewById<TextView>(R.id.tvLabelRecordTime)
    private val statusImage = itemView.findViewById<ImageView>(R.id.ivIsTmRhOver)
    val progressBar: ProgressBar = itemView.findViewById(R.id.pgDownload)

    fun bindData(info: LabelIntroBean) {
      itemView.resources.apply {
        labelIdView.text = "${getString(R.string.search_label_label_id)}${info.labelId ?: ""}"
        labelNameView.text = "${getString(R.string.search_label_label_name)}${info.labelNikeName ?: ""}"
        waybillNumView.text = "${getString(R.string.search_label_waybill_num)}${info.barCode ?: ""}"
        // createTime and endDate are converted with toLong and passed to Date as epoch
        // milliseconds; a null gives an empty suffix after the label text.
        configDateView.text = "${getString(R.string.search_label_create_time)}${(info.createTime?.toLong())?.let { DateUtils.formatDateTime(Date(it)) } ?: ""}"
        recordTimeView.text = "${getString(R.string.search_label_last_record_time)}${(info.endDate?.toLong())?.let { DateUtils.formatDateTime(Date(it)) } ?: ""}"
        // Only isover equal to 1 shows the abnormal icon; any other value shows the normal one.
        statusImage.setImageResource(if(info.isover ==1) R.drawable.temp_abnormal else R.drawable.temp_normal)
      }
    }
    fun setProgressVisible(show: Boolean) {
      progressBar.visibility = if(show) View.VISIBLE else View.GONE
    }

  }

}
