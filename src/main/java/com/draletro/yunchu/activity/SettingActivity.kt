/*
 * Settings screen built as one QMUI group list section of six items, each with its own click
 * action. Clearing the cache and checking for updates stay on this screen. The pay-password and
 * policy items open `WebCommonActivity` with a `path` extra, and the change-password item opens
 * `ResetLoginPasswordActivity`. Logout asks for confirmation, clears the stored user state, and
 * restarts at `LoginActivity` in a fresh task.
 */
package com.draletro.yunchu.activity

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.draletro.yunchu.R
import com.draletro.yunchu.localstorage.UserInfoStorage
import com.draletro.yunchu.mvp.impl.BaseActivity
import com.draletro.yunchu.presenter.SettingPresenter
import com.draletro.yunchu.utils.AppUtils
import com.draletro.yunchu.utils.DataCleanManager
import com.draletro.yunchu.utils.SPUtils
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView
import kotlinx.android.synthetic.main.activity_setting.*

class SettingActivity : BaseActivity<SettingPresenter>() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        initData()
        initView()
        initListener()
    }

    private fun initListener() {

    }

    private fun initView() {
        initTopBar()
        initGroupListView()
    }

    private fun initGroupListView() {

        // The arguments are: no icon, a title, no detail text, horizontal layout and no accessory.
        // The other items below use the same form.
        val itemClearCache =
            groupListView.createItemView(null, "清除缓存", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE )
        val itemCheckUpdate =
            groupListView.createItemView(null, "检查更新", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE )
        // The detail text shows the installed version name next to the update item.
        itemCheckUpdate.detailText = AppUtils.getAppVersionName(this)

        val itemPayPassword =
            groupListView.createItemView(null, "支付密码", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE )

        val itemUserPolicyAndPrivacy =
            groupListView.createItemView(null, "用户协议和隐私政策", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE )

        val itemChangePassword =
            groupListView.createItemView(null, "修改密码", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE )

        val itemLogout =
            groupListView.createItemView(null, "退出登录", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE )


        // Items appear in the order they are added here. `addTo` attaches the finished section to
        // `groupListView`.
        QMUIGroupListView.newSection(this)
            .addItemView(itemClearCache) {
                DataCleanManager.clearAllCache(this)
                // The success toast is shown right after `clearAllCache` returns, whatever that
                // call did.
                Toast.makeText(this, "清除成功", Toast.LENGTH_SHORT).show()
            }
            .addItemView(itemCheckUpdate) {
                presenter.checkUpdate()
            }
            .addItemView(itemPayPassword) {
                val intent = Intent(this, WebCommonActivity::class.java)
                // `WebCommonActivity` picks its page from the `path` extra.
                intent.putExtra("path", "password_change")
                startActivity(intent)
            }
            .addItemView(itemUserPolicyAndPrivacy) {
                val intent = Intent(this, WebCommonActivity::class.java)
                intent.putExtra("path", "agreement")
                startActivity(intent)
            }
            .addItemView(itemChangePassword) {
                startActivity(Intent(this, ResetLoginPasswordActivity::class.java))
            }
            .addItemView(itemLogout) {
                // Cancel only dismisses the dialog. Only the confirm action changes any state.
                QMUIDialog.MessageDialogBuilder(this)
                    .setTitle("退出登录")
                    .setMessage("确定要退出登录吗")
                    .addAction(
                        "取消"
                    ) { dialog, _ -> dialog.dismiss() }
                    .addAction(
                        0,
                        "确定",
                        QMUIDialogAction.ACTION_PROP_NEGATIVE
                    ) { dialog, _ ->
                        dialog.dismiss()
                        // The user record and cached JSON are cleared before `LoginActivity`
                        // starts, so the login screen sees a logged-out state.
                        UserInfoStorage.userLogout()
                        SPUtils.clearCustomJsonString()
                        val intent = Intent(this, LoginActivity::class.java)
                        // `CLEAR_TASK` with `NEW_TASK` removes this activity and the rest of the
                        // back stack, so Back cannot return to logged-in screens.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        startActivity(intent)
                    }
                    .create()
                    .show()

            }
            .addTo(groupListView)
    }

    private fun initTopBar() {
        topBar.setTitle(resources.getString(R.string.title_setting_activity))
        // The back button is added with id 999 and closes only this screen.
        topBar.addLeftImageButton(R.drawable.ic_back, 999)
            .setOnClickListener {
                finish()
            }
    }

    private fun initData() {
    }


}
