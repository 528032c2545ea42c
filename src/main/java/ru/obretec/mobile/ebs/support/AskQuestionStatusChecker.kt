package ru.obretec.mobile.ebs.support

import io.reactivex.functions.Function
import ru.obretec.ebs.core.exception.EbsExceptionFactory
import ru.obretec.mobile.ebs.support.model.about.AskQuestionResponse
import ru.obretec.mobile.ebs.support.model.about.MessageStatus

/**
 * Проверяет, что статус отправки вопроса равен [MessageStatus.OK], и если нет, выбрасывает ошибку отправки
 */
object AskQuestionStatusChecker: Function<AskQuestionResponse, AskQuestionResponse> {

  /**
   * In askQuestion this runs before AskQuestionResultMapper, which never reads the status, so a
   * failed send is caught only here.
   */
  override fun apply(t: AskQuestionResponse): AskQuestionResponse {
    checkStatusOk(t)
    return t
  }

  fun checkStatusOk(result: AskQuestionResponse): AskQuestionResponse {
    // The status is lowercased before comparing. A null status stays null and matches only a null
    // OK.value.
    val status = result.status?.toLowerCase()
    if (status != MessageStatus.OK.value) {
      // По сути, не известно, что случилось - ошибка отправки
      throw EbsExceptionFactory.sendFailed()
    }
    return result
  }
}
