/*
 * Shows the entry screen for face capture. On creation it fills the liveness action list, copies
 * quality thresholds from a quality file into the face SDK configuration, and starts SDK
 * initialization, whose callback sets the shared App.mIsInitSuccess flag. The start button works
 * only when the agreement box is checked and that flag is true; it then launches
 * FaceLivenessExpActivity through RxActivityResult. A result code of 10 from that screen is passed
 * back to this activity's caller together with its "path" extra. onDestroy releases the SDK and
 * clears the static instance reference.
 */
package com.draletro.yunchu.faceplatform

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat

import com.baidu.idl.face.platform.FaceSDKManager
import com.baidu.idl.face.platform.LivenessTypeEnum
import com.baidu.idl.face.platform.listener.IInitCallback
import com.baidu.idl.face.platform.ui.BaseActivity
import com.draletro.yunchu.App
import com.draletro.yunchu.AppContext
import com.draletro.yunchu.R
import com.draletro.yunchu.faceplatform.manager.QualityConfigManager
import com.draletro.yunchu.faceplatform.utils.SharedPreferencesUtil
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.util.ArrayList

import rx_activity_result2.Result
import rx_activity_result2.RxActivityResult

class FaceHomeActivity : BaseActivity(), View.OnClickListener {

    companion object {
        /**
         * Static handle to the running instance, set near the end of onCreate. onDestroy clears it
         * only when it still points to that same instance, so a newer instance's reference
         * survives an older one's destruction.
         */
        var faceHomeActivity: FaceHomeActivity? = null
    }

    private var mContext: Context? = null
    private var agreementCheckBox: CheckBox? = null

