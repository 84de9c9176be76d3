/*
 * Password reset screen in which the user requests a code for a valid phone number, which is
 * passed to presenter.checkHasPhonenumber, and then submits the phone number, code and a new
 * password. Before resetPassword is called, the submission is checked against the phone number,
 * code and registration flag held by the presenter. startCountDownTimer locks the code button for
 * 60 seconds, and onDestroy cancels any running countdown.
 */
package com.draletro.yunchu.activity

import android.os.Bundle
import android.os.CountDownTimer

import com.draletro.yunchu.R
import com.draletro.yunchu.mvp.impl.BaseActivity
import com.draletro.yunchu.presenter.ResetLoginPasswordPresenter
import com.draletro.yunchu.utils.isPhoneNumber
import com.draletro.yunchu.utils.toast

import kotlinx.android.synthetic.main.activity_reset_password.*

class ResetLoginPasswordActivity: BaseActivity<ResetLoginPasswordPresenter>() {
    // Kept as a field so onDestroy can cancel a countdown that is still running.
    private var timer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reset_password)
        initData()
        initView()
        initListener()
    }

    private fun initListener() {
        btnGetVerificationCode.setOnClickListener {
            btnGetVerificationCodeClicked()
        }

        btnEnter.setOnClickListener {
            val newPsw = etNewPassword.text.toString()
            val phoneNumber = etPhoneNumber.text.toString()
            val verificationCode = etVerificationCode.text.toString()

            // Both the code and the phone number must equal the values the presenter holds, so
            // changing the phone number after requesting a code fails this check.
            if(verificationCode.isNotEmpty() && verificationCode == presenter.verificationCode && phoneNumber == presenter.phoneNumber && phoneNumber.isPhoneNumber()){
                if(presenter.isUserRegister){
                    // The range is inclusive: 6 and 20 characters pass, while 5 or 21 are
                    // rejected.
                    if(newPsw.length in 6..20){
                        presenter.resetPassword(phoneNumber, newPsw)
                    }else{
                        toast("密码长度错误")
                    }
                }else{
                    toast("该手机号尚未注册，无法重置密码")
                }

            }else{
                toast("手机号或验证码输入错误，请重新输入")
            }
        }
    }

    private fun btnGetVerificationCodeClicked() {
        val phoneNumber = etPhoneNumber.text.toString()
        if(phoneNumber.isPhoneNumber()){
            presenter.checkHasPhonenumber(phoneNumber)
        }else{
            toast("请输入正确手机号")
        }
    }

    private fun initData() {
    }

    private fun initView() {
        topBar.setTitle("重置密码")
        //设置返回按钮,id为999
        topBar.addLeftImageButton(R.drawable.ic_back,999).setOnClickListener {
            finish()
        }


    }

    //启动倒计时
    fun startCountDownTimer(){
        btnGetVerificationCode.isEnabled = false
        // 60 000 ms in total with a tick every 1 000 ms; the button is re-enabled only in
        // onFinish.
        timer = object : CountDownTimer(60000,1000){
            override fun onFinish() {
                btnGetVerificationCode.setText(resources.getText(R.string.tv_get_verification_code_user_fragment))
                btnGetVerificationCode.isEnabled = true
            }

            override fun onTick(millisUntilFinished: Long) {
                // Integer division drops the fraction, for example 45 300 ms left shows "45s".
                btnGetVerificationCode.setText((millisUntilFinished/1000).toString() +"s")
            }
        }
        timer?.start()
    }

    override fun onDestroy() {
        // Stops onTick and onFinish from touching the button after the activity is destroyed.
        timer?.cancel()
        super.onDestroy()
    }
}
