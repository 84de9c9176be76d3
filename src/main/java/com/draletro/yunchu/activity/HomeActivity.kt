/*
 * Hosts five tab fragments in a ViewPager2 that is driven only by a bottom navigation bar.
 * onCreate reads a one-shot "flag" extra, asks the presenter for strong reminder notices, builds
 * the pager, wires the bar and requests runtime permissions. onResume uses the flag to jump to a
 * tab or open a web page, and on later resumes posts reload events 101–105 and repeats the
 * presenter checks. The activity stays registered on EventBus from onStart to onStop, and two
 * public methods open the student guide and the reminder list screens.
 */
package com.draletro.yunchu.activity

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.draletro.yunchu.R
import com.draletro.yunchu.adapter.MyFragmentPagerAdapter
import com.draletro.yunchu.adapter.MyPageChangeCallback
import com.draletro.yunchu.fragment.BookingFragment
import com.draletro.yunchu.fragment.HealthFragment
import com.draletro.yunchu.fragment.MainFragment
import com.draletro.yunchu.fragment.SupportFragment
import com.draletro.yunchu.fragment.UserFragment
import com.draletro.yunchu.http.entity.StrongReminderNotice
import com.draletro.yunchu.http.entity.WXPayEvent
import com.draletro.yunchu.mvp.impl.BaseActivity
import com.draletro.yunchu.presenter.HomePresenter
import com.draletro.yunchu.view.disableTooltipText
import com.tbruyelle.rxpermissions2.RxPermissions
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

import java.io.Serializable

