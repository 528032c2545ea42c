package ru.obretec.mobile.ebs.dev

import sdk.core.base.data.storage.api.KeyStorage
import app.flags.FeatureFlags

/**
 * Процессор настроек разработчика
 */
class DevProcessorImpl(keyStorage: dagger.Lazy<KeyStorage>) : FeatureFlags
