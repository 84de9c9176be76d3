/*
 * Sets the first password for the phone number passed in the `phoneNumber` extra, then logs in.
 * The login button checks that both fields match and that the password is 6 to 20 characters long.
 * It then hands the password to the presenter, which already holds the number.
 */
package com.draletro.yunchu.activity

import android.os.Bundle
import com.draletro.yunchu.R
import com.draletro.yunchu.mvp.impl.BaseActivity
import com.draletro.yunchu.presenter.SetPasswordPresenter
import com.draletro.yunchu.utils.toast
import kotlinx.android.synthetic.main.activity_set_password.*

class SetPasswordActivity : BaseActivity<SetPasswordPresenter>() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_password)

        initData()
        initView()

        initListener()
    }

    private fun initData() {
        // The `!!` makes the extra a precondition: starting this screen without `phoneNumber`
        // throws in `onCreate`.
        presenter.phoneNumber = intent.getStringExtra("phoneNumber")!!
    }

    private fun initView() {
        topBar.setTitle("设置密码")
        topBar.addLeftImageButton(R.drawable.ic_back, 999).setOnClickListener {
            finish()
        }
    }

    private fun initListener() {
        btnLogin.setOnClickListener {
            val password = etPassword.text.toString()
            val repeatPassword = etRepeatPassword.text.toString()
            // For example, "abc123" typed twice passes. "abc12" or two different entries show the
            // shared error string.
            if (repeatPassword.isEmpty() || password != repeatPassword || password.length !in 6..20) {
                toast(resources.getString(R.string.btn_login_check_toast_password_activity))
                return@setOnClickListener
            }

            presenter.login(password)
        }
    }


}
