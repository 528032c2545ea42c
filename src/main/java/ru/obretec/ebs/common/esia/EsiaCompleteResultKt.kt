package ru.obretec.ebs.common.esia

import android.net.Uri

/** Проверка значимости объекта EsiaCompleteResult.
 *
 * @param receiver - объект, который нужно проверить.
 * @return true - если это пустой объект.
 */
internal fun isEmptyResult(receiver: EsiaCompleteResult?)
        = receiver == null || receiver.state.isBlank() || receiver.code.isBlank()

/** Извлечение данных из url в получаемый объект EsiaCompleteResult.
 *
 * @param receiver - uri ЕСИА.
 * @return уникальный экземпляр созданного объекта EsiaCompleteResult.
 */
internal fun Uri.toEsiaCompleteResult(): EsiaCompleteResult {
    val code = this.getQueryParameter("code").orEmpty()
    val state = this.getQueryParameter("state").orEmpty()
    return EsiaCompleteResult(code, state)
}

/** Проверка полученного от ЕСИА uri на корректность для дальнейшей авторизации по нему.
 *
 * @param receiver - uri ЕСИА.
 * @return валидированный уникальный экземпляр EsiaCompleteResult.
 * @throws исключение, если не удалось валидировать полученный объект.
 */
internal fun Uri.toValidateEsiaCompleteResult(): EsiaCompleteResult {
    val result = toEsiaCompleteResult()
    if (isEmptyResult(result)) {
        throw EsiaCompleteResultNotValidException()
    }
    return result
}

/** Проверка полученной от ЕСИА строки на корректность для дальнейшей авторизации по ней.
 *
 * @param receiver - строка со значением uri.
 * @return валидированный уникальный экземпляр EsiaCompleteResult.
 * @throws исключение, если не удалось валидировать полученный объект.
 */
internal fun String.toValidateEsiaCompleteResult(): EsiaCompleteResult
        = this.toUri().toValidateEsiaCompleteResult()
