/*
 * Creates this fragment's presenter by reflection from a generic type argument, links the
 * presenter back to the fragment as its view, and forwards each lifecycle callback to it. A
 * loading tip dialog built in onCreate is shown and hidden on the UI thread, so showLoading and
 * hideLoading need onCreate to have run first.
 */
package com.draletro.yunchu.mvp.impl

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.draletro.yunchu.mvp.IMvpView
import com.draletro.yunchu.mvp.IPresenter
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import kotlin.reflect.KClass
import kotlin.reflect.full.isSubclassOf
import kotlin.reflect.full.primaryConstructor
import kotlin.reflect.jvm.jvmErasure
import kotlin.sequences.sequence

abstract class BaseFragment<out P : BasePresenter<BaseFragment<P>>> : Fragment(), IMvpView<P> {
    final override val presenter: P = createPresenter()
    lateinit var tipDialog: QMUITipDialog

    init {
        // Runs after the presenter initializer above, since properties and init blocks initialize
        // in declaration order, and fills the presenter's lateinit view.
        presenter.view = this
    }

    // Walks up the class hierarchy and instantiates the first type argument that implements IPresenter
    private fun createPresenter(): P {
        sequence {
            var thisClass: KClass<*> = this@BaseFragment::class
            yield(thisClass.supertypes)
            while (true) {
                // Follows only the first listed supertype at each step and stops at a class with
                // none; for Sub : BaseFragment<SomePresenter>, the first yield already carries
                // SomePresenter.
                thisClass = thisClass.supertypes.firstOrNull()?.jvmErasure ?: break
                yield(thisClass.supertypes)
            }
        }.flatMap { it.flatMap { it.arguments }.asSequence() }.first {
            it.type?.jvmErasure?.isSubclassOf(IPresenter::class) ?: false
        }.let {
            // The matched presenter type needs a no-argument primary constructor; if no type
            // argument matches, first throws NoSuchElementException.
            return it.type!!.jvmErasure.primaryConstructor!!.call() as P
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.onCreate(savedInstanceState)
        tipDialog = QMUITipDialog.Builder(context)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .setTipWord("正在加载")
            .create()
    }

    fun showLoading() {
        // When the fragment has no activity, activity is null and nothing is shown.
        activity?.runOnUiThread { tipDialog.show() }
    }

    fun hideLoading() {
        activity?.runOnUiThread {
            if (tipDialog.isShowing) {
                tipDialog.dismiss()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        presenter.onStart()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    override fun onPause() {
        super.onPause()
        presenter.onPause()
    }

    override fun onStop() {
        super.onStop()
        presenter.onStop()
    }

    override fun onDestroy() {
        // The presenter is torn down before the fragment's own onDestroy, the reverse of the order
        // in the other callbacks.
        presenter.onDestroy()
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        presenter.onSaveInstanceState(outState)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        presenter.onViewStateRestored(savedInstanceState)
    }
}
