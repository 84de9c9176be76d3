/*
 * Runs the home screen's network checks: each request goes through applySchedulers, is bound by
 * AutoDispose to the view's lifecycle, and calls back into the view only when the response's
 * opFlag is set. checkUpdate compares the server's version code with the installed one and offers
 * a dialog whose button starts the download in update, and onDestroy cancels version-checker
 * missions still pending.
 */
package com.draletro.yunchu.presenter

import com.allenliu.versionchecklib.v2.AllenVersionChecker
import com.allenliu.versionchecklib.v2.builder.UIData
import com.draletro.yunchu.AppContext
import com.draletro.yunchu.activity.HomeActivity
import com.draletro.yunchu.http.Api
import com.draletro.yunchu.http.applySchedulers
import com.draletro.yunchu.http.entity.AppApk
import com.draletro.yunchu.http.subscribeBy
import com.draletro.yunchu.localstorage.UserInfoStorage
import com.draletro.yunchu.mvp.impl.BasePresenter
import com.draletro.yunchu.utils.AppUtils
import com.draletro.yunchu.view.UpdateDialog
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

class HomePresenter : BasePresenter<HomeActivity>() {
    override fun onDestroy() {
        // Cancels missions started by update before the base teardown.
        AllenVersionChecker.getInstance().cancelAllMission();
        super.onDestroy()
    }

    private fun update(data: AppApk) {
        // Downloads the apk at the server-given URL with the server's description as content,
        // passing the view as the mission's context.
        AllenVersionChecker
            .getInstance()
            .downloadOnly(
                UIData.create()
                    .setTitle("自动更新")
                    .setContent(data.newAPKContent)
                    .setDownloadUrl(data.newAPKURL)
            )
            .setDirectDownload(true)
            .setForceUpdateListener {

            }
            .setForceRedownload(true)
            .executeMission(view)
    }

    fun checkStudent() {
        // Shows the bind-student view only when the call succeeded and returned no data; a failed
        // call or any returned data leaves the screen unchanged.
        Api.checkParentStudent(UserInfoStorage.parentid)
            .compose(applySchedulers())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view)))
            .subscribeBy { resp ->
                if (resp.opFlag && resp.data == null) {
                    view.showBindStudentView()
                }
            }
    }

    fun checkUpdate() {
        Api.checkAppUpdate()
            .compose(applySchedulers())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view)))
            .subscribeBy { resp ->
                if (resp.opFlag && resp.data != null) {
                    val appApk = resp.data
                    // Example: server code 12 against installed 11 shows the dialog, while a
                    // server code of 11 or lower shows nothing.
                    if (appApk!!.newAPKCode.toLong() > AppUtils.getAppVersionCode(AppContext)) {
                        val dialog = UpdateDialog(view)
                        dialog.setVersion(appApk.newAPKCode)
                        dialog.setContent(appApk.newAPKContent)
                        // The button starts the download first, then closes the dialog.
                        dialog.setOnClickButtonListener {
                            update(appApk)
                            dialog.dismiss()
                        }

                        dialog.show()
                    }
                }
            }
    }

    fun getStrongReminderNoticeList() {
        // Forwards the notice list only when the call succeeded and the list is non-empty.
        Api.getStrongReminderNoticeList(UserInfoStorage.parentid)
            .compose(applySchedulers())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view)))
            .subscribeBy { resp ->
                if (resp.opFlag && !resp.data.isEmpty()) {
                    view.turnToStrongNoticeList(resp.data)
                }
            }
    }
}
