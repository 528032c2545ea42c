package ru.obretec.mobile.ebs.support

import io.reactivex.functions.Function
import ru.obretec.ebs.core.exception.EbsExceptionFactory
import ru.obretec.mobile.ebs.support.model.about.MessageStatus
import ru.obretec.mobile.ebs.support.model.contact.FeedbackResponse

/**
 * Проверяет, что статус отзыва равен [MessageStatus.OK], и если нет, выбрасывает ошибку отправки
 */
object FeedbackStatusChecker: Function<FeedbackResponse, FeedbackResponse> {

  /**
   * Pass-through guard for map: returns the same input unchanged or throws.
   */
  override fun apply(t: FeedbackResponse): FeedbackResponse {
    checkStatusOk(t)
    return t
  }

  fun checkStatusOk(result: FeedbackResponse): FeedbackResponse {
    // The status is lowercased before comparing, so letter case in the response is ignored if
    // OK.value is lowercase.
    val status = result.status?.toLowerCase()
    if (status != MessageStatus.OK.value) {
      // По сути, не известно, что случилось - ошибка отправки
      throw EbsExceptionFactory.sendFailed()
    }
    return result
  }
}
