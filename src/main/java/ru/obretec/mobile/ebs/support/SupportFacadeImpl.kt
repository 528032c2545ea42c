/*
 * Implements the support facade over the support repository, session state, registration
 * repository and the Details error-log source. Every chain ends in applySchedulers with the
 * injected schedulers, so threading is set in one place. Sending calls pass the last session event
 * to the repository, and replies go through the status checkers, so a non-OK status arrives as a
 * send-failed error. A null SupportInfo is replaced by a default SupportInfo() before the error
 * log is requested.
 */
package ru.obretec.mobile.ebs.support

import io.reactivex.Single
import app.cache.ResourceManager
import app.rx.Schedulers
import app.rx.applySchedulers
import app.auth.state.SessionState
import app.model.empty.isEmpty
import app.registration.service.RegistrationRepository
import app.person.format.getLastFirstPatronymicNames
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.extensions.nullToEmpty
import ru.obretec.mobile.ebs.feature.interactor.details.Details
import ru.obretec.mobile.ebs.support.model.about.AskQuestionValues
import ru.obretec.mobile.ebs.support.model.about.FaqCategories
import ru.obretec.mobile.ebs.chat.UserChatCredentials
import ru.obretec.mobile.ebs.support.model.contact.FeedbackResponse
import ru.obretec.mobile.ebs.support.model.contact.SupportInfo
import ru.obretec.mobile.ebs.support.model.contact.SupportMessage
import ru.obretec.mobile.ebs.support.model.contact.SupportRating
import ru.obretec.mobile.ebs.support.model.contact.SupportType
import ru.obretec.mobile.ebs.u0.support.SupportRepository

class SupportFacadeImpl(
    private val schedulers: Schedulers,
    private val aboutRepository: SupportRepository,
    private val appInteractor: SessionState,
    private val registrationInteractor: RegistrationRepository,
    private val errorInteractor: Details,
    private val resourceManager: ResourceManager
) : SupportFacade {

  companion object {
    /**
     * Recipient of the EMAIL messages built by sendEmail, both with the log attached and in the
     * error fallback.
     */
    private const val PUBLIC_EMAIL = "helpdesk@mail.example"
  }

  override fun loadAbout(): Single<FaqCategories> =
      aboutRepository.getFaqCategories()
          .applySchedulers(schedulers)

  /**
   * A null or non-OK status becomes an error here, so subscribers never receive a failed
   * FeedbackResponse.
   */
  override fun sendFeedback(supportRating: SupportRating): Single<FeedbackResponse> =
      aboutRepository.rateSupport(appInteractor.lastEvent.value, supportRating)
          .map(FeedbackStatusChecker)
          .applySchedulers(schedulers)

  /**
   * The error log is loaded first because its body goes out with the question; the reply must pass
   * AskQuestionStatusChecker before it becomes a MOBILE message.
   */
  override fun askQuestion(askQuestionValues: AskQuestionValues, supportInfo: SupportInfo?): Single<SupportMessage> =
      errorInteractor.loadDetailsStatus(supportInfo ?: SupportInfo())
          .flatMap { errorLog ->
            aboutRepository.sendQuestion(appInteractor.lastEvent.value, askQuestionValues, errorLog.body)
          }
          .map(AskQuestionStatusChecker)
          .map(AskQuestionResultMapper)
          .applySchedulers(schedulers)

  /**
   * The branch depends on the last session event; any error in either branch, such as a failed log
   * or user-info load, is replaced by an EMAIL message without an attachment.
   */
  override fun sendEmail(supportInfo: SupportInfo?): Single<SupportMessage> =
      Single.fromCallable { appInteractor.lastEvent }
          .flatMap {
            // When lastEvent is empty, an EMAIL message is built with the error log attached by
            // absolute path, which nullToEmpty handles when the log has no body.
            if (it.isEmpty()) {
              errorInteractor.loadDetailsItem(supportInfo ?: SupportInfo())
                  .map { errorLog ->
                    SupportMessage(
                        type = SupportType.EMAIL,
                        attachmentPath = errorLog.body?.absolutePath.nullToEmpty(),
                        recipient = PUBLIC_EMAIL,
                        subject = resourceManager.getString(R.string.rtl_mail_support_subject)
                    )
                  }
            } else {
              // Otherwise the user info becomes a MOBILE message carrying name and email, with no
              // recipient or attachment.
              registrationInteractor.getUserInfo()
                  .map(MobileSupportMapper)
            }
          }
          // при любой ошибке - письмо в поддержку без вложения
          .onErrorResumeNext { _: Throwable ->
            Single.just(
                SupportMessage(
                    type = SupportType.EMAIL,
                    recipient = PUBLIC_EMAIL,
                    subject = resourceManager.getString(R.string.rtl_mail_support_subject)
                )
            )
          }
          .applySchedulers(schedulers)

  /**
   * A missing email or phone becomes an empty string. login is the account's current value
   * at mapping time.
   */
  override fun loadUserInfo(): Single<UserChatCredentials> =
      registrationInteractor.getUserInfo()
          .map { userInfo ->
            UserChatCredentials(
                name = userInfo.person.getLastFirstPatronymicNames(),
                email = userInfo.person.email.orEmpty(),
                phone = userInfo.person.phone.orEmpty(),
                login = appInteractor.account.value
            )
          }
          .applySchedulers(schedulers)
}
