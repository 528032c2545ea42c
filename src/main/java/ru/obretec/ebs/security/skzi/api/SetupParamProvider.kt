package ru.obretec.ebs.security.skzi.api

/**
 * Источник получения параметров настройки СКЗИ.
 */
fun interface SetupParamProvider {
    /**
     * Being a fun interface, a lambda can supply the parameters.
     */
    fun getSetupParam(): SetupSkziParam
}
