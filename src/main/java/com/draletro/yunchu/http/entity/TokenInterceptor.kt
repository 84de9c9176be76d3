/*
 * Adds a school header, and a token header when one is stored, to each outgoing OkHttp request,
 * then inspects the response body. If the body reports code 4004, it fetches a fresh token
 * synchronously, saves it, and replays the same request once with that token. Otherwise it returns
 * the response rebuilt around the body it already read. The school value comes from the schoolcode
 * field of the stored student JSON and stays empty if that JSON fails to parse.
 */
package com.draletro.yunchu.http.entity

import com.draletro.yunchu.http.Api
import com.draletro.yunchu.localstorage.UserInfoStorage
import com.draletro.yunchu.utils.SPUtils
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject

/**
 * @Description: token拦截器
 */
class TokenInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        //获取到请求的原始request
        val token = UserInfoStorage.token
        val builder = chain.request().newBuilder()
        val student = SPUtils.loadCustomJsonString("student")
        var schoolCode = ""
        try {
            val json = JSONObject(student)
            schoolCode = json.optString("schoolcode")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        builder.apply {
            addHeader("school", schoolCode)
            if (token.isNotEmpty()) addHeader("token", token)
        }

        val response = chain.proceed(builder.build())
        val type = response.body!!.contentType()
        // Reading the body consumes it, which is why the non-expired path wraps the same text and
        // content type in a new body before returning.
        val content = response.body!!.string()
        if (isTokenExpired(content)) {
            //同步请求方式，获取最新的Token
            val newToken = getNewToken()
            // The retry is the same request, school header included, with the new token.
            val newRequest = builder.header("token",newToken).build()
            //使用返回的Token，进行请求
            return chain.proceed(newRequest)
        }
        return response.newBuilder().body(ResponseBody.create(type, content)).build()
    }

    /**
     * 根据返回结果判断token是否过期
     */
    private fun isTokenExpired(content:String):Boolean{
        // A body code of 4004 marks an expired token; a missing code reads as 0, and a body that is
        // no JSON object is no expiry.
        val json = try { JSONObject(content) } catch (e: JSONException) { return false }
        return json.optInt("code") == 4004
    }

    /**
     * 同步请求方式，获取最新的Token
     */
    private fun getNewToken():String{
        // A failed call, a null token or an empty token all return an empty string, so the retry
        // then goes out with an empty token header.
        val call = Api.refreshToken(UserInfoStorage.parentid)
        var newToken:String
        try {
            val body = call.execute().body()!!
            newToken = body.token ?: return ""
            if(newToken.isEmpty()){
                return ""
            }
        }catch (e:Exception){
            e.printStackTrace()
            return ""
        }
        try {
            UserInfoStorage.token = newToken
        }catch (e:Exception){
            e.printStackTrace()
        }
        return newToken
    }
}
