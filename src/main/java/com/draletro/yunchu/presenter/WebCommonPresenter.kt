/*
 * Checks the server for a newer APK build and, if one exists, offers it in a dialog whose button
 * starts a download. checkUpdate shows a loading indicator while the request runs and binds the
 * subscription to the view's lifecycle through AutoDispose. The dialog's button passes the
 * response to update, which runs a download mission against the same view. onDestroy cancels any
 * pending download missions before the base teardown runs.
 */
package com.draletro.yunchu.presenter

import com.allenliu.versionchecklib.v2.AllenVersionChecker
import com.allenliu.versionchecklib.v2.builder.UIData
import com.draletro.yunchu.AppContext
import com.draletro.yunchu.activity.WebCommonActivity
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

class WebCommonPresenter:BasePresenter<WebCommonActivity>() {

    fun checkUpdate(){
        Api.checkAppUpdate()
                .compose(applySchedulers())
                .doOnSubscribe { view.showLoading() }
                .doFinally { view.hideLoading() }
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view)))
                .subscribeBy { resp ->
                    if (resp.opFlag){
                        val data = resp.data
                        if (data!=null){
                            // The server's newAPKCode is widened to Long and compared with the
                            // installed version code: server 12 against installed 11 shows the
                            // dialog, while 11 or lower shows the up-to-date toast.
                            if (data.newAPKCode.toLong()>AppUtils.getAppVersionCode(AppContext)){
                                val updateDialog = UpdateDialog(view)
                                updateDialog.setVersion(data.newAPKCode)
                                updateDialog.setContent(data.newAPKContent)
                                updateDialog.setOnClickButtonListener { update(data); updateDialog.dismiss() }
                                updateDialog.show()
                            }else{
                                view.toast("已是最新版本")
                            }
                        }else{
                            // A missing data payload is treated the same as having no newer
                            // version.
                            view.toast("已是最新版本")
                        }
                    }else{
                        // A false opFlag means the server reported failure, which is distinct from
                        // there being no update.
                        view.toast("检查更新失败")
                    }
                }
    }

    private fun update(data: AppApk){
        // This is a download-only mission with direct-download and force-redownload set on the
        // builder, executed with the activity as context.
        AllenVersionChecker.getInstance().downloadOnly(UIData.create().apply {
            title = "自动更新"
            content = data.newAPKContent
            downloadUrl = data.newAPKURL
        }).setDirectDownload(true)
                .setForceRedownload(true)
                        .executeMission(view)
    }

    override fun onDestroy() {
        // Missions are cancelled first so that no download keeps running against a view that is
        // being destroyed.
        AllenVersionChecker.getInstance().cancelAllMission()
        super.onDestroy()
    }
}
