/*
 * Fits the FeatureFlags processor to the DevSettings contract. Each setting value is passed to the
 * processor, and its result is returned unchanged.
 */
package ru.obretec.mobile.ebs.dev.delegate

import app.flags.FeatureFlags
import sdk.ebs.core.feature.params.config.collector.ParamsCollectorConfigurator as DevSettings

/**
 * Реализация контракта по работе с настройками разработчика
 */
class DevSettingsDelegate(
    private val processor: FeatureFlags,
) : DevSettings {

    override fun forwardIntSetting(value: Int) = processor.normalizeCount(value)

    override fun forwardFlagSetting(value: Boolean) = processor.resolveFlag(value)
}
