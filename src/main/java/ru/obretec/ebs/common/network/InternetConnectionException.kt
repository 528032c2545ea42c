package ru.obretec.ebs.common.network

import java.io.IOException

/**
 * Нет подключения к интернету.
 */
class InternetConnectionException : IOException()
