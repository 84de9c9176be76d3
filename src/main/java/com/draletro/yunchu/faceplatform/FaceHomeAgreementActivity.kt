/*
 * Shows the face verification agreement layout under a titled top bar, whose left image button
 * only finishes the activity and returns to the screen that opened it.
 */
package com.draletro.yunchu.faceplatform

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.draletro.yunchu.R
import com.qmuiteam.qmui.widget.QMUITopBar

/**
 * 人脸验证协议
 */
class FaceHomeAgreementActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_face_agreement)
        findViewById<QMUITopBar>(R.id.topBar).apply {
            setTitle("人脸验证协议")
            addLeftImageButton(R.drawable.ic_back, 999).setOnClickListener { finish() }
        }
    }
}
