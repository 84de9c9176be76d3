/*
 * Phone login with a one-time code. On every edit of the number, the code button and the login
 * button follow whether the number is valid. Tapping the code button starts a 60-second countdown
 * and then asks the presenter to send a code. The timer field is non-null while a countdown runs:
 * the text watcher reads it to keep the code button locked, onFinish clears it and re-enables the
 * button, and onDestroyView cancels it. The hint text carries a tappable, colored agreement link
 * that opens WebCommonActivity with the path extra "agreement".
 */
package com.draletro.yunchu.fragment

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.draletro.yunchu.R
import com.draletro.yunchu.activity.WebCommonActivity
import com.draletro.yunchu.mvp.impl.BaseFragment
import com.draletro.yunchu.presenter.LoginPhonePresenter
import com.draletro.yunchu.utils.isPhoneNumber

class LoginPhoneFragment : BaseFragment<LoginPhonePresenter>() {
    /**
     * Null when no countdown is running; the watcher enables the code button only in that state.
     */
    private var timer: CountDownTimer? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_login_phone, container, false)

    /**
     * initView runs before initListener, so the code button starts disabled and only the watcher
     * or a finished countdown turns it on.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        initData()
        initListener()
    }

    private fun initView() {
        requireView().findViewById<TextView>(R.id.tvGetVerificationCode).isEnabled = false
        val spannableStringBuilder = SpannableStringBuilder()
        spannableStringBuilder.append("温馨提示：未注册账号的手机号，登录时将自动注册，且代表您已同意《用户协议与隐私权政策》")
        // Offsets 31 to 43 cover the last 12 characters of the 43-character hint, from 《 to 》, so
        // only the agreement title is tappable; any change to the text means recounting them.
        spannableStringBuilder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(context, WebCommonActivity::class.java)
                intent.putExtra("path","agreement")
                startActivity(intent)
            }
        }, 31, 43, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        requireView().findViewById<TextView>(R.id.tvHint).text = spannableStringBuilder

        // The color goes on the same range after the first setText, and the text is set again
        // below so the view gets the builder holding both spans; LinkMovementMethod makes the
        // clickable span react to taps.
        spannableStringBuilder.setSpan(
            ForegroundColorSpan(Color.parseColor("#f33000")),
            31, 43, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        requireView().findViewById<TextView>(R.id.tvHint).movementMethod = LinkMovementMethod.getInstance()
        requireView().findViewById<TextView>(R.id.tvHint).text = spannableStringBuilder
    }

    private fun initData() {

    }

    private fun initListener() {
        requireView().findViewById<EditText>(R.id.etPhoneNumber)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {

                }

                override fun afterTextChanged(s: Editable?) {
                    val phoneNumber = s.toString()
                    // Recomputed on every edit, so a number that becomes invalid disables both
                    // buttons again; the code button stays locked while a countdown runs.
                    requireView().findViewById<TextView>(R.id.tvGetVerificationCode).isEnabled =
                        phoneNumber.isPhoneNumber() && timer == null
                    requireView().findViewById<MaterialButton>(R.id.btnLogin).isEnabled =
                        phoneNumber.isPhoneNumber()
                }
            })

        // The countdown starts before the request, so the button is disabled and timer is set
        // whatever the presenter call does; the number sent is whatever the field holds at the
        // tap.
        requireView().findViewById<TextView>(R.id.tvGetVerificationCode).setOnClickListener {
            startCountDownTimer()
            presenter.getCkVerificationCodeCheck(
                requireView().findViewById<EditText>(R.id.etPhoneNumber).text.toString()
            )
        }

        // The code field is not checked here, so an empty code reaches the presenter as an empty
        // string.
        requireView().findViewById<MaterialButton>(R.id.btnLogin).setOnClickListener {
            val phoneNumber =
                requireView().findViewById<EditText>(R.id.etPhoneNumber).text.toString()
            val verificationCode =
                requireView().findViewById<EditText>(R.id.etVerificationCode).text.toString()
            presenter.login(phoneNumber, verificationCode)
        }
    }

    private fun startCountDownTimer() {
        requireView().findViewById<TextView>(R.id.tvGetVerificationCode).isEnabled = false
        // 60000 ms in 1000 ms steps. A tick with 42500 ms left shows "42s", because the integer
        // division drops the fraction.
        timer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                requireView().findViewById<TextView>(R.id.tvGetVerificationCode).text =
                    "${millisUntilFinished / 1000}s"
            }

            // timer is cleared before the button is re-enabled, so a later edit of a valid number
            // keeps the button enabled instead of locking it again.
            override fun onFinish() {
                timer = null
                requireView().findViewById<TextView>(R.id.tvGetVerificationCode).text =
                    activity!!.resources.getText(R.string.tv_get_verification_code_user_fragment)
                requireView().findViewById<TextView>(R.id.tvGetVerificationCode).isEnabled = true
            }

        }.start()
    }

    override fun onDestroyView() {
        // Stops further ticks once the fragment's view is destroyed.
        timer?.cancel()
        // With the field cleared, the watcher treats the code button as free if the view is built
        // again.
        timer = null
        super.onDestroyView()
    }
}
