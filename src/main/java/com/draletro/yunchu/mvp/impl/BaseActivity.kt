/*
 * Builds the activity's presenter by reflection during construction, links the presenter back to
 * the activity and forwards each lifecycle callback to it. It also styles the status bar by
 * activity type, holds the font scale at its default and owns a loading dialog that is shown and
 * hidden on the UI thread. The presenter exists before onCreate, but tipDialog is lateinit and
 * only assigned in onCreate, so showLoading or hideLoading must not run before that.
 */
package com.draletro.yunchu.mvp.impl

import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.os.Bundle

import androidx.annotation.CallSuper
import androidx.appcompat.app.AppCompatActivity

import com.draletro.yunchu.R
import com.draletro.yunchu.activity.LoginActivity
import com.draletro.yunchu.activity.TeacherLoginActivity
import com.draletro.yunchu.activity.WelcomeActivity
import com.draletro.yunchu.mvp.IMvpView
import com.draletro.yunchu.mvp.IPresenter
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog

import kotlin.reflect.KClass
import kotlin.reflect.full.isSubclassOf
import kotlin.reflect.full.primaryConstructor
import kotlin.reflect.jvm.jvmErasure
import kotlin.sequences.sequence

abstract class BaseActivity<out Presenter : BasePresenter<BaseActivity<Presenter>>> : AppCompatActivity(), IMvpView<Presenter> {

    final override val presenter: Presenter

    lateinit var tipDialog: QMUITipDialog

    init {
        this.presenter = createPresenter()
        // Assigned in the constructor, so the presenter can reach this activity from its first
        // lifecycle call.
        presenter.view = this
    }

    // Walks the class hierarchy and instantiates the first type argument that is an IPresenter
    private fun createPresenter(): Presenter = sequence<KClass<*>> {
        var kc: KClass<*> = this@BaseActivity::class
        yield(kc)
        while (true) {
            // Follows only the first listed supertype at each step, and the loop ends at a class
            // that lists none.
            kc = kc.supertypes.firstOrNull()?.jvmErasure ?: break
            yield(kc)
        }
    }.flatMap { kc ->
        kc.supertypes.asSequence().flatMap { it.arguments.asSequence() }
    }.first {
        // Star projections have a null type and are skipped. For MainActivity :
        // BaseActivity<MainPresenter>, the first argument that matches is MainPresenter. If
        // nothing matches, first throws, and the matched class needs a primary constructor that
        // takes no arguments.
        it.type?.jvmErasure?.isSubclassOf(IPresenter::class) ?: false
    }.type!!.jvmErasure.primaryConstructor!!.call() as Presenter


    /**
     * Empty hook that onRestoreInstanceState calls before the presenter's version; subclasses may
     * override it.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {}

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initStatusBar()
        // Runs before tipDialog is assigned, so the presenter must not call showLoading from its
        // onCreate.
        presenter.onCreate(savedInstanceState)
        tipDialog = QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("正在加载")
                .create()
    }

    private fun initStatusBar() {
        // Login screens get a translucent bar with dark icons, then colorPrimary. The welcome
        // screen stays translucent with light icons, and every other screen gets a plain white
        // bar.
        if (this is LoginActivity || this is TeacherLoginActivity) {
            QMUIStatusBarHelper.translucent(this, Color.RED)
            QMUIStatusBarHelper.setStatusBarDarkMode(this)
            setStatusColor(resources.getColor(R.color.colorPrimary))
        } else if (this is WelcomeActivity) {
            QMUIStatusBarHelper.translucent(this, Color.WHITE)
            QMUIStatusBarHelper.setStatusBarLightMode(this)
        } else {
            window.statusBarColor = Color.WHITE
            QMUIStatusBarHelper.setStatusBarLightMode(this)
        }
    }

    @CallSuper
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.fontScale != 1f)//非默认值
            // Reading resources runs getResources below, which resets a non-default font scale.
            resources
    }

    override fun getResources(): Resources {
        val res = super.getResources()
        // With a system font scale of 1.3, the configuration is replaced by defaults, so text
        // renders at 1.0 whatever the user setting is.
        if (res.configuration.fontScale != 1f) {//非默认值
            val newConfig = Configuration()
            newConfig.setToDefaults()//设置默认
            res.updateConfiguration(newConfig, res.displayMetrics)
        }
        return res
    }

    private fun setStatusColor(color: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = color
        }
    }

    fun showLoading() {
        // Posting to the UI thread lets background callers use this.
        this@BaseActivity.runOnUiThread {
            tipDialog.show()
        }
    }

    fun hideLoading() {
        this@BaseActivity.runOnUiThread {
            if (tipDialog.isShowing) {
                tipDialog.dismiss()
            }
        }
    }

    @CallSuper
    override fun onStart() {
        super.onStart()
        presenter.onStart()
    }

    @CallSuper
    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    @CallSuper
    override fun onPause() {
        super.onPause()
        presenter.onPause()
    }

    @CallSuper
    override fun onStop() {
        super.onStop()
        presenter.onStop()
    }

    @CallSuper
    override fun onDestroy() {
        // The presenter is torn down before super, the reverse of the other callbacks, so it still
        // sees a live activity.
        presenter.onDestroy()
        super.onDestroy()
    }

    @CallSuper
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        presenter.onSaveInstanceState(outState)
    }

    @CallSuper
    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)
        // The activity's own hook runs first, then the presenter's.
        onViewStateRestored(savedInstanceState)
        presenter.onViewStateRestored(savedInstanceState)
    }
}
