/*
 * Extends the liveness capture screen to upload the captured face. When capture completes with
 * status OK, the first image in the map is wrapped in a Base64ToImageReq JSON body and sent
 * through Api.base64ToImg. A successful reply sets result code 10 with the returned value under
 * "path" and finishes. A failed reply shows the server message in a toast and the screen stays
 * open.
 */
package com.draletro.yunchu.faceplatform

import android.content.Intent
import android.widget.Toast
import com.baidu.idl.face.platform.FaceStatusNewEnum
import com.baidu.idl.face.platform.ui.FaceLivenessActivity
import com.draletro.yunchu.http.Api
import com.draletro.yunchu.http.applySchedulers
import com.draletro.yunchu.http.entity.Base64ToImageReq
import com.squareup.moshi.Moshi
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * 活体采集：采集成功后上传人脸图片，以结果码 10 和 "path" 返回图片地址
 */
class FaceLivenessExpActivity : FaceLivenessActivity() {

    override fun onLivenessCompletion(status: FaceStatusNewEnum, message: String, base64ImageMap: HashMap<String, String>?) {
        super.onLivenessCompletion(status, message, base64ImageMap)
        val image = base64ImageMap?.values?.firstOrNull()
        // Any status other than OK, or a null or empty map, returns without uploading and leaves
        // the screen as the parent class left it.
        if (status != FaceStatusNewEnum.OK || image == null) {
            return
        }
        val json = Moshi.Builder().build().adapter(Base64ToImageReq::class.java).toJson(Base64ToImageReq(image))
        Api.base64ToImg(json.toRequestBody("application/json".toMediaTypeOrNull()))
            .compose(applySchedulers())
            .subscribe({ res ->
                if (res.opFlag) {
                    setResult(10, Intent().putExtra("path", res.result))
                    finish()
                } else {
                    Toast.makeText(this, res.opMessage, Toast.LENGTH_SHORT).show()
                }
            }, { it.printStackTrace() })
    }
}
