/*
 * Binds SecurityComponent to SecurityComponentImpl, built from the Context and the AppInfo that
 * CoreModule provides. Each request creates a new instance.
 */
package ru.obretec.mobile.ebs.di2

import android.content.Context
import dagger.Module
import dagger.Provides
import app.model.info.AppInfo
import ru.obretec.mobile.ebs.core.component.SecurityComponent
import ru.obretec.mobile.ebs.core.component.SecurityComponentImpl

@Module
class UtilsModule {

    @Provides
    fun provideDeviceInfoProvider(
        context: Context,
        appInfo: AppInfo
    ): SecurityComponent {
        return SecurityComponentImpl(context, appInfo)
    }
}
