/*
 * Hands out the base context of the Application passed in at construction.
 */
package ru.obretec.mobile.ebs.di.app2

import android.app.Application
import android.content.Context

/**
 * Предоставляет контекст приложения
 */
class ContextModule(private val app: Application) {
    fun provideContext(): Context = app.baseContext
}
