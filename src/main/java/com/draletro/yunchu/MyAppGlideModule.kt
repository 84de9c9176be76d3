/*
 * Empty annotated module that lets Glide's annotation processor generate the app-level API.
 */
package com.draletro.yunchu

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

@GlideModule
class MyAppGlideModule : AppGlideModule() {
}