import kotlinx.android.synthetic.main.activity_home.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeActivity : BaseActivity<HomePresenter>() {
    /**
     * Holds the time of the last back press that showed the exit toast, in milliseconds. It starts
     * at zero, so the first press always shows the toast.
     */
    private var exitTime: Long = 0
    lateinit var myPageChangeCallback: MyPageChangeCallback
    /**
     * Holds a one-shot navigation request from the launching intent and may be null. Each handled
     * case clears it, so a later resume does not repeat the jump.
     */
    private var flag: String? = null
    /**
     * Counts onResume calls. Reloads start on the third resume: the first gives 1 and the second
     * gives 2, and neither passes the count > 2 check.
     */
    private var count = 0

    override fun onStart() {
        super.onStart()
        // Registration pairs with the unregister in onStop, so events posted while the activity is
        // stopped are not delivered to it.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        flag = intent.getStringExtra("flag")
        initData()
        initView()
        initListener()
        initPermissions()
    }

    override fun onResume() {
        super.onResume()
        count++
        when(flag) {
            "toHome" -> {
                viewpager.setCurrentItem(0, true)
                flag = null
            }
            "toUser" -> {
                viewpager.setCurrentItem(4, true)
                flag = null
            }
            "toOrderChange" -> {
                val intent = Intent(this, WebCommonActivity::class.java)
                // Both week extras are read from the launching intent. If either is missing,
                // getStringExtra returns null and the template inserts the text "null" into the
                // path.
                intent.putExtra("path", "order_change?weekstart=${this.intent.getStringExtra("weekstart")}&weekend=${this.intent.getStringExtra("weekend")}")
                startActivity(intent)
                flag = null
            }
            "toSchoolDining" -> {
                viewpager.setCurrentItem(2, true)
                flag = null
            }
        }
        // A handled flag is already null here, so the reload can still run on the same resume. A
        // flag value not matched above stays set and blocks the reload on every resume.
        if (flag == null && count > 2) {
            // Ask every tab page to reload its data
            Handler().postDelayed({
                EventBus.getDefault().post(WXPayEvent(101, "reload"))
                EventBus.getDefault().post(WXPayEvent(102, "reload"))
                EventBus.getDefault().post(WXPayEvent(103, "reload"))
                EventBus.getDefault().post(WXPayEvent(104, "reload"))
                EventBus.getDefault().post(WXPayEvent(105, "reload"))
            }, 200)
            presenter.checkUpdate()
            presenter.checkStudent()
        }
    }

    private fun initData() {
        presenter.getStrongReminderNoticeList()
    }

    private fun initView() {
        val list = createFragmentList()
        viewpager.adapter = MyFragmentPagerAdapter(this, list)
        // Swiping is turned off, so only the bottom bar changes pages.
        viewpager.isUserInputEnabled = false
        // With a null tint list, the icons keep their own drawable colours.
        bottomNavigationView.itemIconTintList = null
        // A limit of 4 with five pages keeps every page created, so each fragment exists to
        // receive its reload event.
        viewpager.offscreenPageLimit = 4
        bottomNavigationView.disableTooltipText()
    }

    private fun initListener() {
        myPageChangeCallback = MyPageChangeCallback(bottomNavigationView, this)
        viewpager.registerOnPageChangeCallback(myPageChangeCallback)
        bottomNavigationView.setOnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.menuBooking -> {
                    viewpager.setCurrentItem(1, false)
                    EventBus.getDefault().post(WXPayEvent(102, "reload"))
                }
                R.id.menuHealth -> {
                    viewpager.setCurrentItem(2, false)
                    EventBus.getDefault().post(WXPayEvent(103, "reload"))
                }
                R.id.menuMain -> {
                    viewpager.setCurrentItem(0, false)
                    EventBus.getDefault().post(WXPayEvent(101, "reload"))
                }
                R.id.menuSupport -> {
                    viewpager.setCurrentItem(3, false)
                    EventBus.getDefault().post(WXPayEvent(104, "reload"))
                }
                R.id.menuUser -> {
                    viewpager.setCurrentItem(4, false)
                    EventBus.getDefault().post(WXPayEvent(105, "reload"))
                }

            }
            // Returning false tells the bar not to mark the tapped item as selected from this
            // listener.
            return@setOnNavigationItemSelectedListener false
        }
    }

    /**
     * The list order fixes the page positions 0–4 used by every setCurrentItem call in this class.
     */
    private fun createFragmentList(): List<Fragment> {
        val list = ArrayList<Fragment>()
        list.add(MainFragment())
        list.add(BookingFragment())
        list.add(HealthFragment())
        list.add(SupportFragment())
        list.add(UserFragment())
        return list
    }

    private fun initPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The request emits true only when every permission is granted. Any denial asks again,
            // repeating until all are granted, and checkStudent runs only after that. Below API 23
            // nothing is requested.
            // Only runtime permissions a user can grant are asked for; from API 33 on, the storage
            // ones are no longer granted to an app that targets it.
            val storage = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
            RxPermissions(this).request(*listOfNotNull(
                Manifest.permission.WRITE_EXTERNAL_STORAGE.takeIf { storage },
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE.takeIf { storage },
                Manifest.permission.CAMERA
            ).toTypedArray()).`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this))).subscribe { granted ->
                if (!granted) {
                    initPermissions()
                } else {
                    presenter.checkStudent()
                }
            }
        }
    }

    override fun onDestroy() {
        // The callback is removed before super.onDestroy, while the pager view is still reachable.
        viewpager.unregisterOnPageChangeCallback(myPageChangeCallback)
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_DOWN) {
            // Example: a press at time t shows the toast and stores t. A second press at t+1500
            // goes to the home screen, while one at t+2500 shows the toast again.
            if (System.currentTimeMillis() - exitTime > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show()
                exitTime = System.currentTimeMillis()
            } else {
                // This opens the launcher instead of finishing the activity, so the activity stays
                // in its task.
                val intent = Intent(Intent.ACTION_MAIN)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                intent.addCategory(Intent.CATEGORY_HOME)
                startActivity(intent)
            }
            // Returning true consumes the back key, so the default back handling never runs.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    fun showBindStudentView() {
        // lifecycleScope launches on the main dispatcher, so the loading indicator is hidden
        // almost as soon as it is shown.
        showLoading()
        lifecycleScope.launch {
            withContext(Dispatchers.Main){
                hideLoading()
                val intent = Intent(this@HomeActivity, GuideStudentActivity::class.java)
                startActivity(intent)
            }
        }
    }

    fun turnToStrongNoticeList(data: List<StrongReminderNotice>) {
        lifecycleScope.launch {
            // The one-second wait runs in lifecycleScope, so it is cancelled, and no screen opens,
            // if the activity is destroyed first.
            delay(1000)
            withContext(Dispatchers.Main) {
                val intent = Intent(this@HomeActivity, StrongReminderActivity::class.java)
                // The cast succeeds only if the list's runtime class is Serializable; otherwise it
                // throws ClassCastException.
                intent.putExtra("list", data as Serializable)
                startActivity(intent)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(wxPayEvent: WXPayEvent) {
    }
}
