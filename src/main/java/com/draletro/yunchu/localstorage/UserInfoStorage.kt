/*
 * Stores the logged-in user's id, nickname, phone number, token and type as string properties,
 * each delegated to a Preference built with AppContext and empty-string values under this object's
 * JVM class name. Login state depends only on the id, logout blanks every field, and two methods
 * turn the same stored values into JSON under different key sets.
 */
package com.draletro.yunchu.localstorage

import com.draletro.yunchu.AppContext
import com.draletro.yunchu.sharepreference.Preference

import kotlin.reflect.jvm.jvmName

import org.json.JSONObject

object UserInfoStorage {

    var parentid: String by Preference(AppContext, "", "", UserInfoStorage::class.jvmName)
    var nickname: String by Preference(AppContext, "", "", UserInfoStorage::class.jvmName)
    var phonenumber: String by Preference(AppContext, "", "", UserInfoStorage::class.jvmName)

    var token:String by Preference(AppContext,"","",UserInfoStorage::class.jvmName)

    var type: String by Preference(AppContext, "", "", UserInfoStorage::class.jvmName)

    fun userLogout() {
        parentid = ""
        nickname = ""
        phonenumber = ""
        token = ""
        type = ""
    }

    fun isLogin(): Boolean {
        // Only the id decides this, so a stored token or nickname with an empty id still reads as
        // logged out.
        return parentid.length > 0
    }

    fun getUserInfoJsonStr(): String {
        val json = JSONObject()
        json.put("parentid", parentid)
        json.put("nickname", nickname)
        json.put("phonenumber", phonenumber)
        json.put("type", type)
        return json.toString()
    }

    fun getTeacherInfoJsonStr(): String {
        val json = JSONObject()
        // Same four values as getUserInfoJsonStr but under teacher-side keys; the token is left
        // out of both.
        json.put("teacherid", parentid)
        json.put("name", nickname)
        json.put("phone", phonenumber)
        json.put("type", type)
        return json.toString()
    }
}
