/*
 * Keeps a bottom navigation bar and the window's status bar in step with the page a ViewPager2
 * shows. On each selection it checks the matching menu item, sets a per-page status bar colour
 * with light or dark icons, and, when the stored parentid equals a fixed value, offers a dialog
 * whose confirm action logs out and opens the login screen.
 */
package com.draletro.yunchu.adapter

import android.content.Intent
import android.graphics.Color
import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.draletro.yunchu.activity.LoginActivity
import com.draletro.yunchu.localstorage.UserInfoStorage
import com.draletro.yunchu.utils.SPUtils
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

class MyPageChangeCallback(
    private val bottomNavigationView: BottomNavigationView,
    private val activity: FragmentActivity
) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        // position indexes the menu directly, so the menu items must be in page order and at least
        // as many as the pages, or getItem throws.
        bottomNavigationView.menu.getItem(position).isChecked = true
        Log.d("Pageeradpter", "onPageSelected: $position")

        // Light mode (dark icons) goes with the pale colours of pages 0 to 2, dark mode with the
        // strong colours of pages 3 and 4; any other position keeps the previous colour.
        when (position) {
            0, 1 -> {
                activity.window.statusBarColor = Color.parseColor("#ffffff")
                QMUIStatusBarHelper.setStatusBarLightMode(activity)
            }
            2 -> {
                activity.window.statusBarColor = Color.parseColor("#a2f1ee")
                QMUIStatusBarHelper.setStatusBarLightMode(activity)
            }
            3 -> {
                activity.window.statusBarColor = Color.parseColor("#55B2E2")
                QMUIStatusBarHelper.setStatusBarDarkMode(activity)
            }
            4 -> {
                activity.window.statusBarColor = Color.parseColor("#f1404b")


                QMUIStatusBarHelper.setStatusBarDarkMode(activity)

            }
        }
        // Checked on every page change, so the dialog appears again each time the user switches
        // pages while parentid still matches.
        if (UserInfoStorage.parentid == "01234567890123456789012345678901") {
            QMUIDialog.MessageDialogBuilder(activity)
                .setTitle("提示")
                .setMessage("您暂未绑定真实用户，不能使用系统功能，是否立即绑定真实信息?")
                .addAction(
                    "暂不绑定"
                ) { dialog, index ->
                    dialog.dismiss()
                }
                .addAction(
                    0, "立即绑定", QMUIDialogAction.ACTION_PROP_NEGATIVE
                ) { dialog, index ->
                    dialog.dismiss()
                    UserInfoStorage.userLogout()
                    SPUtils.clearCustomJsonString()
                    val intent = Intent(activity, LoginActivity::class.java)
                    // Stored login data is cleared first; NEW_TASK with CLEAR_TASK then removes
                    // every existing activity so the login screen is the only one left.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    activity.startActivity(intent)
                }
                .create().show()
        }

    }
}
