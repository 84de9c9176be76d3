/*
 * Shows a camera preview, takes a still photo, checks it for a face and uploads it as a Base64
 * JSON body, then returns the server's answer to the calling screen. The capture callback hops to
 * the main thread and runs decoding, EXIF rotation through getBitmapDegree and
 * rotateBitmapByDegree, and face detection on a background dispatcher. It then either keeps the
 * encoded photo for the enter button or resets through cancelSavePic. The base64 field is the only
 * state passed from a capture to the upload, and the executor created in onCreate is shut down in
 * onDestroy.
 */
package com.draletro.yunchu.camera

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.media.FaceDetector
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.view.PreviewView
import androidx.core.app.ActivityCompat
import androidx.exifinterface.media.ExifInterface
import com.bumptech.glide.Glide
import com.draletro.yunchu.R
import com.draletro.yunchu.http.Api
import com.draletro.yunchu.http.applySchedulers
import com.draletro.yunchu.http.entity.Base64ToImageReq
import com.draletro.yunchu.http.subscribeBy
import com.draletro.yunchu.utils.ImageUtils
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.squareup.moshi.Moshi
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import kotlinx.android.synthetic.main.activity_face_custom.*
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.ByteArrayInputStream
import java.io.IOException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CustomFaceCamera : AppCompatActivity() {

    /**
     * Set only when a capture contains a face, so it holds the last such photo. It stays empty
     * until the first one.
     */
    private var base64 = ""

    /**
     * Raw captured bytes, used for decoding, for reading EXIF and for the Glide preview.
     */
    lateinit var imageByteArray: ByteArray

    /**
     * Created only in the permission-held branch, so it stays null otherwise and is used with a
     * safe call on destroy.
     */
    private var singleThread: ExecutorService? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_face_custom)
        QMUIStatusBarHelper.translucent(this, Color.BLACK)
        QMUIStatusBarHelper.setStatusBarDarkMode(this)
        // Without CAMERA permission only the request is made. The preview and buttons are wired
        // only when permission is held, so a grant in the dialog creates this screen again.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(arrayOf(Manifest.permission.CAMERA), 0)
            }
        } else {

            cameraView.bindToLifecycle(this)
            singleThread = Executors.newSingleThreadExecutor()

            btnTakePic.setOnClickListener {
                // The callback runs on singleThread, not the main thread, so the handler launches
                // on MainScope before touching any view.
                cameraView.takePicture(singleThread!!, object : ImageCapture.OnImageCapturedCallback() {
                    override fun onCaptureSuccess(image: ImageProxy) {
                        MainScope().launch {
                            val mTipDialog = QMUITipDialog.Builder(this@CustomFaceCamera)
                                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                                    .setTipWord("正在处理")
                                    .create()
                            mTipDialog.show()
                            // Switches to review mode before processing; if no face is found,
                            // cancelSavePic switches back.
                            cameraView.visibility = View.GONE
                            btnCancel.visibility = View.VISIBLE
                            btnEnter.visibility = View.VISIBLE
                            btnTakePic.visibility = View.GONE

                            var faceNum = 0
                            var bitmap: Bitmap? = null

                            withContext(Dispatchers.Default) {
                                // For a JPEG capture, plane 0 holds the whole compressed file. The
                                // array is sized from the remaining bytes and the buffer is
                                // rewound so the copy starts at position 0.
                                val buffer = image.image!!.planes[0].buffer
                                imageByteArray = ByteArray(buffer.remaining())
                                buffer.rewind()
                                buffer.get(imageByteArray)
                                val option = BitmapFactory.Options()
                                // android.media.FaceDetector works only on RGB_565 bitmaps, so the
                                // image is decoded in that format.
                                option.inPreferredConfig = Bitmap.Config.RGB_565
                                bitmap = BitmapFactory.decodeByteArray(imageByteArray, 0, imageByteArray.size, option)
                                // A degree of 0 means no rotation tag or an unreadable tag. For
                                // ROTATE_90 the bitmap is turned 90 degrees, so both detection and
                                // the upload use the turned image.
                                val degree = getBitmapDegree(imageByteArray)
                                if (degree != 0) {
                                    bitmap = rotateBitmapByDegree(bitmap!!, degree)
                                }
                                // One slot and a maximum of one face, so faceNum ends as 0 or 1.
                                val mFace = arrayOfNulls<FaceDetector.Face>(1)
                                faceNum = FaceDetector(bitmap!!.width, bitmap!!.height, 1).findFaces(bitmap, mFace)
                            }
                            mTipDialog.dismiss()

                            // With no face, the user is sent back to the preview and base64 keeps
                            // whatever it held before.
                            if (faceNum == 0) {
                                Toast.makeText(this@CustomFaceCamera, "无法识别人脸信息，请重新录入", Toast.LENGTH_SHORT).show()
                                cancelSavePic()
                            } else {
                                // The upload uses the rotated bitmap, while imageView loads the
                                // unrotated captured bytes.
                                base64 = ImageUtils.bitmapToBase64(bitmap)!!
                                Glide.with(this@CustomFaceCamera).load(imageByteArray).into(imageView)
                            }

                            // Closed only after its bytes have been copied, which frees the image
                            // for later captures.
                            image.close()

                            // The rotated copy is freed after encoding; rotateBitmapByDegree has
                            // already freed the unrotated source when it made a new bitmap.
                            ImageUtils.recycleBitmap(bitmap)
                        }
                    }

                    override fun onError(exception: ImageCaptureException) {
                        super.onError(exception)
                    }
                })
            }

            cameraView.isPinchToZoomEnabled = false
            cameraView.scaleType = PreviewView.ScaleType.FIT_CENTER

            btnCancel.setOnClickListener {
                cancelSavePic()
            }

            btnEnter.setOnClickListener {
                val mTipDialog = QMUITipDialog.Builder(this)
                        .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                        .setTipWord("正在上传")
                        .create()
                // Moshi serializes the request to JSON, which is sent with the application/json
                // media type.
                val data = Base64ToImageReq(base64)
                val json = Moshi.Builder().build().adapter(Base64ToImageReq::class.java).toJson(data)
                val body = json.toRequestBody("application/json".toMediaTypeOrNull())
                Api.base64ToImg(body)
                        .doOnSubscribe {
                            // Posted through MainScope so the dialog is shown and dismissed on the
                            // main thread, whatever thread the chain calls these hooks on.
                            MainScope().launch {
                                mTipDialog.show()
                            }
                        }
                        .doFinally {
                            MainScope().launch {
                                mTipDialog.dismiss()
                            }
                        }
                        .compose(applySchedulers())
                        .`as`(AutoDispose.autoDisposable(
                                AndroidLifecycleScopeProvider.from(this)
                        ))
                        .subscribeBy(
                                onNext = { res ->
                                    if (res.opFlag) {
                                        val intent = Intent()
                                        intent.putExtra("path", res.result)
                                        // Result code 10 with the "path" extra carries res.result
                                        // back to the caller. When opFlag is false, only a toast
                                        // is shown and the screen stays open.
                                        setResult(10, intent)
                                        finish()
                                    } else {
                                        Toast.makeText(this@CustomFaceCamera, res.opMessage, Toast.LENGTH_SHORT).show()
                                    }
                                }
                        )

            }

            toggle.setOnClickListener {
                cameraView.toggleCamera()
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only one permission is requested, so only the first entry is checked. An empty array
        // from a cancelled dialog gives null and nothing happens.
        if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) recreate()
    }

    override fun onDestroy() {
        // Lets a running capture task finish but accepts no new ones.
        singleThread?.shutdown()
        super.onDestroy()
    }

    /**
     * Maps only the three pure rotation tags to degrees. Normal, mirrored and flipped
     * orientations, and any IOException, give 0.
     */
    fun getBitmapDegree(imgByte: ByteArray): Int {
        var degree = 0
        try {
            // 从字节数组读取图片，并获取其EXIF信息
            val exifInterface = ExifInterface(ByteArrayInputStream(imgByte))
            // 获取图片的旋转信息

            when (exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                ExifInterface.ORIENTATION_ROTATE_90 -> degree = 90
                ExifInterface.ORIENTATION_ROTATE_180 -> degree = 180
                ExifInterface.ORIENTATION_ROTATE_270 -> degree = 270
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return degree
    }

    /**
     * Returns a rotated copy and recycles bm, so callers must use only the returned bitmap. For
     * example, a 4000x3000 bitmap at 90 degrees comes back as 3000x4000. If createBitmap runs out
     * of memory, bm itself is returned unrotated and not recycled.
     */
    fun rotateBitmapByDegree(bm: Bitmap, degree: Int): Bitmap {
        var returnBm: Bitmap? = null

        // 根据旋转角度，生成旋转矩阵
        val matrix = Matrix()
        matrix.postRotate(degree.toFloat())
        try {
            // 将原始图片按照旋转矩阵进行旋转，并得到新的图片
            returnBm = Bitmap.createBitmap(bm, 0, 0, bm.width, bm.height, matrix, true)
        } catch (e: OutOfMemoryError) {
        }

        if (returnBm == null) {
            returnBm = bm
        }
        // createBitmap can hand back the same instance, so bm is recycled only when a distinct
        // bitmap was produced.
        if (bm != returnBm) {
            bm.recycle()
        }
        return returnBm
    }

    /**
     * Returns to capture mode and clears the preview, but leaves base64 unchanged.
     */
    private fun cancelSavePic() {
        imageView.setImageDrawable(null)
        cameraView.visibility = View.VISIBLE
        btnCancel.visibility = View.GONE
        btnEnter.visibility = View.GONE
        btnTakePic.visibility = View.VISIBLE
    }
}
