/*
 * Declares the app's Glide module for annotation processing and keeps Glide's default
 * configuration.
 */
package com.pelnevex.musicassistant.baseumodule

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

@GlideModule
class musicglidemodule :AppGlideModule() {
}
