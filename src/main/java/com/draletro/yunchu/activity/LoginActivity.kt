/*
 * Login screen with two swipeable login pages (phone-based and password-based) under a tab
 * indicator, plus buttons for the presenter's wxLogin, tourist login and a switch to
 * TeacherLoginActivity. onCreate registers with EventBus and then runs initData, initView and
 * initListener in that order. onDestroy undoes both the EventBus registration and the pager
 * callback. A login result posted as a WXPayEvent is parsed in onEvent and handed to
 * presenter.loginByWeChat. When the app version code changes, a WelcomeDialog is shown, and its
 * confirm and cancel callbacks come back through the DialogInterface methods here; the back key is
 * intercepted to require a double press.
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
import androidx.viewpager2.widget.ViewPager2

import com.draletro.yunchu.AppContext
import com.draletro.yunchu.R
import com.draletro.yunchu.adapter.MyFragmentPagerAdapter
import com.draletro.yunchu.fragment.LoginPasswordFragment
import com.draletro.yunchu.fragment.LoginPhoneFragment
import com.draletro.yunchu.http.entity.WXPayEvent
import com.draletro.yunchu.localstorage.Setting
import com.draletro.yunchu.mvp.impl.BaseActivity
import com.draletro.yunchu.presenter.LoginPresenter
import com.draletro.yunchu.utils.AppUtils
import com.draletro.yunchu.view.DialogInterface
import com.draletro.yunchu.view.WelcomeDialog

import kotlinx.android.synthetic.main.activity_login.*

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

class LoginActivity : BaseActivity<LoginPresenter>(),DialogInterface {

    /**
     * Created in initListener and unregistered in onDestroy, so onDestroy relies on initListener
     * having run during onCreate.
     */
    lateinit var onPageChangeCallback: ViewPager2.OnPageChangeCallback
    /**
     * Time in ms of the last back press that showed the exit hint; starting at 0 means the first
     * press always shows the hint.
     */
    private var exitTime: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // Registered before the init steps so onEvent receives posts for the whole life of the
        // activity; paired with unregister in onDestroy.
        EventBus.getDefault().register(this)
        initData()
        initView()
        initListener()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(wxPayEvent: WXPayEvent) {
        // Only result code 201 is handled; any other result is ignored without feedback.
        if(wxPayEvent.result == 201){//微信登录成功
            // resultMsg must be JSON text, otherwise JSONObject throws JSONException. optString
            // yields an empty string for a missing key, so only a non-empty openid reaches the
            // presenter, while nickname and unionid may still be empty.
            val response = JSONObject(wxPayEvent.resultMsg)
            val userNickname = response.optString("nickname")
            val userOpenId = response.optString("openid")
            val userUnionId = response.optString("unionid")
            if(userOpenId.isNotEmpty()){
                presenter.loginByWeChat(userNickname,userOpenId,userUnionId)
            }else{
                Toast.makeText(this,"登录失败", Toast.LENGTH_SHORT).show()
            }

        }
    }

    private fun initView() {
        val fragmentList = createFragmentList()
        // Page order must match the titles array in initIndicator: index 0 is LoginPhoneFragment
        // and index 1 is LoginPasswordFragment.
        viewpager.adapter = MyFragmentPagerAdapter(this, fragmentList)//初始化ViewPager

        initIndicator()//初始化Indicator
    }

    private fun initIndicator() {
        val titles = arrayOf("快捷免密登录","账号密码登录")
        val commonNavigator = CommonNavigator(this)
        commonNavigator.adapter = object :CommonNavigatorAdapter(){
            override fun getCount(): Int {
                return titles.size
            }

            override fun getTitleView(
                context: Context?,
                index: Int
            ): IPagerTitleView {
                val simplePagerTitleView = ColorTransitionPagerTitleView(context)
                simplePagerTitleView.text = titles[index]
                simplePagerTitleView.textSize = 14f
                simplePagerTitleView.normalColor = resources.getColor(R.color.text_gray)
                simplePagerTitleView.selectedColor = resources.getColor(R.color.colorPrimary)
                // Tapping a title moves the pager, and the pager callback registered in
                // initListener then moves the indicator to match.
                simplePagerTitleView.setOnClickListener {
                    viewpager.currentItem = index
                }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context?): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.setColors(resources.getColor(R.color.colorPrimary))
                return indicator
            }
        }
        magicIndicator.navigator = commonNavigator

        val titleContainer = commonNavigator.titleContainer // must after setNavigator
        titleContainer.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        titleContainer.dividerPadding = UIUtil.dip2px(this, 15.0)
        // A drawable reporting a 50dp intrinsic width becomes a 50dp gap between the two titles,
        // inset vertically by the 15dp dividerPadding.
        titleContainer.dividerDrawable = object : ColorDrawable() {
            override fun getIntrinsicWidth(): Int {
                return UIUtil.dip2px(this@LoginActivity, 50.0)
            }
        }

    }

    private fun initData() {
        // The dialog appears whenever the installed version code differs from the stored one;
        // dialogConfirm stores the new code, so it shows once per version change.
        if (AppUtils.getAppVersionCode(AppContext) != Setting.oldVersionCode){
            WelcomeDialog.setDialogInterface(this)
            WelcomeDialog.showDialog(this)
        }
    }

    private fun initListener() {

        // Forwards every pager scroll, scroll-state and selection event to magicIndicator, which
        // is how the indicator follows swipes as well as title taps.
        onPageChangeCallback = object :ViewPager2.OnPageChangeCallback(){
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                magicIndicator.onPageScrollStateChanged(state)
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                magicIndicator.onPageSelected(position)
            }
        }
        viewpager.registerOnPageChangeCallback(onPageChangeCallback)//给ViewPager添加"切换页面"监听

        btnWxLogin.setOnClickListener {
            presenter.wxLogin()
        }

        btnSwitch.setOnClickListener {
            // Replaces this screen with TeacherLoginActivity; finish drops the login screen from
            // the back stack.
            val intent = Intent(this, TeacherLoginActivity::class.java)
            startActivity(intent)
            finish()
        }

        btnTouristLogin.setOnClickListener {
            presenter.touristLogin()
        }

    }

    private fun createFragmentList(): MutableList<Fragment> {
        val fragmentList = mutableListOf<Fragment>()
        fragmentList.add(LoginPhoneFragment())
        fragmentList.add(LoginPasswordFragment())

        return fragmentList
    }

    override fun onDestroy() {
        viewpager.unregisterOnPageChangeCallback(onPageChangeCallback)
        EventBus.getDefault().unregister(this);
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Only a back key-down is intercepted. Example: with exitTime at 10 000, a press at 11 500
        // (1 500 ms later) goes home, and because exitTime is left unchanged, a press at 13 000
        // shows the hint again and resets it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event?.action==KeyEvent.ACTION_DOWN) {
            //两次按键间隔小于2秒退出app,再按一次退出程序
            if(System.currentTimeMillis() -exitTime > 2000){
                Toast.makeText(this,"再按一次退出程序",Toast.LENGTH_SHORT).show()
                exitTime = System.currentTimeMillis()
            }else{
                //按Home键返回手机的桌面，切换到后台运行(取决于你的栈里面有多少activity).但是Activity还活着
                val intent = Intent(Intent.ACTION_MAIN)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                intent.addCategory(Intent.CATEGORY_HOME)
                startActivity(intent)
            }
            // Both branches return true, so the back key never finishes this activity; every other
            // key falls through to super.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun dialogCancel(position: Int, type: String?, otherMessage: String?) {
        // Cancelling the welcome dialog closes the login screen without saving the version code,
        // so the dialog shows again on the next launch.
        finish()
    }

    override fun dialogConfirm(
        alertDialog: AlertDialog?,
        position: Int,
        type: String?,
        otherMessage: String?
    ) {
        // Saving the current code first keeps initData from showing the dialog again until the
        // version changes.
        Setting.oldVersionCode = AppUtils.getAppVersionCode(AppContext)
        presenter.uploadVersionCode()
        alertDialog?.dismiss()
    }

}
