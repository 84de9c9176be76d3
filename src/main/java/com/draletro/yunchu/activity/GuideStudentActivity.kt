/*
 * Offers two actions. Adding a student opens WebCommonActivity on a relative student_add route
 * built from the stored parentid and closes this screen. Logging out clears stored user data and
 * the custom JSON settings, then starts LoginActivity in a fresh task. initView and initData are
 * empty, so all behaviour lives in initListener.
 */
package com.draletro.yunchu.activity

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.draletro.yunchu.R
import com.draletro.yunchu.localstorage.UserInfoStorage
import com.draletro.yunchu.mvp.impl.BaseActivity
import com.draletro.yunchu.presenter.GuideStudentPresenter
import com.draletro.yunchu.utils.SPUtils

class GuideStudentActivity : BaseActivity<GuideStudentPresenter>() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_student_guide)

        initData()

        initView()

        initListener()
    }

    private fun initListener() {
        findViewById<MaterialButton>(R.id.btnAdd).setOnClickListener {
            // The path is a relative route rather than a full URL, with parentid read from
            // UserInfoStorage when the button is tapped.
            startActivity(Intent(this,WebCommonActivity::class.java)
                .putExtra("path","student_add?parentid=${UserInfoStorage.parentid}&fals=9"))
            finish()
        }

        findViewById<TextView>(R.id.btnLogout).setOnClickListener {
            UserInfoStorage.userLogout()
            SPUtils.clearCustomJsonString()
            val intent = Intent(this, LoginActivity::class.java)
            // NEW_TASK together with CLEAR_TASK removes every activity in the task, so Back cannot
            // return here after logout.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
        }
    }

    private fun initView() {

    }

    private fun initData() {

    }
}
