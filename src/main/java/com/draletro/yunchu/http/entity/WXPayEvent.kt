/*
 * Pairs a mutable integer result with a mutable message string.
 */
package com.draletro.yunchu.http.entity

class WXPayEvent(var result: Int, var resultMsg: String)
