/*
 * Declares the support operations the app offers, each returned as an RxJava Single: loading FAQ
 * categories, rating support, sending a question, building a support message for email, and
 * loading chat credentials.
 */
package ru.obretec.mobile.ebs.support

import io.reactivex.Single
import ru.obretec.mobile.ebs.support.model.about.AskQuestionValues
import ru.obretec.mobile.ebs.support.model.about.FaqCategories
import ru.obretec.mobile.ebs.chat.UserChatCredentials
import ru.obretec.mobile.ebs.support.model.contact.FeedbackResponse
import ru.obretec.mobile.ebs.support.model.contact.SupportInfo
import ru.obretec.mobile.ebs.support.model.contact.SupportMessage
import ru.obretec.mobile.ebs.support.model.contact.SupportRating

interface SupportFacade {
  fun loadAbout(): Single<FaqCategories>
  fun sendFeedback(supportRating: SupportRating): Single<FeedbackResponse>
  fun askQuestion(askQuestionValues: AskQuestionValues, supportInfo: SupportInfo?): Single<SupportMessage>
  /**
   * The returned message describes how to reach support; nothing is sent by this call.
   */
  fun sendEmail(supportInfo: SupportInfo?): Single<SupportMessage>
  fun loadUserInfo(): Single<UserChatCredentials>
}
