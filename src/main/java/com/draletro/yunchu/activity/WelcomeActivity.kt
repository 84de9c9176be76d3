/*
 * Runs the splash screen: it plays an animated drawable, asks the presenter for a welcome ad, and
 * after a fixed 4 s delay either leaves or shows the ad. A changed app version code forces logout
 * and cache clearing before leaving. Otherwise an ad path beginning with http is loaded over the
 * splash, and only once it is displayed does a countdown start; its end, or a tap on the skip
 * area, leaves the screen. Every plain exit goes through startNextActivity, which picks the home,
 * teacher or login screen from the stored login state and type, while goToAdsPage opens that
 * screen plus an ad page.
 */
package com.draletro.yunchu.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.view.View
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.draletro.yunchu.AppContext
import com.bumptech.glide.Glide
import com.draletro.yunchu.R
import com.draletro.yunchu.localstorage.Setting
import com.draletro.yunchu.localstorage.UserInfoStorage
import com.draletro.yunchu.mvp.impl.BaseActivity
import com.draletro.yunchu.presenter.WelcomePresenter
import com.draletro.yunchu.utils.AppUtils
import com.draletro.yunchu.utils.DataCleanManager
import com.draletro.yunchu.utils.SPUtils
import kotlinx.android.synthetic.main.activity_main.*

class WelcomeActivity : BaseActivity<WelcomePresenter>() {

