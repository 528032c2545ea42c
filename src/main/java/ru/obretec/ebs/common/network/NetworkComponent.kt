package ru.obretec.ebs.common.network

/**
 * Маркерный интерфейс сетевых компонентов.
 */
interface NetworkComponent
