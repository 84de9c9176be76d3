/*
 * Lets a user who signed in through WeChat bind a phone number. Its flow matches the teacher page
 * and uses the same layout: the WeChat openid, unionid and name come from intent extras.
 * Requesting an SMS code starts a 60-second countdown and calls the presenter. Binding is allowed
 * only when the typed code and number equal the presenter's verificationCode and phoneNumber. The
 * timer field links startCountDownTimer to onDestroy.
 */
package com.draletro.yunchu.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.CountDownTimer
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.google.android.material.button.MaterialButton
import com.draletro.yunchu.R
import com.draletro.yunchu.mvp.impl.BaseActivity
import com.draletro.yunchu.presenter.WeChatBindPhonePresenter
import com.draletro.yunchu.utils.isPhoneNumber
import com.qmuiteam.qmui.widget.QMUITopBar

/**
 * 微信登录绑定手机页面
 */
class WeChatBindPhoneActivity : BaseActivity<WeChatBindPhonePresenter>() {

    /**
     * Only the latest countdown is kept; onDestroy cancels whichever one is stored here.
     */
    private var timer: CountDownTimer? = null
    private lateinit var name: String
    private lateinit var openid: String
    private lateinit var unionid: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_we_chat_bind_phone)
        // Must precede initListener in effect, since the bind handler passes these lateinit fields
        // to the presenter.
        initData()
        initView()
        initListener()
    }

    private fun initListener() {
        findViewById<MaterialButton>(R.id.btnBindPhoneNumber).setOnClickListener {
            val phoneNumber = findViewById<EditText>(R.id.etPhoneNumber).text.toString()
            val verificationCode = findViewById<EditText>(R.id.etVerificationCode).text.toString()
            if (phoneNumber.isPhoneNumber()) {
                // An empty code is rejected even if the presenter's stored code is empty too; the
                // number must also equal the one the code was requested for.
                if (verificationCode.isNotEmpty() && verificationCode == presenter.verificationCode && phoneNumber == presenter.phoneNumber) {
                    presenter.bindPhoneNumber(phoneNumber, name, openid, unionid)
                } else {
                    Toast.makeText(this, "短信验证码错误，请重新输入", Toast.LENGTH_SHORT).show()
                }
            } else {
                Toast.makeText(this, "手机号输入错误，请重新输入", Toast.LENGTH_SHORT).show()
            }
        }

        // 获取短信验证码
        findViewById<TextView>(R.id.tvGetVerificationCode).setOnClickListener {
            // An empty field gets its own message; any other number rejected by isPhoneNumber gets
            // the format-error toast.
            if (findViewById<EditText>(R.id.etPhoneNumber).text.toString().isEmpty())
                Toast.makeText(this, "手机号不能为空，请重新输入", Toast.LENGTH_SHORT).show()
            else if (!findViewById<EditText>(R.id.etPhoneNumber).text.toString().isPhoneNumber())
                Toast.makeText(this, "手机号输入错误，请重新输入", Toast.LENGTH_SHORT).show()
            else {
                // Starting the countdown first disables the text at once, so repeated taps cannot
                // send duplicate requests during the 60 seconds.
                startCountDownTimer()
                presenter.getCkVerificationCodeCheck(findViewById<EditText>(R.id.etPhoneNumber).text.toString())
            }
        }
    }

    private fun initView() {
        findViewById<QMUITopBar>(R.id.topBar).apply {
            setTitle("绑定手机")
            addLeftImageButton(R.drawable.ic_back, 999).apply {
                setOnClickListener {
                    finish()
                }
            }
        }
    }

    private fun initData() {
        // Each !! throws if the extra is missing, so the caller must supply openid, unionid and
        // name.
        openid = intent.getStringExtra("openid")!!
        unionid = intent.getStringExtra("unionid")!!
        name = intent.getStringExtra("name")!!
    }

    /**
     * 开启倒计时
     */
    private fun startCountDownTimer() {
        findViewById<TextView>(R.id.tvGetVerificationCode).apply {
            isEnabled = false
            timer = object : CountDownTimer(60000, 1000) {
                @SuppressLint("SetTextI18n")
                override fun onTick(millisUntilFinished: Long) {
                    // Integer division truncates: 15,900 ms remaining displays "15s".
                    text = "${millisUntilFinished / 1000}s"
                }

                override fun onFinish() {
                    // Puts back the original label text and re-enables the text for another
                    // request.
                    text = resources.getText(R.string.tv_get_verification_code_user_fragment)
                    isEnabled = true
                }
            }.start()
        }
    }

    /**
     * 销毁定时器
     */
    override fun onDestroy() {
        // Cancelling keeps the finished activity's view from being updated by later ticks; nothing
        // happens if no timer was started.
        timer?.cancel()
        super.onDestroy()
    }

}
