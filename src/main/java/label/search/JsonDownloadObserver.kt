/*
 * Takes the downloaded label JSON stream and saves it, via the adapter's writeStreamToFile, to a
 * file in the shared JSON directory named from the label and configuration ids, then opens the
 * cloud statistics screen on that file. On error the row's progress bar is hidden from the main
 * thread, since these callbacks run on the download thread.
 */
package label.search

import app.util.FileShareHelper
import app.util.Navigator
import app.executor.AppExecutors
import app.label.util.FileUtils
import app.util2.Logger
import com.quadaria.nfctemp.platform.search.LabelSearchBean
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.io.InputStream

class JsonDownloadObserver(
  private val bean: LabelSearchBean.LabelIntroBean,
  private val adapter: LabelSearchAdapter,
  private val holder: LabelSearchAdapter.ViewHolder) : Observer<InputStream> {
  override fun onComplete() {

  }
  override fun onSubscribe(d: Disposable) {

  }
  override fun onNext(t: InputStream) {
    // use closes the stream once the write finishes or throws.
    t.use { handleJsonStream(it) }
  }
  override fun onError(e: Throwable) {
    e.printStackTrace()
    AppExecutors.instance.mainThread.execute { holder.setProgressVisible(false) }
  }
  private fun handleJsonStream(inputStream: InputStream) {
    // The two ids are joined with no separator: labelId 12 and confId 3 give "123.json".
    val fileName = bean.labelId.toString() + bean.confId + ".json"
    val dir = FileShareHelper.shareJsonDir
    val file = FileUtils.getOrCreateFile(dir, fileName)
    val saved = adapter.writeStreamToFile(file, inputStream, holder)
    Logger.debug("json file size= ${file.length()}, file path=${file.path}")
    // A download that failed part-way opens nothing, as onError does.
    if (saved) Navigator.startCloudStatisticsActivity(file.path)
    else AppExecutors.instance.mainThread.execute { holder.setProgressVisible(false) }
  }

}
