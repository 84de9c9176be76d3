/*
 * Runs checkout for one order whose number, amount, attach data and week range arrive as intent
 * extras. initData turns the amount into whole cents, initView asks the presenter which channels
 * to offer, and the pay button sends a WeChat or UnionPay request through the presenter according
 * to payType. WeChat results come back as WXPayEvent over EventBus, and UnionPay results come back
 * through onActivityResult's "pay_result" extra. Both paths show a tip dialog for two seconds,
 * report success through presenter.updateOrderApp, and re-enable the button on failure or cancel.
 */
package com.draletro.yunchu.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.google.android.material.button.MaterialButton
import com.draletro.yunchu.R
import com.draletro.yunchu.http.entity.WXPayEvent
import com.draletro.yunchu.mvp.impl.BaseActivity
import com.draletro.yunchu.presenter.PayPresenter
import com.draletro.yunchu.utils.NetWorkUtil
import com.draletro.yunchu.view.ProportionRelativeLayout
import com.qmuiteam.qmui.widget.QMUITopBar
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.tencent.mm.opensdk.modelbase.BaseResp
import java.math.BigDecimal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PayActivity : BaseActivity<PayPresenter>(){
    // 支付方式: 0 支付宝, 1 微信, 3 银联
    private var payType = 3
    /**
     * Amount read from the intent; initData multiplies it by 100 to get totalFeeWechat, so it is
     * expected in units one hundred times larger than cents.
     */
    private lateinit var totalFee: String
    private lateinit var totalFeeWechat: String
    /**
     * Holds only the most recent tip dialog, so the delayed job and onDestroy dismiss whichever
     * dialog was created last.
     */
    private var dialog: QMUITipDialog? = null
    // 订单号
    lateinit var outTradeNo: String
    /**
     * Must be non-empty before the pay button will send a request.
     */
    lateinit var attach:String
    lateinit var attachtype:String
    // 等待支付结果
    var waitPayResultFlag = false
    // 周开始日期
    lateinit var weekstart:String
    // 周结束日期
    lateinit var weekend:String


    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay)
        initData()
        initView()
        // 页面控件监听
        initListener()
    }

    override
    fun onStart() {
        super.onStart()
        // Pairs with the unregister in onStop, so onEvent runs only while the activity is started;
        // EventBus rejects a second register of the same subscriber.
        EventBus.getDefault().register(this)
    }

    override
    fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    private fun initData() {
        // Missing extras become empty strings, which the pay button treats as an order error.
        outTradeNo = intent.getStringExtra("outTradeNo") ?: ""
        totalFee = intent.getStringExtra("totalFee") ?: ""
        attach = intent.getStringExtra("attach") ?: ""
        attachtype = intent.getStringExtra("attachtype") ?: ""
        weekstart = intent.getStringExtra("weekstart") ?: ""
        weekend = intent.getStringExtra("weekend") ?: ""
        // 微信支付金额为分
        totalFeeWechat = if (totalFee.isEmpty()) "" else BigDecimal(totalFee).multiply(BigDecimal(100)).setScale(
            0,
            BigDecimal.ROUND_HALF_UP
        ).toString()
    }

    /**
     * 初始化界面
     */
    private fun initView(){
        findViewById<QMUITopBar>(R.id.topBar).setTitle("立即支付")
        findViewById<QMUITopBar>(R.id.topBar).addLeftImageButton(R.drawable.ic_back, 999)
            .setOnClickListener {
                this.finish()
            }
        // Code 0 shows both WeChat and UnionPay with UnionPay preselected, 1 shows only WeChat,
        // and 2 shows only UnionPay. Any other code leaves row visibility as the layout sets it
        // and keeps payType at 3.
        presenter.getGatherList {
            when(it){
                0 -> {
                    findViewById<ProportionRelativeLayout>(R.id.pay_union_layout).visibility = View.VISIBLE
                    findViewById<ProportionRelativeLayout>(R.id.pay_wxpay_layout).visibility = View.VISIBLE
                    setCheckBoxChecked(findViewById(R.id.union_checkbox))
                    payType = 3
                }
                1 -> {
                    findViewById<ProportionRelativeLayout>(R.id.pay_wxpay_layout).visibility = View.VISIBLE
                    setCheckBoxChecked(findViewById(R.id.wechat_checkbox))
                    payType = 1
                }
                2 -> {
                    findViewById<ProportionRelativeLayout>(R.id.pay_union_layout).visibility = View.VISIBLE
                    setCheckBoxChecked(findViewById(R.id.union_checkbox))
                    payType = 3
                }
            }
        }

    }

    /**
     * 初始化监听
     */
    private fun initListener(){
        findViewById<MaterialButton>(R.id.pay).setOnClickListener {
            // Bad intent data is caught only here, on click, and closes the screen instead of
            // letting the user retry.
            if(outTradeNo.isEmpty() || totalFee.isEmpty() || attach.isEmpty()){
                Toast.makeText(this, "支付发生错误，请重试", Toast.LENGTH_SHORT).show()
                finish()
                return@setOnClickListener
            }
            // 防止误操作防止弹窗过多
            if(waitPayResultFlag){
                Toast.makeText(this, "请检查订单状态", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // 商品描述
            val orderSubject = resources.getString(R.string.app_name)
            // 判断有无网络连接
            if(!NetWorkUtil.checkEnable(this)){
                Toast.makeText(this, "无可用网络连接,请检查网络", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // Only values 1 and 3 send a request, and both pass the cent string.
            when(payType){
                1 -> {
                    // The host IP is asserted non-null and passed with the order number and cent
                    // amount to the WeChat request.
                    val hostIP = NetWorkUtil.getHostIP()!!
                    presenter.getWeChatPayInfo(
                        orderSubject + "商品",
                        outTradeNo,
                        hostIP,
                        totalFeeWechat
                    )
                }
                3 -> {
                    presenter.getUnionPayInfo(outTradeNo, totalFeeWechat)
                }
                else -> {}
            }
            // 等待支付结果,点击过后不可再点击
            findViewById<MaterialButton>(R.id.pay).isClickable = false
        }

        //   支付宝支付
        findViewById<ProportionRelativeLayout>(R.id.pay_alipay_layout).setOnClickListener {
            // Each row and its checkbox set the same selection, so tapping either one chooses the
            // channel.
            setCheckBoxChecked(findViewById(R.id.alipay_checkbox))
            payType = 0
        }
        findViewById<CheckBox>(R.id.alipay_checkbox).setOnClickListener {
            setCheckBoxChecked(findViewById(R.id.alipay_checkbox))
            payType = 0
        }

        //   银联支付
        findViewById<ProportionRelativeLayout>(R.id.pay_union_layout).setOnClickListener {
            setCheckBoxChecked(findViewById(R.id.union_checkbox))
            payType = 3
        }
        findViewById<CheckBox>(R.id.union_checkbox).setOnClickListener {
            setCheckBoxChecked(findViewById(R.id.union_checkbox))
            payType = 3
        }

        //   微信支付
        findViewById<ProportionRelativeLayout>(R.id.pay_wxpay_layout).setOnClickListener {
            setCheckBoxChecked(findViewById(R.id.wechat_checkbox))
            payType = 1
        }
        findViewById<CheckBox>(R.id.wechat_checkbox).setOnClickListener {
            setCheckBoxChecked(findViewById(R.id.wechat_checkbox))
            payType = 1
        }
    }

    // 监听微信支付结果事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(payEvent: WXPayEvent) {
        waitPayResultFlag = false
        val builder = QMUITipDialog.Builder(this)
        builder.setTipWord(
            payEvent.resultMsg
        )
        // ERR_OK reports the order to the server tagged "wx", while ERR_COMM and ERR_USER_CANCEL
        // re-enable the pay button. Any other code shows the message with no icon and leaves the
        // button disabled.
        when(payEvent.result){
            BaseResp.ErrCode.ERR_OK -> {
                presenter.updateOrderApp(outTradeNo,attach,totalFeeWechat,"wx")
                builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS)
            }
            BaseResp.ErrCode.ERR_COMM -> {
                findViewById<MaterialButton>(R.id.pay).isClickable = true
                builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                waitPayResultFlag = false
            }
            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                findViewById<MaterialButton>(R.id.pay).isClickable = true
                builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                waitPayResultFlag = false
            }
        }
        dialog = builder.create()
        dialog?.show()
        // The dialog is dismissed after 2000 ms. Only a user cancel closes the screen, so after
        // ERR_COMM the page stays open for another attempt.
        lifecycleScope.launch {
            delay(2000)
            withContext(Dispatchers.Main){
                dialog?.dismiss()
                // 用户取消支付时关闭页面
                if(payEvent.result == BaseResp.ErrCode.ERR_USER_CANCEL){
                    this@PayActivity.finish()
                }
            }
        }
    }



    //设置其他CheckBox不选中
    private fun setCheckBoxChecked(checkBox: CheckBox) {
        // Clears all three boxes and then checks the chosen one, so the checkboxes behave like a
        // radio group.
        val checkBoxes = arrayOf(
            findViewById<CheckBox>(R.id.alipay_checkbox), findViewById<CheckBox>(R.id.wechat_checkbox), findViewById<CheckBox>(R.id.union_checkbox)
        )
        for (box in checkBoxes) {
            box.isChecked = false
        }

        checkBox.isChecked = true
    }

    override
    fun onDestroy() {
        // Dismisses any tip dialog still showing before the window is destroyed, since the delayed
        // dismiss may not have run yet.
        dialog?.dismiss()
        super.onDestroy()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result without data shows no dialog and leaves the pay button disabled.
        if (null == data) {
            return
        }
        // Matching ignores case. Any other value, including an empty one, still creates and shows
        // a dialog with no word or icon set.
        val str: String = data.extras?.getString("pay_result") ?: ""
        val builder = QMUITipDialog.Builder(this)
        when {
            str.equals("success", true) -> {
                builder.setTipWord(
                    "支付成功"
                )
                builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS)
                // A successful UnionPay result is reported with the same cent amount, tagged
                // "union".
                presenter.updateOrderApp(outTradeNo,attach,totalFeeWechat,"union")
            }
            str.equals("fail", true) -> {
                builder.setTipWord(
                    "支付失败"
                )
                builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                findViewById<MaterialButton>(R.id.pay).isClickable = true
                waitPayResultFlag = false
            }
            str.equals("cancel", true) -> {
                findViewById<MaterialButton>(R.id.pay).isClickable = true
                builder.setTipWord(
                    "支付取消"
                )
                builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                waitPayResultFlag = false
            }
        }
        dialog = builder.create()
        dialog?.show()
        lifecycleScope.launch {
            delay(2000)
            withContext(Dispatchers.Main){
                dialog?.dismiss()
                // Unlike the WeChat path, both fail and cancel close the screen here, and success
                // keeps it open.
                if(str.equals("cancel", true) || str.equals("fail", true)){
                    finish()
                }
            }
        }
    }
}
