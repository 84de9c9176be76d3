/*
 * Inflates the password login layout and, after the activity is created, attaches two click
 * handlers. The forgot-password text starts ResetPasswordActivity. The login button reads both
 * fields at the moment of the tap and passes them to presenter.login.
 */
package com.draletro.yunchu.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.draletro.yunchu.R
import com.draletro.yunchu.activity.ResetPasswordActivity
import com.draletro.yunchu.mvp.impl.BaseFragment
import com.draletro.yunchu.presenter.LoginPasswordPresenter
import com.draletro.yunchu.utils.toast

/**
 * Parent password login, with the link to the password reset screen. It only checks that both
 * fields are filled and leaves everything else to the presenter.
 */
class LoginPasswordFragment : BaseFragment<LoginPasswordPresenter>() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_login_password, container, false)

    /**
     * initData and initView are empty, so only initListener does work here, and it relies on the
     * view inflated in onCreateView.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initData()
        initView()
        initListener()
    }

    private fun initView() {

    }

    private fun initData() {

    }

    private fun initListener() {
        requireView().findViewById<TextView>(R.id.tvForgetPassword).setOnClickListener {
            startActivity(Intent(context, ResetPasswordActivity::class.java))
        }
        requireView().findViewById<MaterialButton>(R.id.btnLogin).setOnClickListener {
            val phoneNumber = requireView().findViewById<EditText>(R.id.etPhoneNumber).text.toString()
            val password = requireView().findViewById<EditText>(R.id.etPassword).text.toString()

            // Nothing is trimmed, so a field holding only spaces counts as filled, and the phone
            // number's format is not checked here.
            if (phoneNumber.isNotEmpty() && password.isNotEmpty()) {
                presenter.login(phoneNumber,password)
            } else {
                // When activity is null, both the message lookup and the toast are skipped, so a
                // detached fragment shows nothing.
                activity?.toast(activity?.resources?.getString(R.string.toast_check_login_password_fragment) ?: "")
            }
        }
    }

}
