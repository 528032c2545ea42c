package ru.obretec.ebs.security.skzi.api

import java.net.URL

/**
 * Набор данных, необходимых для регистрации СКЗИ
 *
 * @constructor Создаёт набор данных, необходимых для регистрации СКЗИ
 *
 * @param userId идентификатор пользователя
 * @param productName наименование продукта
 * @param serialNumber серийный номер
 * @param registrationUrls список адресов регистрации
 */
data class InitSkziParam(val userId: String, val productName: String, val serialNumber: String, val registrationUrls : List<URL>)
