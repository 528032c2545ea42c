package ru.obretec.ebs.security.skzi.api

import java.io.InputStream

/**
 * Обёртка для создания входящих потоков
 */
interface ResourceOpener {

    /**
     * Создаёт входящий поток на основе параметра path
     */

    fun open(path: String): InputStream
}
