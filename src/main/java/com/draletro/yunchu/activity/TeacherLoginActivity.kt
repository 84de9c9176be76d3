/*
 * Shows the teacher login screen, with two login fragments in a ViewPager2 and a MagicIndicator
 * tab strip kept in step with the pager through a page change callback. onCreate registers the
 * activity with EventBus, shows a welcome dialog when the stored version code differs from the
 * installed one, then builds the pager and indicator and wires the listeners. WeChat login results
 * arrive as WXPayEvent on the main thread and are handed to the presenter. onDestroy removes the
 * page callback and the EventBus registration that onCreate and initListener set up. A second back
 * press within two seconds sends the app to the home screen.
 */
package com.draletro.yunchu.activity

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.widget.LinearLayout
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback

import com.draletro.yunchu.AppContext
import com.draletro.yunchu.R
import com.draletro.yunchu.adapter.MyFragmentPagerAdapter
import com.draletro.yunchu.fragment.TeacherLoginPasswordFragment
import com.draletro.yunchu.fragment.TeacherLoginPhoneFragment
import com.draletro.yunchu.http.entity.WXPayEvent
import com.draletro.yunchu.localstorage.Setting
import com.draletro.yunchu.mvp.impl.BaseActivity
import com.draletro.yunchu.presenter.TeacherLoginPresenter
import com.draletro.yunchu.utils.AppUtils
import com.draletro.yunchu.view.DialogInterface
import com.draletro.yunchu.view.WelcomeDialog

import kotlinx.android.synthetic.main.activity_login_teacher.*

import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * 描述		教师端登录Activity实现类
 */
class TeacherLoginActivity : BaseActivity<TeacherLoginPresenter>(), DialogInterface {
    /**
     * Time of the last back press, read by onKeyDown; starting at 0 makes the first press always
     * show the toast.
     */
    private var exitTime: Long = 0
    /**
     * Assigned in initListener and read in onDestroy, so initListener must have run before
     * onDestroy or the lateinit read throws.
     */
    lateinit var onPageChangeCallback: OnPageChangeCallback
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(wxPayEvent: WXPayEvent) {
        // Only result code 201 is handled and all other codes are ignored; JSONObject throws
        // JSONException if resultMsg is not valid JSON, and nothing here catches it.
        if (wxPayEvent.result == 201) {
            val params = JSONObject(wxPayEvent.resultMsg)
            val nickName = params.optString("nickname")
            val openId = params.optString("openid")
            val unionId = params.optString("unionid")
            // optString returns an empty string for a missing key, so a missing openid ends in the
            // failure toast, while an empty nickname or unionid is still passed on.
            if (openId.isNotEmpty()) {
                presenter.tLoginByWeChat(nickName, openId, unionId)
            } else {
                Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun initView() {
        val list = createFragmentList()
        // The list order fixes the page indices, phone login at 0 and password login at 1.
        viewpager.adapter = MyFragmentPagerAdapter(this, list)
        initIndicator()
    }

    /**
     * 初始化指示器
     */
    private fun initIndicator() {
        // The order must match createFragmentList, because each title's index is used as the pager
        // page.
        val titleArray = arrayOf("快捷免密登录", "账号密码登录")
        CommonNavigator(this).run {
            adapter = object : CommonNavigatorAdapter() {
                override fun getCount(): Int {
                    return titleArray.size
                }

                override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                    val titleView = ColorTransitionPagerTitleView(context)
                    titleView.run {
                        text = titleArray[index]
                        textSize = 14f
                        normalColor = resources.getColor(R.color.text_gray)
                        selectedColor = resources.getColor(R.color.colorPrimary)
                        // Clicking a title changes the pager page, and the pager callback then
                        // moves the indicator.
                        setOnClickListener { viewpager.currentItem = index }
                    }
                    return titleView
                }

                override fun getIndicator(context: Context?): IPagerIndicator {
                    val indicator = LinePagerIndicator(context)
                    indicator.setColors(resources.getColor(R.color.colorPrimary))
                    return indicator
                }
            }
            magicIndicator.navigator = this
            // Inside run titleContainer is the CommonNavigator's own. It is read only after the
            // navigator is set on magicIndicator.
            titleContainer.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
            // Insets each divider by 15dp at both ends.
            titleContainer.dividerPadding = UIUtil.dip2px(this@TeacherLoginActivity, 15.0)
            // A ColorDrawable with no colour set draws nothing, so this divider only adds a blank
            // 50dp gap between the two titles.
            titleContainer.dividerDrawable = object : ColorDrawable() {
                override fun getIntrinsicWidth(): Int {
                    return UIUtil.dip2px(this@TeacherLoginActivity, 50.0)
                }
            }
        }
    }

    private fun initData() {
        // The codes differ on first install or after an upgrade, which shows the dialog; this
        // activity gets the dialog's confirm and cancel callbacks.
        if (AppUtils.getAppVersionCode(AppContext) != Setting.oldVersionCode) {
            WelcomeDialog.setDialogInterface(this)
            WelcomeDialog.showDialog(this)
        }
    }

    private fun initListener() {
        // Passes every ViewPager2 scroll event on to magicIndicator; without this the tab strip
        // would not follow swipes.
        onPageChangeCallback = object : OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                magicIndicator.onPageScrollStateChanged(state)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                magicIndicator.onPageSelected(position)
            }
        }
        viewpager.registerOnPageChangeCallback(onPageChangeCallback)
        btnWxLogin.setOnClickListener { presenter.wxLogin() }
        btnSwitch.setOnClickListener {
            startActivity(Intent(this, LoginActivity::class.java))
            // Finishing here means back from LoginActivity does not return to this screen.
            finish()
        }
    }

    /**
     * 创建FragmentList
     */
    private fun createFragmentList(): List<Fragment> {
        val list: MutableList<Fragment> = ArrayList()
        list.add(TeacherLoginPhoneFragment())
        list.add(TeacherLoginPasswordFragment())
        return list
    }

    override fun onDestroy() {
        viewpager.unregisterOnPageChangeCallback(onPageChangeCallback)
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_DOWN) {
            // With a first press at t, a press at t+1500 gives 1500, which is not over 2000, so it
            // goes home; a press at t+2500 shows the toast again and resets exitTime.
            if (System.currentTimeMillis() - exitTime > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show()
                exitTime = System.currentTimeMillis()
            } else {
                // Starting the home intent puts the app in the background instead of finishing
                // this activity.
                val intent = Intent(Intent.ACTION_MAIN)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                intent.addCategory(Intent.CATEGORY_HOME)
                startActivity(intent)
            }
            // Every back key-down is consumed, so the default back handling never finishes the
            // activity.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_teacher)
        // Registered before the welcome dialog and views are set up; onEvent receives WXPayEvent
        // from here on.
        EventBus.getDefault().register(this)
        this.initData()
        this.initView()
        this.initListener()
    }

    override fun dialogCancel(position: Int, type: String?, otherMessage: String?) {
        // Closes the screen without saving the version code, so the welcome dialog shows again on
        // the next launch.
        finish()
    }

    override fun dialogConfirm(alertDialog: AlertDialog?, position: Int, type: String?, otherMessage: String?) {
        // Once saved, the dialog is not shown again until the installed version code changes.
        Setting.oldVersionCode = AppUtils.getAppVersionCode(AppContext)
        presenter.uploadVersionCode()
        alertDialog?.dismiss()
    }
}
