package com.draletro.yunchu.utils

import java.util.regex.Pattern

/**
 * 中国大陆，手机号码格式正则表达式
 */
fun String.isPhoneNumber() = Pattern.matches("^1[\\d]{10}", this)
