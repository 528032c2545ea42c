/*
 * Builds the app's repositories and interactors by hand. Each provide method takes its
 * dependencies as arguments and returns a new implementation behind an interface. The module keeps
 * no state and caches nothing, so how long an instance lives is up to the caller. Objects built
 * here feed other providers here: the BankServicesApi-backed repositories go into the
 * bank-services, support, partners-search, main and stories interactors, and StoriesInteractor
 * goes into MainInteractor. A repository must therefore exist before the interactor that takes it.
 * The short methods at the end only forward to providers above under other names.
 */
package ru.obretec.mobile.ebs.di.domain

import android.content.Context
import com.google.gson.Gson
import app.rx.Schedulers
import app.cache.Cache
import sdk.core.base.data.storage.api.KeyStorage
import app.cache.ResourceManager
import app.cache.store.SharedPrefsKeyValueStore
import sdk.ebs.core.feature.params.device.interactor.ParamsInteractor
import app.auth.state.SessionState
import app.flags.FeatureFlags
import app.version.check.VersionChecker
import app.person.source.PersonSource
import app.registration.service.RegistrationRepository
import ru.obretec.mobile.ebs.support.SupportFacade as AboutInteractor
import ru.obretec.mobile.ebs.support.SupportFacadeImpl as AboutInteractorImpl
import ru.obretec.mobile.ebs.bank.BankServices as BankServicesInteractor
import ru.obretec.mobile.ebs.bank.BankServicesImpl as BankServicesInteractorImpl
import ru.obretec.mobile.ebs.chat2.ChatRepository
import ru.obretec.mobile.ebs.chat2.OmniChatRepository
import ru.obretec.mobile.ebs.feature.interactor.details.Details as ErrorInteractor
import ru.obretec.mobile.ebs.core.interactor.expanse.ExpanseInteractor
import ru.obretec.mobile.ebs.core.interactor.expanse.ExpanseInteractorImpl
import ru.obretec.mobile.ebs.feature.interactor.help.HelpItems
import ru.obretec.mobile.ebs.feature.interactor.help.HelpItemsImpl
import ru.obretec.mobile.ebs.feature.interactor.main.MainInteractor
import ru.obretec.mobile.ebs.feature.interactor.main.MainInteractorImpl
import ru.obretec.mobile.ebs.core.interactor.message.MessageInteractor
import ru.obretec.mobile.ebs.core.interactor.message.MessageInteractorImpl
import ru.obretec.mobile.ebs.feature.interactor.notification.Feed
import ru.obretec.mobile.ebs.feature.interactor.notification.FeedImpl
import ru.obretec.mobile.ebs.partners.search.PartnersSearchInteractor
import ru.obretec.mobile.ebs.partners.search.PartnersSearchInteractorImpl
import ru.obretec.mobile.ebs.core.interactor.stories.StoriesInteractor
import ru.obretec.mobile.ebs.core.interactor.stories.StoriesInteractorImpl
import ru.obretec.mobile.ebs.support.SupportFacade
import ru.obretec.mobile.ebs.support.SupportFacadeImpl
import ru.obretec.mobile.ebs.u0.ask.QuestionSender
import ru.obretec.mobile.ebs.u0.ask.QuestionSenderImpl
import ru.obretec.mobile.ebs.network.api.BankServicesApi
import ru.obretec.mobile.ebs.u0.support.CachedSupportRepository
import ru.obretec.mobile.ebs.u0.support.SupportRepository
import ru.obretec.mobile.ebs.u0.user.UserRepository
import ru.obretec.mobile.ebs.u0.user.UserRepositoryImpl
import ru.obretec.mobile.ebs.help.HelpTopicSource
import ru.obretec.mobile.ebs.help.StaticHelpTopicSource
import ru.obretec.mobile.ebs.offers.OffersRepository
import ru.obretec.mobile.ebs.offers.OffersSource
import ru.obretec.mobile.ebs.notifications.NotificationRepository
import ru.obretec.mobile.ebs.notifications.NotificationSource
import ru.obretec.mobile.ebs.partner.repository.OfficeRepository
import ru.obretec.mobile.ebs.partner.repository.OfficeRepositoryImpl
import ru.obretec.mobile.ebs.stories.repository.ServiceRepository
import ru.obretec.mobile.ebs.stories.repository.StoriesRepositoryImpl
import ru.obretec.mobile.ebs.presentation.error.BlockedUserErrorHandler as ErrorMessageProvider
import ru.obretec.mobile.ebs.presentation.error.BlockedUserErrorPresenter as ResourceErrorMessageProvider

/**
 * Модуль, содержащий методы-провайдеры для репозиториев и интеракторов
 */

class DomainModule {

    /**
     * UserRepositoryImpl needs only the API, and the result is the bankServicesRepository argument
     * of provideBankServicesInteractor.
     */
    fun provideBankServicesRepository(userApi: BankServicesApi): UserRepository {
        return UserRepositoryImpl(userApi)
    }

