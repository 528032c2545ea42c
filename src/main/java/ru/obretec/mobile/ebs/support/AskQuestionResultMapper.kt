/*
 * Turns an ask-question response into a support message of type MOBILE; only the type is set and
 * nothing is read from the response.
 */
package ru.obretec.mobile.ebs.support

import io.reactivex.functions.Function
import ru.obretec.mobile.ebs.support.model.about.AskQuestionResponse
import ru.obretec.mobile.ebs.support.model.contact.SupportMessage
import ru.obretec.mobile.ebs.support.model.contact.SupportType

object AskQuestionResultMapper: Function<AskQuestionResponse, SupportMessage> {

  override fun apply(response: AskQuestionResponse) =
      SupportMessage(type = SupportType.MOBILE)
}
