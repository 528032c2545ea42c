package ru.obretec.mobile.ebs

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

/**
 * Класс используемый Glide, тут идёт его конфигурация, в нашем случае отсутствует,
 * поэтому мы просто наследуем от [AppGlideModule]
 */
@GlideModule
class EbsAppGlideModule : AppGlideModule()
