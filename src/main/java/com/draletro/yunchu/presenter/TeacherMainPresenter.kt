/*
 * Checks the server for a newer app build and downloads it on request. checkUpdate compares the
 * server's newAPKCode with the installed version code. Only a strictly greater code shows
 * UpdateDialog, whose button passes the release to update for download through
 * AllenVersionChecker. onDestroy cancels that checker's downloads before the base cleanup.
 */
package com.draletro.yunchu.presenter

import com.allenliu.versionchecklib.v2.AllenVersionChecker
import com.allenliu.versionchecklib.v2.builder.UIData
import com.draletro.yunchu.AppContext
import com.draletro.yunchu.activity.TeacherMainActivity
import com.draletro.yunchu.http.Api
import com.draletro.yunchu.http.applySchedulers
import com.draletro.yunchu.http.entity.AppApk
import com.draletro.yunchu.http.subscribeBy
import com.draletro.yunchu.mvp.impl.BasePresenter
import com.draletro.yunchu.utils.AppUtils
import com.draletro.yunchu.utils.toast
import com.draletro.yunchu.view.UpdateDialog
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

class TeacherMainPresenter : BasePresenter<TeacherMainActivity>() {
    fun checkUpdate() {
        Api.checkAppUpdate()
                .compose(applySchedulers())
                .doOnSubscribe { view.showLoading() }
                .doFinally { view.hideLoading() }
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view)))
                .subscribeBy(onNext = {
                    if (it.opFlag) {
                        // Missing data and a version that is not newer both end in the same
                        // "latest version" toast.
                        if (it.data == null) {
                            view.toast("已是最新版本")
                        } else {
                            // A non-null local copy is captured by the dialog's click listener.
                            val data = it.data!!
                            // The code is compared as a number. For example, server "12" against
                            // installed 11 opens the dialog, while 12 against 12 shows the toast.
                            if (data.newAPKCode.toLong() > AppUtils.getAppVersionCode(AppContext)) {
                                val dialog = UpdateDialog(view)
                                dialog.setVersion(data.newAPKCode)
                                dialog.setContent(data.newAPKContent)
                                // The button starts the download and then closes the dialog.
                                dialog.setOnClickButtonListener {
                                    update(data)
                                    dialog.dismiss()
                                }
                                dialog.show()
                            } else {
                                view.toast("已是最新版本")
                            }
                        }
                    } else {
                        // opFlag false shows only a generic failure toast.
                        view.toast("检查更新失败")
                    }
                })
    }

    private fun update(data: AppApk) {
        // setDirectDownload skips the library's own prompt, since UpdateDialog has already asked.
        // setForceRedownload fetches the file again even if a copy exists.
        AllenVersionChecker.getInstance().downloadOnly(
                UIData.create().apply {
                    setTitle("自动更新")
                    setContent(data.newAPKContent)
                    setDownloadUrl(data.newAPKURL)
                }
        ).setDirectDownload(true)
                .setForceRedownload(true)
                .executeMission(view)
    }

    override fun onDestroy() {
        // Cancels downloads on the shared checker instance, so leaving the main screen stops any
        // update in progress.
        AllenVersionChecker.getInstance().cancelAllMission()
        super.onDestroy()
    }
}
