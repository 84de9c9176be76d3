/*
 * Keeps the current student's fourteen profile fields as String properties delegated to
 * Preference, each built with this object's JVM name. setStudentInfo fills every field from a JSON
 * string, getStudentInfo serializes them back under the same keys, and clear writes "" to each
 * one. Because the two key sets match, passing getStudentInfo's output to setStudentInfo restores
 * the same values.
 */
package com.draletro.yunchu.localstorage

import com.draletro.yunchu.AppContext
import com.draletro.yunchu.sharepreference.Preference
import kotlin.reflect.jvm.jvmName
import org.json.JSONObject

object CurrentStudentInfoStorage{
  var studentid : String  by Preference(AppContext,"", "", CurrentStudentInfoStorage::class.jvmName)

  var schoolid : String  by Preference(AppContext,"", "", CurrentStudentInfoStorage::class.jvmName)

  var studentname : String  by Preference(AppContext,"", "", CurrentStudentInfoStorage::class.jvmName)

  var cardtype : String  by Preference(AppContext,"", "", CurrentStudentInfoStorage::class.jvmName)

  var cardno : String  by Preference(AppContext,"", "", CurrentStudentInfoStorage::class.jvmName)

  var birthday : String  by Preference(AppContext,"", "", CurrentStudentInfoStorage::class.jvmName)

  var gender : String  by Preference(AppContext,"", "", CurrentStudentInfoStorage::class.jvmName)

  var studentno : String  by Preference(AppContext,"", "", CurrentStudentInfoStorage::class.jvmName)

  var grade : String  by Preference(AppContext,"", "", CurrentStudentInfoStorage::class.jvmName)

  var studentclass : String  by Preference(AppContext,"", "", CurrentStudentInfoStorage::class.jvmName)

  var balance : String  by Preference(AppContext,"", "", CurrentStudentInfoStorage::class.jvmName)

  var status : String  by Preference(AppContext,"", "", CurrentStudentInfoStorage::class.jvmName)

  var photo : String  by Preference(AppContext,"", "", CurrentStudentInfoStorage::class.jvmName)

  var schoolname : String  by Preference(AppContext,"", "", CurrentStudentInfoStorage::class.jvmName)





  /**
   * Writes "" to each of the fourteen fields through its delegate, in declaration order.
   */
  fun clear() {
    studentid  = ""
    schoolid = ""
    studentname = ""
    cardtype  = ""
    cardno = ""
    birthday  = ""
    gender = ""
    studentno  = ""
    grade = ""
    studentclass  = ""
    balance = ""
    status  = ""
    photo = ""
    schoolname  = ""

  }

  /**
   * A malformed string makes the JSONObject constructor throw before any assignment is made, so
   * the exception is only printed and every field keeps its earlier value.
   */
  fun setStudentInfo(json: String) {
    // 解析json 串
    try {
      val jsonObject = JSONObject(json)
      // optString yields "" for a missing key and the text form of a non-string value; for
      // example, {"balance":12.5} stores "12.5", and a missing "photo" stores "".
      studentid = jsonObject.optString("studentid")
      schoolid =  jsonObject.optString("schoolid")
      studentname = jsonObject.optString("studentname")
      cardtype =  jsonObject.optString("cardtype")
      cardno =  jsonObject.optString("cardno")
      birthday =  jsonObject.optString("birthday")
      gender = jsonObject.optString("gender")
      studentno =  jsonObject.optString("studentno")
      grade = jsonObject.optString("grade")
      studentclass =  jsonObject.optString("studentclass")
      balance =  jsonObject.optString("balance")
      status =  jsonObject.optString("status")
      photo = jsonObject.optString("photo")
      schoolname =  jsonObject.optString("schoolname")

    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  /**
   * Builds a fresh object on each call from the current stored values; since the fields are
   * non-null Strings, every key appears even when its value is "".
   */
  fun getStudentInfo(): String {
    // 生成json 串
    val jsonObject = JSONObject()
    jsonObject.put("studentid",studentid)
    jsonObject.put("schoolid",schoolid)
    jsonObject.put("studentname",studentname)
    jsonObject.put("cardtype",cardtype)
    jsonObject.put("cardno",cardno)
    jsonObject.put("birthday",birthday)
    jsonObject.put("gender",gender)
    jsonObject.put("studentno",studentno)
    jsonObject.put("grade",grade)
    jsonObject.put("studentclass",studentclass)
    jsonObject.put("balance",balance)
    jsonObject.put("status",status)
    jsonObject.put("photo",photo)
    jsonObject.put("schoolname",schoolname)

    return jsonObject.toString()

  }

}
