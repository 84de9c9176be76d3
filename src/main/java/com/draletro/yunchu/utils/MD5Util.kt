/*
 * Turns a verification code into a 32-character lowercase hex MD5 string after wrapping it in a
 * fixed prefix and suffix. getVerificationCode builds the salted text, and the private hashing
 * routine encodes it as UTF-8, digests it and hex-formats each byte.
 */
package com.draletro.yunchu.utils

import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

/**
 * 工具类，用于字符串的MD5加密
 */

object MD5Util {
    /**
     * 这是MD5加密的方法（32位小写）
     * @param str
     * @return
     */
    private fun getMD5SmallString(str: String): String {
        var md5: MessageDigest? = null
        try {
            md5 = MessageDigest.getInstance("MD5")
            md5.reset()
            md5.update(str.toByteArray(charset("UTF-8"))) // 计算MD5函数
        } catch (e: NoSuchAlgorithmException) {
            println("NoSuchAlgorithmException caught!")
            System.exit(-1)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        // An MD5 digest is 16 bytes and each byte becomes two hex digits, so the result is 32
        // characters.
        val bytes = md5!!.digest()

        val strBuf = StringBuffer()

        for (i in bytes.indices) {
            // Masking with 0xFF maps a signed byte into 0..255, so -1 becomes ff; values below 16
            // give one digit and get a leading zero, so 0x0A is written 0a.
            if (Integer.toHexString(0xFF and bytes[i].toInt()).length == 1) {

                strBuf.append("0").append(Integer.toHexString(0xFF and bytes[i].toInt()))

            } else {
                strBuf.append(Integer.toHexString(0xFF and bytes[i].toInt()))
            }
        }
        return strBuf.toString()
    }

    /**
     * @param code
     * @return
     */
    fun getVerificationCode(code: String): String {
        // md5("A1429"+验证码+"who are you")
        val mcode = "A1429" + code + "who are you"

        return MD5Util.getMD5SmallString(mcode)
    }


}
