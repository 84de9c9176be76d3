/*
 * Declares a FileProvider subclass with no added behaviour.
 */
package com.draletro.yunchu.provider

import androidx.core.content.FileProvider

class MyProvider : FileProvider()
