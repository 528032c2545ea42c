/*
 * Builds the presenters, error handlers and validators for the signed-in screens, one object per
 * call. The class holds no state, so every function returns a new instance made only from its
 * arguments. A ResourceManager feeds the three error-handler builders and both validator builders,
 * and their results come back as parameters of the presenter builders. The partner registration
 * list and map presenters take ErrorHandler, and every other presenter that takes an error handler
 * gets ErrorHandler2. Router is a parameter of every presenter builder.
 */
package ru.obretec.mobile.ebs.di.domain

import ru.obretec.mobile.ebs.presentation.error.ResourceErrorHandler
import ru.obretec.mobile.ebs.validation.askquestion.AskQuestionValidatorImpl
import ru.obretec.mobile.ebs.validation.userregistration.UserRegistrationValidatorImpl
import app.auth.state.SessionState
import app.cache.ResourceManager
import app.push.presenter.PushFilter
import app.registration.service.RegistrationRepository
import app.ui.events.EventTracker
import ru.obretec.mobile.ebs.bank.BankServices
import ru.obretec.mobile.ebs.biometric.auth.BiometricAuth
import ru.obretec.mobile.ebs.chat2.ChatRepository
import ru.obretec.mobile.ebs.core.component.navigation.Router
import ru.obretec.mobile.ebs.core.interactor.expanse.ExpanseInteractor
import ru.obretec.mobile.ebs.core.interactor.message.MessageInteractor
import ru.obretec.mobile.ebs.core.interactor.stories.StoriesInteractor
import ru.obretec.mobile.ebs.feature.interactor.help.HelpItems
import ru.obretec.mobile.ebs.feature.interactor.main.MainInteractor
import ru.obretec.mobile.ebs.feature.interactor.notification.Feed
import ru.obretec.mobile.ebs.partners.search.PartnersSearchInteractor
import ru.obretec.mobile.ebs.presentation.about.faq.FaqPresenter
import ru.obretec.mobile.ebs.presentation.app_settings.AppSettingsPresenter
import ru.obretec.mobile.ebs.presentation.bank_service.BankServicePresenter
import ru.obretec.mobile.ebs.presentation.error.ErrorHandler
import ru.obretec.mobile.ebs.presentation.error.ErrorHandler2
import ru.obretec.mobile.ebs.presentation.help.HelpBasePresenter
import ru.obretec.mobile.ebs.presentation.main.MainActivityPresenter
import ru.obretec.mobile.ebs.presentation.main.MainPresenter
import ru.obretec.mobile.ebs.presentation.notification.NotificationDetailsPresenter
import ru.obretec.mobile.ebs.presentation.notification.NotificationHistoryPresenter
import ru.obretec.mobile.ebs.presentation.notification.NotificationMessagePresenter
import ru.obretec.mobile.ebs.presentation.notification.NotificationsPresenter
import ru.obretec.mobile.ebs.presentation.omni_chat.OmniChatPresenter
import ru.obretec.mobile.ebs.presentation.partners.BuildRouteDialogPresenter
import ru.obretec.mobile.ebs.presentation.partners.RegistrationListPresenter
import ru.obretec.mobile.ebs.presentation.partners.RegistrationMapPresenter
import ru.obretec.mobile.ebs.presentation.partners.UserNotRegisteredPresenter
import ru.obretec.mobile.ebs.presentation.profile.ProfilePresenter
import ru.obretec.mobile.ebs.presentation.random_number_check.RandomNumberCheckPresenter
import ru.obretec.mobile.ebs.presentation.services.AllBankServicesPresenter
import ru.obretec.mobile.ebs.presentation.splash.SplashScreenPresenter
import ru.obretec.mobile.ebs.presentation.stories.StoriesPresenter
import ru.obretec.mobile.ebs.presentation.stories.StoriesSectionsPresenter
import ru.obretec.mobile.ebs.presentation.support.ContactSupportPresenter
import ru.obretec.mobile.ebs.presentation.support.SupportEstimatePresenter
import ru.obretec.mobile.ebs.session.SessionManager
import ru.obretec.mobile.ebs.support.SupportFacade
import ru.obretec.mobile.ebs.u0.ask.QuestionSender
import ru.obretec.mobile.ebs.validation.askquestion.AskQuestionValidator
import ru.obretec.mobile.ebs.validation.userregistration.UserRegistrationValidator

/**
 * Презентеры экранов пользователя, вошедшего в систему (главная, помощь, партнёры, уведомления, профиль).
 */
class PresenterModule2 {
    /**
     * Wraps the ResourceManager in a ResourceErrorHandler exposed as ErrorHandler, the type the
     * registration list and map presenters below expect.
     */
    fun providePartnersErrorHandler(resourceManager: ResourceManager): ErrorHandler = ResourceErrorHandler(resourceManager)