    /**
     * CachedSupportRepository gets both the API and Cache. This SupportRepository is the one taken
     * by provideAboutInteractor, provideSupportFacade and provideProfileInteractor.
     */
    fun provideAboutRepository(
        userApi: BankServicesApi,
        cache: Cache
    ): SupportRepository {
        return CachedSupportRepository(userApi, cache)
    }

    /**
     * Besides the API and Cache, OfficeRepositoryImpl gets a KeyStorage and a Gson instance. Its
     * OfficeRepository is consumed by providePartnersInteractor, and repository exposes this same
     * provider under a second name.
     */
    fun providePartnersRepository(
        userApi: BankServicesApi,
        cache: Cache,
        keyStorage: KeyStorage,
        gson: Gson
    ): OfficeRepository {
        return OfficeRepositoryImpl(userApi, cache, keyStorage, gson)
    }

    /**
     * The returned OffersSource is the mainRepository argument of provideMainInteractor.
     */
    fun provideMainRepository(userApi: BankServicesApi): OffersSource {
        return OffersRepository(userApi)
    }

    /**
     * Takes no arguments, so StaticHelpTopicSource is built without the API. provideHelpInteractor
     * pairs it with RegistrationRepository.
     */
    fun provideHelpRepository(): HelpTopicSource {
        return StaticHelpTopicSource()
    }

    /**
     * NotificationRepository is built with no dependencies, and provideNotificationsInteractor
     * joins it with PersonSource.
     */
    fun provideNotificationsRepository(): NotificationSource {
        return NotificationRepository()
    }

    /**
     * StoriesRepositoryImpl combines the API with a KeyStorage and ResourceManager, and its
     * ServiceRepository feeds provideStoriesInteractor.
     */
    fun provideStoriesRepository(
        userApi: BankServicesApi,
        keyStorage: KeyStorage,
        resourceManager: ResourceManager
    ): ServiceRepository {
        return StoriesRepositoryImpl(userApi, keyStorage, resourceManager)
    }

    /**
     * AboutInteractor and AboutInteractorImpl are import aliases of SupportFacade and
     * SupportFacadeImpl, and ErrorInteractor aliases Details. This method therefore builds the
     * same class from the same six arguments as provideSupportFacade.
     */
    fun provideAboutInteractor(
        schedulersProvider: Schedulers,
        aboutRepository: SupportRepository,
        appInteractor: SessionState,
        registrationInteractor: RegistrationRepository,
        errorInteractor: ErrorInteractor,
        resourceManager: ResourceManager
    ): AboutInteractor {
        return AboutInteractorImpl(
            schedulersProvider,
            aboutRepository,
            appInteractor,
            registrationInteractor,
            errorInteractor,
            resourceManager
        )
    }

    /**
     * BankServicesInteractor and its Impl are import aliases of BankServices and BankServicesImpl.
     */
    fun provideBankServicesInteractor(
        bankServicesRepository: UserRepository,
        schedulersProvider: Schedulers
    ): BankServicesInteractor {
        return BankServicesInteractorImpl(bankServicesRepository, schedulersProvider)
    }

    fun provideHelpInteractor(
        helpRepository: HelpTopicSource,
        registrationInteractor: RegistrationRepository,
        schedulersProvider: Schedulers
    ): HelpItems {
        return HelpItemsImpl(helpRepository, registrationInteractor, schedulersProvider)
    }

    /**
     * MainInteractorImpl depends on another interactor. A StoriesInteractor from
     * provideStoriesInteractor must exist before this is called, as well as the OffersSource from
     * provideMainRepository.
     */
    fun provideMainInteractor(
        mainRepository: OffersSource,
        schedulersProvider: Schedulers,
        registrationInteractor: RegistrationRepository,
        storiesInteractor: StoriesInteractor
    ): MainInteractor {
        return MainInteractorImpl(mainRepository, schedulersProvider, registrationInteractor, storiesInteractor)
    }

    fun provideNotificationsInteractor(
        notificationsRepository: NotificationSource,
        personInteractor: PersonSource,
        schedulersProvider: Schedulers
    ): Feed {
        return FeedImpl(notificationsRepository, personInteractor, schedulersProvider)
    }

    /**
     * Parameters arrive as context, aboutInteractor, keyStorage, appInteractor, schedulers, but
     * OmniChatRepository receives appInteractor ahead of keyStorage. Keep that order when editing
     * the call. The aboutInteractor is the SupportFacade built by provideAboutInteractor or
     * provideSupportFacade.
     */
    fun provideChatRepository(
        context: Context,
        aboutInteractor: AboutInteractor,
        keyStorage: KeyStorage,
        appInteractor: SessionState,
        schedulers: Schedulers
    ): ChatRepository {
        return OmniChatRepository(context, aboutInteractor, appInteractor, keyStorage, schedulers)
    }

