package sdk.ebs.core.feature.params.config.collector

/**
 * Lets the developer settings adjust what the collector reports: a number setting (the OS version)
 * and a flag setting (the root flag) are passed through before they are collected.
 */
interface ParamsCollectorConfigurator {
    fun forwardIntSetting(value: Int): Int

    fun forwardFlagSetting(value: Boolean): Boolean
}