    /**
     * Passed to QualityConfigManager.readQualityFile to choose which quality file is read.
     */
    val qualityLevel = 2
    /**
     * Filled in initFaceLicense before setFaceConfig hands it to the SDK configuration, so those
     * two steps must keep that order.
     */
    val livenessList = ArrayList<LivenessTypeEnum>()
    val isLivenessRandom = true
    val isOpenSound = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_face)
        mContext = this@FaceHomeActivity
        window.statusBarColor = Color.parseColor("#FBFBFB")
        QMUIStatusBarHelper.setStatusBarLightMode(this@FaceHomeActivity)
        initView()
        // 初始化人脸SDK
        initFaceLicense()
        faceHomeActivity = this
        // CAMERA is requested only when it is not yet granted, and only on Android 6.0 (M) and
        // later, where runtime permission requests exist.
        if (ActivityCompat.checkSelfPermission(
                mContext!!,
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(arrayOf(Manifest.permission.CAMERA), 0)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the initialize call started from onCreate, so the SDK is freed when this
        // screen goes away.
        FaceSDKManager.getInstance().release()
        if (faceHomeActivity === this) faceHomeActivity = null
    }

    private fun initView() {
        agreementCheckBox = findViewById(R.id.is_check_box)
        findViewById<TextView>(R.id.face_agreement).setOnClickListener(this)
        findViewById<Button>(R.id.but_start_gather).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        if (v.id == R.id.face_agreement) {
            startActivity(Intent(mContext, FaceHomeAgreementActivity::class.java))
        }
        if (v.id == R.id.but_start_gather) {
            // 如果同意协议可以开始采集
            if (!agreementCheckBox!!.isChecked) {
                showToast("请先同意《人脸验证协议》")
            } else {
                // 判断SDK是否初始化
                if (App.mIsInitSuccess) {
                    // The flag is written asynchronously by the initialization callback. A tap
                    // before that callback fires, or after a failure, shows the waiting toast
                    // instead of starting capture.
                    RxActivityResult.on(this@FaceHomeActivity)
                        .startIntent(Intent(this, FaceLivenessExpActivity::class.java))
                        .subscribe(object : Observer<Result<FaceHomeActivity>> {
                            override fun onSubscribe(d: Disposable) {}
                            override fun onNext(result: Result<FaceHomeActivity>) {
                                // Only code 10 is forwarded. For example, when the liveness screen
                                // returns 10 with a "path" extra, that string is put in a fresh
                                // Intent and returned with code 10 to whoever started this screen,
                                // and this activity closes; any other code leaves it open.
                                if (result.resultCode() == 10) {
                                    val intent = Intent()
                                    intent.putExtra("path", result.data().getStringExtra("path"))
                                    setResult(10, intent)
                                    finish()
                                }
                            }

                            // Errors from the result stream are dropped, so a failed launch gives
                            // the user no message.
                            override fun onError(e: Throwable) {}
                            override fun onComplete() {}
                        })
                } else {
                    showToast("正在初始化请稍后")
                }
            }
        }
    }

    private fun showToast(msg: String) {
        // The toast is built with empty text and the real message is set afterwards.
        val toast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT)
        toast.setText(msg)
        toast.show()
    }

    /**
     * 初始化人脸SDK
     */
    private fun initFaceLicense() {
        // 初始化活体类型
        livenessList.clear()
        // These four actions make up the whole liveness list; with isLivenessRandom true, the SDK
        // is told to randomize them.
        livenessList.add(LivenessTypeEnum.Eye)
        livenessList.add(LivenessTypeEnum.Mouth)
        livenessList.add(LivenessTypeEnum.HeadRight)
        livenessList.add(LivenessTypeEnum.HeadLeft)
        // 设置人脸识别配置
        if (!setFaceConfig()) {
            // When the quality file yields no config, initialization is skipped entirely. This
            // activity then never sets App.mIsInitSuccess to true, and the start button keeps
            // showing the waiting toast.
            Log.i("facePlatform", "初始化失败 = json配置文件解析出错")
            return
        }
        // The outcome arrives only through this callback, and both branches just update the shared
        // flag that onClick checks.
        FaceSDKManager.getInstance().initialize(
            this@FaceHomeActivity,
            "YOUR_LICENSE_ID",
            "idl-license.face-android",
            object : IInitCallback {
                override fun initSuccess() {
                    Log.i("facePlatform", "初始化成功")
                    App.mIsInitSuccess = true
                }

                override fun initFailure(errCode: Int, errMsg: String) {
                    Log.e("facePlatform", "初始化失败 = $errCode $errMsg")
                    App.mIsInitSuccess = false
                }
            })
    }

    /**
     * 设置人脸识别配置
     */
    private fun setFaceConfig(): Boolean {
        // The SDK's config object is read here, changed field by field below, and assigned back at
        // the end.
        val config = FaceSDKManager.getInstance().faceConfig
        val sharedPreferencesUtil = SharedPreferencesUtil(this@FaceHomeActivity)
        val qualityConfigManager = QualityConfigManager.getInstance()
        // 获取质检配置文件
        qualityConfigManager.readQualityFile(AppContext, qualityLevel)
        // The Elvis branch returns false when no config was parsed, which makes initFaceLicense
        // stop before calling initialize.
        val qualityConfig = qualityConfigManager.config
            ?: // 配置文件解析错误
            return false
        // 质量模型
        // 模糊度
        config.blurnessValue = qualityConfig.blur
        // 光照范围
        config.brightnessValue = qualityConfig.minIllum
        config.brightnessMaxValue = qualityConfig.maxIllum
        // 左眼遮挡
        config.occlusionLeftEyeValue = qualityConfig.leftEyeOcclusion
        // 右眼遮挡
        config.occlusionRightEyeValue = qualityConfig.rightEyeOcclusion
        // 鼻子遮挡
        config.occlusionNoseValue = qualityConfig.noseOcclusion
        // 嘴巴遮挡
        config.occlusionMouthValue = qualityConfig.mouseOcclusion
        // 左脸颊遮挡
        config.occlusionLeftContourValue = qualityConfig.leftContourOcclusion
        // 右脸颊遮挡
        config.occlusionRightContourValue = qualityConfig.rightContourOcclusion
        // 下巴遮挡
        config.occlusionChinValue = qualityConfig.chinOcclusion
        // 头部姿态角度 (俯仰角/偏航角/翻滚角)
        config.headPitchValue = qualityConfig.pitch
        config.headYawValue = qualityConfig.yaw
        config.headRollValue = qualityConfig.roll
        // 最小检测人脸
        config.minFaceSize = 200
        // 设置可检测的最小人脸阈值
        config.notFaceValue = 0.6f
        // 闭眼阈值设置
        config.eyeClosedValue = 0.7f
        // 缓存图片数量
        config.setCacheImageNum(5)
        // 设置活体动作，通过设置list，LivenessTypeEunm.Eye, LivenessTypeEunm.Mouth,
        // LivenessTypeEunm.HeadUp, LivenessTypeEunm.HeadDown, LivenessTypeEunm.HeadLeft,
        // LivenessTypeEunm.HeadRight
        // 动作活体的动作
        config.setLivenessTypeList(livenessList)
        // 设置动作活体是否随机
        config.setLivenessRandom(isLivenessRandom)
        // 设置是否开启提示音
        config.setSound(isOpenSound)
        // 原图缩放系数
        config.setScale(1.0f)
        // 抠图高度
        config.cropHeight = 640
        // 抠图宽度
        config.cropWidth = 480
        // 抠图人脸框放大倍数
        config.setEnlargeRatio(1.5f)
        // 加密类型，0：Base64加密
        config.secType = 0
        // 检测超时设置，在倒计时结束后判定为超时
        config.timeDetectModule = 15000L
        //采集的最小人脸，人脸框的宽度和屏幕宽度的比值
        config.faceFarRatio = 0.4f
        //采集的最大人脸，人脸框的宽度和屏幕宽度的比值
        config.faceClosedRatio = 1.0f
        // Assigning the object back stores every value set above, including the liveness list,
        // crop size and face-ratio limits. For example, a faceFarRatio of 0.4 on a screen 1080
        // pixels wide asks for a face box at least 432 pixels wide.
        FaceSDKManager.getInstance().faceConfig = config
        // Returning true tells initFaceLicense to go on to SDK initialization.
        return true
    }

}