    /**
     * Same construction under the ErrorHandler type. Each call yields its own ResourceErrorHandler
     * instance.
     */
    fun errorHandler(resourceManager: ResourceManager): ErrorHandler = ResourceErrorHandler(resourceManager)

    /**
     * The details, history and message presenters share Router, Feed and ErrorHandler2. Only the
     * details presenter gets no EventTracker.
     */
    fun notificationDetailsPresenter(router: Router, feed: Feed, errorHandler: ErrorHandler2): NotificationDetailsPresenter = NotificationDetailsPresenter(router, feed, errorHandler)

    /**
     * The history presenter takes the details inputs plus EventTracker, passed to the constructor
     * in that order.
     */
    fun notificationHistoryPresenter(router: Router, feed: Feed, errorHandler: ErrorHandler2, eventTracker: EventTracker): NotificationHistoryPresenter = NotificationHistoryPresenter(router, feed, errorHandler, eventTracker)

    /**
     * The message presenter takes exactly the history presenter's argument list in the same order.
     */
    fun notificationMessagePresenter(router: Router, feed: Feed, errorHandler: ErrorHandler2, eventTracker: EventTracker): NotificationMessagePresenter = NotificationMessagePresenter(router, feed, errorHandler, eventTracker)

    /**
     * The notifications list presenter gets only Router and Feed, with no error handler or
     * tracker.
     */
    fun notificationsPresenter(router: Router, feed: Feed): NotificationsPresenter = NotificationsPresenter(router, feed)

    /**
     * The chat presenter takes ChatRepository, the same repository type FaqPresenter receives
     * further down.
     */
    fun omniChatPresenter(router: Router, chatRepository: ChatRepository, errorHandler: ErrorHandler2, eventTracker: EventTracker): OmniChatPresenter = OmniChatPresenter(router, chatRepository, errorHandler, eventTracker)

    fun profilePresenter(router: Router, registrationRepository: RegistrationRepository, errorHandler: ErrorHandler2, biometricAuth: BiometricAuth, eventTracker: EventTracker): ProfilePresenter = ProfilePresenter(router, registrationRepository, errorHandler, eventTracker)

    /**
     * Argument order differs between the two bank presenters. Here RegistrationRepository comes
     * before BankServices; in provideBankServicePresenter BankServices comes first, following each
     * constructor.
     */
    fun provideAllBankServicesPresenter(router: Router, registrationRepository: RegistrationRepository, bankServices: BankServices, errorHandler: ErrorHandler2, eventTracker: EventTracker): AllBankServicesPresenter = AllBankServicesPresenter(router, registrationRepository, bankServices, errorHandler, eventTracker)

    /**
     * The settings presenter takes BiometricAuth directly, alongside Router and EventTracker, and
     * no error handler.
     */
    fun provideAppSettingsPresenter(router: Router, biometricAuth: BiometricAuth, eventTracker: EventTracker): AppSettingsPresenter = AppSettingsPresenter(router, biometricAuth, eventTracker)

    /**
     * Builds the question validator over ResourceManager; provideContactSupportPresenter takes
     * this AskQuestionValidator type.
     */
    fun provideAskQuestionValidator(resMan: ResourceManager): AskQuestionValidator = AskQuestionValidatorImpl(resMan)

    /**
     * The single bank service presenter has the same five dependency types as the all-services
     * presenter.
     */
    fun provideBankServicePresenter(router: Router, bankServices: BankServices, registrationRepository: RegistrationRepository, errorHandler: ErrorHandler2, eventTracker: EventTracker): BankServicePresenter = BankServicePresenter(router, bankServices, registrationRepository, errorHandler, eventTracker)

    /**
     * The route dialog needs only Router and PartnersSearchInteractor. That interactor type is
     * also taken by the registration list, map and main activity presenters.
     */
    fun provideBuildRouteDialogPresenter(router: Router, interactor: PartnersSearchInteractor): BuildRouteDialogPresenter = BuildRouteDialogPresenter(router, interactor)

    /**
     * The contact support presenter combines SupportFacade, an AskQuestionValidator, ErrorHandler2
     * and EventTracker.
     */
    fun provideContactSupportPresenter(router: Router, supportFacade: SupportFacade, askQuestionValidator: AskQuestionValidator, errorHandler: ErrorHandler2, eventTracker: EventTracker): ContactSupportPresenter = ContactSupportPresenter(router, supportFacade, askQuestionValidator, errorHandler, eventTracker)

    /**
     * Third ResourceErrorHandler construction, this time typed as ErrorHandler2, the error type
     * most presenters here depend on.
     */
    fun provideErrorHandler(resMan: ResourceManager): ErrorHandler2 = ResourceErrorHandler(resMan)

    /**
     * The FAQ presenter is the only builder here that takes both SupportFacade and ChatRepository.
     */
    fun provideFaqPresenter(router: Router, supportFacade: SupportFacade, chatRepository: ChatRepository, errorHandler: ErrorHandler2, eventTracker: EventTracker): FaqPresenter = FaqPresenter(router, supportFacade, chatRepository, errorHandler, eventTracker)

