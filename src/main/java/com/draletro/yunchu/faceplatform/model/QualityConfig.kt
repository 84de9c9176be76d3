package com.draletro.yunchu.faceplatform.model

/**
 * 人脸质量检测阈值
 */
class QualityConfig(
    val blur: Float,
    val minIllum: Float,
    val maxIllum: Float,
    val leftEyeOcclusion: Float,
    val rightEyeOcclusion: Float,
    val noseOcclusion: Float,
    val mouseOcclusion: Float,
    val leftContourOcclusion: Float,
    val rightContourOcclusion: Float,
    val chinOcclusion: Float,
    val pitch: Float,
    val yaw: Float,
    val roll: Float
)
