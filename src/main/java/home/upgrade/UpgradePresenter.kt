/*
 * Checks a remote upgrade endpoint and tells the view to offer an upgrade, show an up-to-date tip
 * or report a network error. checkUpgrade shows a checking dialog, runs the request on the IO
 * scheduler and replaces the download path prefix with Host.host. Back on the main thread it
 * compares the response's apk info with the installed package version. Subscriptions pile up in a
 * lazily created CompositeDisposable, and detachView only clears the view. openUrl passes a URL to
 * the upgrade service through Navigator.
 */
package home.upgrade

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import app.util2.Logger
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import app.util.Navigator
import com.quadaria.nfctemp.feature.home.us.UpgradeContract
import com.quadaria.nfctemp.main.CurApp
import com.quadaria.nfctemp.platform.Host
import com.quadaria.nfctemp.platform.PlatformUserClient
import com.quadaria.nfctemp.platform.upgrade.UpgradeInfoBean
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class UpgradePresenter : UpgradeContract.Presenter {
    private val context: Context = CurApp.context

    private var view: UpgradeContract.View? = null
    private var disposables: CompositeDisposable? = null

    /**
     * True only when the installed package info and the server apk info are both present and
     * either the version names differ or the installed code is lower. Example: installed
     * "1.2.0"/12 against server "1.2.0"/13 gives true, and a server "1.1.0"/10 also gives true
     * because the names differ.
     */
    private fun isUpgradeAvailable(bean: UpgradeInfoBean?): Boolean {
        val packageInfo = appPackageInfo

        var appVersionCode: Long? = null
        var appVersionName: String? = null
        var baseApkInfo: UpgradeInfoBean.DataBean.ApkInfoBean? = bean?.data?.apkInfo

        if (packageInfo != null) {
            appVersionName = packageInfo.versionName
            // longVersionCode exists from API 28; older releases read the int versionCode instead.
            appVersionCode = if (Build.VERSION.SDK_INT >= 28) {
                packageInfo.longVersionCode
            } else {
                packageInfo.versionCode.toLong()
            }
        }

        return appVersionCode != null && appVersionName != null && baseApkInfo != null &&
                (appVersionName != baseApkInfo.versionName || appVersionCode < baseApkInfo.versionCode)
    }

    /**
     * Null when the package manager cannot find this app's own package, which makes
     * isUpgradeAvailable return false.
     */
    private val appPackageInfo: PackageInfo?
        get() {
            val packageManager = context.packageManager
            var packageInfo: PackageInfo? = null
            try {
                packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                //don't process
            }
            return packageInfo
        }

    fun openUrl(url: String) {
        Navigator.startUpgradeService(context, url)
    }

    override fun attachView(view: UpgradeContract.View) {
        this.view = view
    }

    override fun detachView() {
        view = null
    }

    /**
     * Created on the first subscription; nothing in this class disposes or clears it.
     */
    private fun addDisposable(disposable: Disposable) {
        if (disposables == null) {
            disposables = CompositeDisposable()
        }
        disposables!!.add(disposable)
    }

    fun checkUpgrade() {
        view?.showCheckingDialog()
        val disposable = PlatformUserClient.upgradeService.checkUpgrade()
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ upgradeInfoBean ->
                // 替换为 Host 的域名
                val realUrl = upgradeInfoBean?.data?.path
                    ?.replace("https://download.example", Host.host)

                // A missing path leaves realUrl null, so even an available upgrade falls back to
                // the latest-version tip.
                if (isUpgradeAvailable(upgradeInfoBean) && realUrl != null) {
                    view?.showUpgradeDialog(realUrl)
                } else {
                    view?.showLatestVersionTip()
                }
                Logger.info("checkVersion")
            }, {
                // Every error from the request is shown to the user as a network error.
                view?.showNetworkError()
            })
        addDisposable(disposable)
    }
}
