package ru.obretec.ebs.security.skzi.api

/**
 * Фабрика параметров инициализации СКЗИ.
 */
interface InitParamFactory {

    /**
     * Создаёт параметр инициализации на основе параметра path
     */
    fun createParam(path: String): InitSkziParam
}
