/*
 * Chains KeyStorage into InstanceStorage as InstanceIdStore, and that into InstanceIdManager as
 * InstanceIdHolder, which CoreModule passes to AppManagerImpl. Both providers are unscoped.
 */
package ru.obretec.mobile.ebs.di2

import dagger.Module
import dagger.Provides
import app.instanceid.holder.InstanceIdHolder
import app.instanceid.store.InstanceIdStore
import sdk.core.base.data.storage.api.KeyStorage
import app.instance.InstanceIdManager
import app.instance.storage.InstanceStorage

@Module
class InstanceModule {

    @Provides
    fun provideInstanceInteractor(
        instanceRepository: InstanceIdStore
    ): InstanceIdHolder {
        return InstanceIdManager(instanceRepository)
    }

    @Provides
    fun provideInstanceRepository(
        keyStorage: KeyStorage
    ): InstanceIdStore {
        return InstanceStorage(keyStorage)
    }
}