    // Set only once the ad image has loaded, so it stays null when no ad is shown; the skip click
    // and onDestroy use ?. for that reason.
    private var timer: CountDownTimer? = null
    // When true, startCountDownTimer skips the countdown and leaves at once.
    private var stateError = false
    // Created on the main thread, so the delayed step runs on the UI thread and may touch views
    // and start activities directly.
    private val handler = Handler()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        initData()
        initView()
        initListener()
    }

    private fun initData() {
        // Requested before the delayed step is queued; that step reads presenter.adPath and the
        // other ad fields as they stand when it fires.
        presenter.getWelcomeAdPic()


    }

    private fun initView() {
        Glide.with(this)
            .load(R.drawable.welcome_gif)
            .into(bgImg)

        // Runs once, 4000 ms after onCreate, whatever the ad request has done by then.
        handler.postDelayed({

            // A new app version clears the login state and caches before moving on
            if (AppUtils.getAppVersionCode(AppContext) != Setting.oldVersionCode) {
                UserInfoStorage.userLogout()
                SPUtils.clearCustomJsonString()
                DataCleanManager.clearAllCache(this)
                startNextActivity()
            } else {

                // Any adPath not starting with http skips the ad and leaves at once.
                if (presenter.adPath.startsWith("http")) {
                    val adPath = presenter.adPath
                    // The current splash drawable is the placeholder, so the splash stays on
                    // screen until the ad bitmap replaces it.
                    Glide.with(this).asBitmap().centerCrop()
                        .load(adPath)
                        .placeholder(bgImg.drawable)
                        .listener(object : RequestListener<Bitmap> {
                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Bitmap>?,
                                isFirstResource: Boolean
                            ): Boolean {
                                // A failed ad load is not retried; the screen moves on straight
                                // away, and returning false leaves Glide's own failure handling
                                // for the target in place.
                                e?.printStackTrace()
                                startNextActivity()
                                return false
                            }

                            override fun onResourceReady(
                                resource: Bitmap,
                                model: Any?,
                                target: Target<Bitmap>?,
                                dataSource: DataSource?,
                                isFirstResource: Boolean
                            ): Boolean {
                                // The countdown and the tap-to-open handler are armed only after
                                // the ad is actually shown, so the ad's display time starts when
                                // it appears.
                                startCountDownTimer()
                                bgImg.setOnClickListener { goToAdsPage() }
                                return false
                            }
                        }).into(bgImg)
                } else {
                    startNextActivity()
                }
            }

        }, 4000)


    }

    private fun initListener() {
        llCountDown.setOnClickListener {
            // Cancelled first so onFinish cannot start a second navigation after this one.
            timer?.cancel()
            startNextActivity()
            finish()
        }
    }

    @SuppressLint("CheckResult")
    public fun startCountDownTimer() {

        if (stateError) {
            startNextActivity()
            return
        }

        // presenter.imageTimeEnd is the duration in milliseconds, ticking every 1000 ms. The
        // seconds shown are truncated, so 5000 first shows 4, not 5.

        //倒计时启动
        timer = object : CountDownTimer(presenter.imageTimeEnd, 1000) {

            // Each tick makes the skip area visible, so it stays hidden until the first tick,
            // which CountDownTimer delivers right after start.
            override fun onTick(millisUntilFinished: Long) {
                llCountDown.setVisibility(View.VISIBLE)
                tvCountDown.setText((millisUntilFinished / 1000).toString())
                println(tvCountDown.text )
            }

            override fun onFinish() {
                startNextActivity()
                finish()
            }

        }
        timer!!.start()
    }

    public fun startNextActivity() {

        var intent: Intent
        // Not logged in goes to login; logged in with type "1" goes to the teacher screen; any
        // other type goes to home.
        if (UserInfoStorage.isLogin()) {
            if (UserInfoStorage.type != "1") {
                intent = Intent(this, HomeActivity::class.java)
            } else {
                intent = Intent(this, TeacherMainActivity::class.java)
            }
        } else {
            intent = Intent(this, LoginActivity::class.java)
        }
        startActivity(intent)
        // Finishing removes the splash from the back stack, so back from the next screen does not
        // return here.
        finish()


    }

    override fun onDestroy() {
        // Cancel the timer and the pending 4 s step so neither can start an activity after this
        // screen is destroyed.
        timer?.cancel()
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }


    // Opens the ad target chosen by presenter.isForward: "1" a web page built from adId, "2"
    // visitUrl in the common web page, "3" visitUrl in AdActivity but only when it begins with
    // http. Each branch first starts the same home, teacher or login screen as startNextActivity,
    // then the ad page on top, so backing out of the ad lands on that screen. Any other value, or
    // "3" with a non-http URL, returns without leaving and the countdown keeps running.
    public fun goToAdsPage() {
        val isForward: String = presenter.isForward
        if (isForward == "1") {
            if (UserInfoStorage.isLogin()) {
                if (UserInfoStorage.type != "1") {
                    startActivity(Intent(this, HomeActivity::class.java))
                } else {
                    startActivity(Intent(this, TeacherMainActivity::class.java))
                }
            } else {
                startActivity(Intent(AppContext, LoginActivity::class.java))
            }


            val adPageIntent = Intent(AppContext, WebCommonActivity::class.java)
            adPageIntent.putExtra("path", "ad?id=" + presenter.adId)
            startActivity(adPageIntent)
        } else if (isForward == "3" && presenter.visitUrl.startsWith("http")) {
            if (UserInfoStorage.isLogin()) {
                if (UserInfoStorage.type != "1") {
                    startActivity(Intent(this, HomeActivity::class.java))
                } else {
                    startActivity(Intent(this, TeacherMainActivity::class.java))
                }
            } else {
                startActivity(Intent(AppContext, LoginActivity::class.java))
            }


            val adPageIntent = Intent(AppContext, AdActivity::class.java)
            adPageIntent.putExtra("path", presenter.visitUrl)
            startActivity(adPageIntent)
        } else if (isForward == "2") {
            if (UserInfoStorage.isLogin()) {
                if (UserInfoStorage.type != "1") {
                    startActivity(Intent(this, HomeActivity::class.java))
                } else {
                    startActivity(Intent(this, TeacherMainActivity::class.java))
                }
            } else {
                startActivity(Intent(AppContext, LoginActivity::class.java))
            }


            val adPageIntent = Intent(AppContext, WebCommonActivity::class.java)
            adPageIntent.putExtra("path", presenter.visitUrl)
            startActivity(adPageIntent)
        } else {
            return
        }
        // Reached only after an ad page has been started.
        finish()


    }


}
