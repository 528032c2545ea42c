package ru.obretec.mobile.ebs.dev

import shared.mobile.kit.common.storage.secure.KeyStorage
import app.flags.FeatureFlags

/**
 * Процессор настроек разработчика
 */
class DevProcessorImpl(keyStorage: h.a<KeyStorage>) : FeatureFlags