    /**
     * PartnersSearchInteractorImpl receives schedulers first, then the repository, session state
     * and device params. historyInteractor forwards to this method.
     */
    fun providePartnersInteractor(
        schedulersProvider: Schedulers,
        partnersRepository: OfficeRepository,
        appInteractor: SessionState,
        paramsInteractor: ParamsInteractor
    ): PartnersSearchInteractor {
        return PartnersSearchInteractorImpl(schedulersProvider, partnersRepository, appInteractor, paramsInteractor)
    }

    /**
     * Built from session state, schedulers and FeatureFlags only; no repository is passed in.
     */
    fun provideMessageInteractor(
        appInteractor: SessionState,
        schedulers: Schedulers,
        devProcessor: FeatureFlags
    ): MessageInteractor {
        return MessageInteractorImpl(appInteractor, schedulers, devProcessor)
    }

    /**
     * ErrorMessageProvider and ResourceErrorMessageProvider are import aliases of
     * BlockedUserErrorHandler and BlockedUserErrorPresenter. The presenter gets only
     * ResourceManager, and errorMessageProvider reaches it through this method.
     */
    fun provideErrorMessageProvider(resourceManager: ResourceManager): ErrorMessageProvider {
        return ResourceErrorMessageProvider(resourceManager)
    }

    /**
     * The VersionChecker argument is named expanseInteractor here; it is wrapped together with
     * schedulers into ExpanseInteractorImpl.
     */
    fun provideExpanseInteractor(
        expanseInteractor: VersionChecker,
        schedulersProvider: Schedulers
    ): ExpanseInteractor {
        return ExpanseInteractorImpl(expanseInteractor, schedulersProvider)
    }

    /**
     * Stories need RegistrationRepository as well as the repository from provideStoriesRepository.
     * The result also feeds provideMainInteractor.
     */
    fun provideStoriesInteractor(
        storiesRepository: ServiceRepository,
        schedulersProvider: Schedulers,
        registrationInteractor: RegistrationRepository
    ): StoriesInteractor {
        return StoriesInteractorImpl(storiesRepository, schedulersProvider, registrationInteractor)
    }

    /**
     * Every call creates a new SharedPrefsKeyValueStore, but always with the same name,
     * stories_prefs.
     */
    fun provideStoriesKeyStorage(context: Context): KeyStorage {
        return SharedPrefsKeyValueStore(context, "stories_prefs")
    }

    /**
     * Uses the same SupportRepository as provideAboutInteractor.
     */
    fun provideSupportFacade(
        schedulersProvider: Schedulers,
        aboutRepository: SupportRepository,
        appInteractor: SessionState,
        registrationInteractor: RegistrationRepository,
        errorInteractor: ErrorInteractor,
        resourceManager: ResourceManager
    ): SupportFacade {
        // The constructor and argument order are the same as in provideAboutInteractor, since both
        // return types are this class under import aliases.
        return SupportFacadeImpl(schedulersProvider, aboutRepository, appInteractor, registrationInteractor, errorInteractor, resourceManager)
    }

    // The providers above under the names the generated factories call.
    fun errorMessageProvider(resourceManager: ResourceManager) = provideErrorMessageProvider(resourceManager)

    /**
     * A KeyStorage obtained under this name is built with the stories_prefs name as well.
     */
    fun provideKeyStorage(context: Context) = provideStoriesKeyStorage(context)

    fun notificationInteractor(notificationsRepository: NotificationSource, personInteractor: PersonSource, schedulers: Schedulers) =
        provideNotificationsInteractor(notificationsRepository, personInteractor, schedulers)

    fun messageInteractor(appInteractor: SessionState, schedulers: Schedulers, devProcessor: FeatureFlags) =
        provideMessageInteractor(appInteractor, schedulers, devProcessor)

    /**
     * Returns the PartnersSearchInteractor built by providePartnersInteractor, with the arguments
     * in the same order.
     */
    fun historyInteractor(schedulers: Schedulers, partnersRepository: OfficeRepository, appInteractor: SessionState, paramsInteractor: ParamsInteractor) =
        providePartnersInteractor(schedulers, partnersRepository, appInteractor, paramsInteractor)

    /**
     * The return type is inferred as ChatRepository from provideChatRepository, and the arguments
     * pass through in the same order.
     */
    fun chatInteractor(context: Context, aboutInteractor: AboutInteractor, keyStorage: KeyStorage, appInteractor: SessionState, schedulers: Schedulers) =
        provideChatRepository(context, aboutInteractor, keyStorage, appInteractor, schedulers)

    /**
     * The return type is inferred as OfficeRepository, and the arguments pass straight to
     * providePartnersRepository.
     */
    fun repository(userApi: BankServicesApi, cache: Cache, keyStorage: KeyStorage, gson: Gson) =
        providePartnersRepository(userApi, cache, keyStorage, gson)

    /** The question sender of the "ask a question" form. */
    fun provideProfileInteractor(schedulers: Schedulers, aboutRepository: SupportRepository, appInteractor: SessionState, resourceManager: ResourceManager): QuestionSender =
        QuestionSenderImpl(schedulers, aboutRepository, appInteractor, resourceManager)
}
