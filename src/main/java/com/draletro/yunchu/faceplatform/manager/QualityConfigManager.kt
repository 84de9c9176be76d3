package com.draletro.yunchu.faceplatform.manager

import android.content.Context
import com.draletro.yunchu.faceplatform.model.QualityConfig
import org.json.JSONObject

/**
 * Reads the face quality thresholds of one level from the app's quality_config.json asset.
 */
class QualityConfigManager private constructor() {

    /**
     * The thresholds read by the last readQualityFile, or null when that file or level could not be
     * parsed.
     */
    var config: QualityConfig? = null
        private set

    fun readQualityFile(context: Context, qualityLevel: Int) {
        config = try {
            val json = context.assets.open("quality_config.json").bufferedReader().use { it.readText() }
            JSONObject(json).getJSONObject(qualityLevel.toString()).run {
                QualityConfig(
                    getDouble("blur").toFloat(), getDouble("minIllum").toFloat(), getDouble("maxIllum").toFloat(),
                    getDouble("leftEyeOcclusion").toFloat(), getDouble("rightEyeOcclusion").toFloat(),
                    getDouble("noseOcclusion").toFloat(), getDouble("mouseOcclusion").toFloat(),
                    getDouble("leftContourOcclusion").toFloat(), getDouble("rightContourOcclusion").toFloat(),
                    getDouble("chinOcclusion").toFloat(), getDouble("pitch").toFloat(),
                    getDouble("yaw").toFloat(), getDouble("roll").toFloat()
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    companion object {
        private val instance = QualityConfigManager()

        fun getInstance() = instance
    }
}
