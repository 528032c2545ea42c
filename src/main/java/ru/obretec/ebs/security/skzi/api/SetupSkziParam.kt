package ru.obretec.ebs.security.skzi.api

/**
 * Набор настраиваемых параметров СКЗИ
 *
 * @constructor Создаёт набор настраиваемых параметров СКЗИ
 *
 * @property cas список удостоверяющих центров
 * @property certLink ссылка на сертификат
 * @property checkSumLink ссылка на контрольную сумму
 */
data class SetupSkziParam(val cas: List<String>, val certLink: String, val checkSumLink: String)
