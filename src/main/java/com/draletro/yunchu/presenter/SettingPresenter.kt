/*
 * Checks the server for a newer app version from the settings screen and, if the user confirms in
 * a dialog, downloads it with AllenVersionChecker. checkUpdate shows a loading state for the
 * length of the request and hands the offered AppApk to update. onDestroy cancels any running
 * download.
 */
package com.draletro.yunchu.presenter

import com.allenliu.versionchecklib.v2.AllenVersionChecker
import com.allenliu.versionchecklib.v2.builder.UIData
import com.draletro.yunchu.AppContext
import com.draletro.yunchu.activity.SettingActivity
import com.draletro.yunchu.http.Api
import com.draletro.yunchu.http.applySchedulers
import com.draletro.yunchu.http.subscribeBy
import com.draletro.yunchu.http.entity.AppApk
import com.draletro.yunchu.mvp.impl.BasePresenter
import com.draletro.yunchu.utils.AppUtils
import com.draletro.yunchu.utils.toast
import com.draletro.yunchu.view.UpdateDialog
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

class SettingPresenter : BasePresenter<SettingActivity>() {

    /**
     * 检查版本更新
     */
    fun checkUpdate() {
        Api.checkAppUpdate()
            .compose(applySchedulers())
            .doOnSubscribe { view.showLoading() }
            .doFinally { view.hideLoading() }
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view)))
            .subscribeBy {
                if (it.opFlag) {
                    it.data?.run {
                        // Compares the versions as numbers. With newAPKCode "12" and an installed
                        // version code of 11, the dialog appears. An equal or lower code, or null
                        // data, shows the "already the latest version" toast instead.
                        if (this.newAPKCode.toLong() > AppUtils.getAppVersionCode(AppContext)) {
                            val dialog = UpdateDialog(view)
                            dialog.setVersion(newAPKCode)
                            dialog.setContent(newAPKContent)
                            // The button closes over this AppApk, so the download uses the same
                            // URL and content text the dialog was built from.
                            dialog.setOnClickButtonListener {
                                update(this)
                                dialog.dismiss()
                            }
                            dialog.show()
                        } else {
                            view.toast("已是最新版本")
                        }
                    } ?: view.toast("已是最新版本")
                } else {
                    view.toast("检查更新失败")
                }
            }
    }

    private fun update(data: AppApk) {
        // Direct download skips the library's own confirmation prompt, and forced re-download
        // fetches the file again even if an earlier copy exists.
        AllenVersionChecker
            .getInstance()
            .downloadOnly(
                UIData.create()
                    .setTitle("自动更新")
                    .setContent(data.newAPKContent)
                    .setDownloadUrl(data.newAPKURL)
            )
            .setDirectDownload(true)
            .setForceRedownload(true)
            .executeMission(view)
    }

    override fun onDestroy() {
        // Cancels all download missions before the base teardown, so none keeps running after the
        // settings screen is destroyed.
        AllenVersionChecker.getInstance().cancelAllMission()
        super.onDestroy()
    }
}
