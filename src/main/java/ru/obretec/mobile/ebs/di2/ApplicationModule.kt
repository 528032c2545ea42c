/*
 * Binds the analytics EventTracker to a FirebaseAnalyticsManager built from the Context. The
 * provider is unscoped, so each request creates a new manager.
 */
package ru.obretec.mobile.ebs.di2

import android.content.Context
import dagger.Module
import dagger.Provides
import app.ui.events.EventTracker
import ru.obretec.mobile.ebs.analytics.FirebaseAnalyticsManager

@Module
class ApplicationModule {

    @Provides
    fun provideAnalyticsManager(context: Context): EventTracker {
        return FirebaseAnalyticsManager(context)
    }
}