    /**
     * The help screen presenter takes HelpItems plus the common ErrorHandler2 and EventTracker
     * pair.
     */
    fun provideHelpBasePresenter(router: Router, helpItems: HelpItems, errorHandler: ErrorHandler2, eventTracker: EventTracker): HelpBasePresenter = HelpBasePresenter(router, helpItems, errorHandler, eventTracker)

    /**
     * The main activity presenter starts with SessionState and also gets PushFilter and
     * SessionManager. The PushFilter can be one such as SessionModule.provideTokenStore returns.
     * It has no error handler or tracker.
     */
    fun provideMainActivityPresenter(sessionState: SessionState, registrationRepository: RegistrationRepository, interactor: PartnersSearchInteractor, router: Router, filter: PushFilter, sessionManager: SessionManager): MainActivityPresenter = MainActivityPresenter(sessionState, registrationRepository, interactor, router, filter, sessionManager)

    /**
     * Here EventTracker comes before ErrorHandler2, the reverse of most builders in this class.
     */
    fun provideMainPresenter(router: Router, mainInteractor: MainInteractor, eventTracker: EventTracker, errorHandler: ErrorHandler2): MainPresenter = MainPresenter(router, mainInteractor, eventTracker, errorHandler)

    /**
     * Passes the MessageInteractor, named storiesInteractor here, as the presenter's second
     * argument.
     */
    fun provideRandomNumberCheckPresenter(router: Router, storiesInteractor: MessageInteractor, errorHandler: ErrorHandler2): RandomNumberCheckPresenter = RandomNumberCheckPresenter(router, storiesInteractor, errorHandler)

    /**
     * The registration list presenter takes the plain ErrorHandler, not ErrorHandler2.
     */
    fun provideRegistrationListPresenter(router: Router, partnersSearchInteractor: PartnersSearchInteractor, errorHandler: ErrorHandler, eventTracker: EventTracker): RegistrationListPresenter = RegistrationListPresenter(router, partnersSearchInteractor, errorHandler, eventTracker)

    /**
     * The registration map presenter adds RegistrationRepository to the list presenter's inputs
     * and also takes ErrorHandler.
     */
    fun provideRegistrationMapPresenter(router: Router, partnersSearchInteractor: PartnersSearchInteractor, registrationRepository: RegistrationRepository, errorHandler: ErrorHandler, eventTracker: EventTracker): RegistrationMapPresenter = RegistrationMapPresenter(router, partnersSearchInteractor, registrationRepository, errorHandler, eventTracker)

    /**
     * The splash presenter takes ExpanseInteractor first and Router second, unlike the
     * Router-first order elsewhere.
     */
    fun provideSplashScreenPresenter(expanseInteractor: ExpanseInteractor, router: Router, errorHandler: ErrorHandler2): SplashScreenPresenter = SplashScreenPresenter(expanseInteractor, router, errorHandler)

    /**
     * The stories presenter and the sections presenter below share StoriesInteractor. Only this
     * one gets EventTracker.
     */
    fun provideStoriesPresenter(router: Router, storiesInteractor: StoriesInteractor, errorHandler: ErrorHandler2, eventTracker: EventTracker): StoriesPresenter = StoriesPresenter(router, storiesInteractor, errorHandler, eventTracker)

    fun provideStoriesSectionsPresenter(router: Router, storiesInteractor: StoriesInteractor, errorHandler: ErrorHandler2): StoriesSectionsPresenter = StoriesSectionsPresenter(router, storiesInteractor, errorHandler)

    /**
     * The support estimate presenter needs SupportFacade and ErrorHandler2 but no EventTracker.
     */
    fun provideSupportEstimatePresenter(router: Router, supportFacade: SupportFacade, errorHandler: ErrorHandler2): SupportEstimatePresenter = SupportEstimatePresenter(router, supportFacade, errorHandler)

    /**
     * ErrorHandler2 comes second here, followed by the registration validator, the repository and
     * QuestionSender. The validator has the type provideUserRegistrationValidator returns.
     */
    fun provideUserNotRegisteredPresenter(router: Router, errorHandler: ErrorHandler2, userRegistrationValidator: UserRegistrationValidator, registrationRepository: RegistrationRepository, questionSender: QuestionSender): UserNotRegisteredPresenter = UserNotRegisteredPresenter(router, errorHandler, userRegistrationValidator, registrationRepository, questionSender)

    /**
     * Builds UserRegistrationValidatorImpl over ResourceManager, returned under the
     * UserRegistrationValidator interface.
     */
    fun provideUserRegistrationValidator(resourceManager: ResourceManager): UserRegistrationValidator = UserRegistrationValidatorImpl(resourceManager)
}
