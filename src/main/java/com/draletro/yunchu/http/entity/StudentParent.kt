/*
 * Carries one child's student ID, read and written by StudentParentJsonAdapter.
 */
package com.draletro.yunchu.http.entity

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StudentParent(
    //孩子的ID
    val studentid:String
)
