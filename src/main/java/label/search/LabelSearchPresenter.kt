/*
 * Serves the label search screen: it loads locally stored labels through LabelDriver, searches the
 * platform by label id, and forwards each outcome to the attached view. The view lives in a
 * nullable field set by attachView and cleared by detachView. Every callback reaches the view
 * through a safe call, so these callbacks can run with no view attached. Platform requests run on
 * io and deliver on the main thread.
 */
package label.search

import app.label.core.LabelDriver
import app.util2.Logger
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import com.google.gson.Gson
import com.quadaria.label.driver.label.Label
import com.quadaria.label.driver.label.LabelManager
import com.quadaria.nfctemp.feature.search.CloudContract
import com.quadaria.nfctemp.platform.PlatformPublicClient
import com.quadaria.nfctemp.platform.search.LabelSearchBean
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class LabelSearchPresenter :
  CloudContract.Presenter {

  /**
   * The private setter means only attachView and detachView change the view.
   */
  var view: CloudContract.View?= null
    private set

  override fun searchLocalLabels(labelId: String) {
    Logger.debug("searchLocal")
    LabelDriver.labelManager.loadLabels(object:
      LabelManager.LoadLabelsCallback {
      override fun onError() {
        view?.showEmpty()
      }
      override fun onLoaded(labels: List<Label>) {
        Logger.debug("onLoadLabels view==null is ${view == null}")
        view?.displayLocalLabels(labels)
      }
    })
  }

  override fun detachView() {
    // Clears the view, so results that arrive after detachView and before attachView are discarded.
    view = null
  }

  override fun searchPlatformLabels(labelId: String) {
    Logger.debug("searchCloudLabel= $labelId")
    PlatformPublicClient.searchLabelService
        .searchLabelId(labelId)
        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(object: Observer<LabelSearchBean> {
          override fun onComplete() { }
          // A transport failure shows a network error, while a bad status in handleSearchResult
          // shows the empty state.
          override fun onError(e: Throwable) {
            e.printStackTrace()
            view?.showNetworkError()
          }
          override fun onNext(t: LabelSearchBean) {
            handleSearchResult(t)
          }
          override fun onSubscribe(d: Disposable) { }
        })
  }

  private fun handleSearchResult(result: LabelSearchBean) {
    // A search counts as found only when status is 0 and data is non-null. Any other status shows
    // the empty state even when data is present.
    if(result.status == 0 && result.data != null) {
      view?.showPlatformLabels(result)
      Logger.debug(Gson().toJson(result))
    } else {
      view?.showEmpty()
    }
  }

  override fun attachView(view: CloudContract.View) {
    this.view = view
  }

}
