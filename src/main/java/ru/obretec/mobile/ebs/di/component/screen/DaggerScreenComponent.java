/*
 * Builds and holds the object graph for the app's screens. The outer component takes an
 * AppComponent and wraps its accessors in small Provider adapters. In initialize it then wires the
 * domain-level bindings, most of them wrapped in DoubleCheck so each is created once per component
 * instance. Two subcomponents, reached through screenBuilder() and uiBuilder(), create a new
 * presenter on every request and inject activities, fragments and the push service; they read the
 * outer cached providers and call the AppComponent directly for everything else. Every
 * AppComponent value passes a non-null check, so a null from it fails with NullPointerException at
 * the moment it is requested. A component is usable only after
 * builder().appComponent(...).build(), which runs initialize inside the constructor.
 */
package ru.obretec.mobile.ebs.di.component.screen;

import android.content.Context;

import com.google.gson.Gson;

import app.cache.Cache;
import sdk.core.base.data.storage.api.KeyStorage;
import app.cache.ResourceManager;
import app.rx.Schedulers;
import app.flags.FeatureFlags;
import app.person.source.PersonSource;
import app.registration.service.RegistrationRepository;
import app.auth.state.SessionState;
import sdk.ebs.core.feature.params.device.interactor.ParamsInteractor;
import app.push.presenter.PushFilter;
import app.push.router.PushRouter;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import ru.obretec.mobile.ebs.di.components.app.AppComponent;
import ru.obretec.mobile.ebs.di.component.ScreenComponent;
import ru.obretec.mobile.ebs.di.component.MainComponent;
import ru.obretec.mobile.ebs.di.component.UiComponent;
import ru.obretec.mobile.ebs.di.domain.ApiModule;
import ru.obretec.mobile.ebs.di.domain.SessionModule;
import ru.obretec.mobile.ebs.di.domain.ChatInteractorFactory;
import ru.obretec.mobile.ebs.di.domain.ConfigFactory;
import ru.obretec.mobile.ebs.di.domain.DomainModule;
import ru.obretec.mobile.ebs.di.domain.ErrorMessageProviderFactory;
import ru.obretec.mobile.ebs.di.domain.HistoryInteractorFactory;
import ru.obretec.mobile.ebs.di.domain.InteractorFactory;
import ru.obretec.mobile.ebs.di.domain.ManagerFactory;
import ru.obretec.mobile.ebs.di.domain.MapperFactory;
import ru.obretec.mobile.ebs.di.domain.MessageInteractorFactory;
import ru.obretec.mobile.ebs.di.domain.NotificationInteractorFactory;
import ru.obretec.mobile.ebs.di.domain.PresenterModule;
import ru.obretec.mobile.ebs.di.domain.PresenterModule2;
import ru.obretec.mobile.ebs.di.domain.ProvideUserRegistrationValidatorFactory;
import ru.obretec.mobile.ebs.di.domain.ProvideExpanseInteractorFactory;
import ru.obretec.mobile.ebs.di.domain.ProvideStoriesInteractorFactory;
import ru.obretec.mobile.ebs.di.domain.ProvideStoriesRepositoryFactory;
import ru.obretec.mobile.ebs.di.domain.ProvideKeyStorageFactory;
import ru.obretec.mobile.ebs.di.domain.AllBankServicesPresenterFactory;
import ru.obretec.mobile.ebs.di.domain.ProvideApiFactory;
import ru.obretec.mobile.ebs.di.domain.AppSettingsPresenterFactory;
import ru.obretec.mobile.ebs.di.domain.TransferGatewayFactory;
import ru.obretec.mobile.ebs.di.domain.AuthPresenterFactory;
import ru.obretec.mobile.ebs.di.domain.BankServicePresenterFactory;
import ru.obretec.mobile.ebs.di.domain.ProvideErrorHandlerFactory;
import ru.obretec.mobile.ebs.di.domain.ErrorHandlerFactory;
import ru.obretec.mobile.ebs.di.domain.BuildRouteDialogPresenterFactory;
import ru.obretec.mobile.ebs.di.domain.CertificatePresenterFactory;
import ru.obretec.mobile.ebs.di.domain.ContactSupportPresenterFactory;
import ru.obretec.mobile.ebs.di.domain.ProvideErrorHandlerFactory;
import ru.obretec.mobile.ebs.di.domain.ErrorPresenterFactory;
import ru.obretec.mobile.ebs.di.domain.EsiaAuthRegistrationPresenterFactory;
import ru.obretec.mobile.ebs.di.domain.FaqPresenterFactory;
import ru.obretec.mobile.ebs.di.domain.HelpBasePresenterFactory;
import ru.obretec.mobile.ebs.di.domain.ProvideInteractorFactory;
import ru.obretec.mobile.ebs.di.domain.MainActivityPresenterFactory;
import ru.obretec.mobile.ebs.di.domain.MainPresenterFactory;
import ru.obretec.mobile.ebs.di.domain.NotificationDetailsPresenterFactory;
import ru.obretec.mobile.ebs.di.domain.NotificationHistoryPresenterFactory;
import ru.obretec.mobile.ebs.di.domain.NotificationMessagePresenterFactory;
import ru.obretec.mobile.ebs.di.domain.NotificationsPresenterFactory;
import ru.obretec.mobile.ebs.di.domain.OmniChatPresenterFactory;

import ru.obretec.mobile.ebs.di.domain.PersonalDataAgreementPresenterFactory;
import ru.obretec.mobile.ebs.di.domain.PersonalDataPresenterFactory;
import ru.obretec.mobile.ebs.di.domain.PinCodeInputPresenterFactory;
import ru.obretec.mobile.ebs.di.domain.ProfilePresenterFactory;
import ru.obretec.mobile.ebs.di.domain.RandomNumberCheckPresenterFactory;
import ru.obretec.mobile.ebs.di.domain.RegistrationListPresenterFactory;
import ru.obretec.mobile.ebs.di.domain.RegistrationMapPresenterFactory;
import ru.obretec.mobile.ebs.di.domain.SplashScreenPresenterFactory;
import ru.obretec.mobile.ebs.di.domain.StartRngBioRegistrationPresenterFactory;
import ru.obretec.mobile.ebs.di.domain.StoriesPresenterFactory;
import ru.obretec.mobile.ebs.di.domain.StoriesSectionsPresenterFactory;
import ru.obretec.mobile.ebs.di.domain.SupportEstimatePresenterFactory;
import ru.obretec.mobile.ebs.di.domain.UserNotRegisteredPresenterFactory;
import ru.obretec.mobile.ebs.di.domain.RepositoryFactory;
import ru.obretec.mobile.ebs.di.domain.RepositoryFactory2;
import ru.obretec.mobile.ebs.di.domain.ResolverFactory;
import ru.obretec.mobile.ebs.di.domain.ServiceFactory;
import ru.obretec.mobile.ebs.di.domain.SessionFactory;
import ru.obretec.mobile.ebs.di.domain.StorageFactory;
import ru.obretec.mobile.ebs.di.domain.TokenStoreFactory;
import ru.obretec.mobile.ebs.di.domain.UseCaseFactory;
import ru.obretec.mobile.ebs.bank.BankServices;
import ru.obretec.mobile.ebs.chat2.ChatRepository;
import ru.obretec.mobile.ebs.feature.interactor.details.Details;
import ru.obretec.mobile.ebs.feature.interactor.notification.Feed;
import ru.obretec.mobile.ebs.feature.interactor.help.HelpItems;
import ru.obretec.mobile.ebs.feature.interactor.main.MainInteractor;
import ru.obretec.mobile.ebs.core.interactor.message.MessageInteractor;
import ru.obretec.mobile.ebs.partners.search.PartnersSearchInteractor;
import ru.obretec.mobile.ebs.u0.ask.QuestionSender;
import ru.obretec.mobile.ebs.core.interactor.stories.StoriesInteractor;
import ru.obretec.mobile.ebs.support.SupportFacade;
import ru.obretec.mobile.ebs.core.interactor.expanse.ExpanseInteractor;
import ru.obretec.mobile.ebs.core.component.navigation.Router;
import ru.obretec.mobile.ebs.network.api.BankServicesApi;
import ru.obretec.mobile.ebs.help.HelpTopicSource;
import ru.obretec.mobile.ebs.notifications.NotificationSource;
import ru.obretec.mobile.ebs.partner.repository.OfficeRepository;
import ru.obretec.mobile.ebs.offers.OffersSource;
import ru.obretec.mobile.ebs.stories.repository.ServiceRepository;
import ru.obretec.mobile.ebs.u0.support.SupportRepository;
import ru.obretec.mobile.ebs.u0.user.UserRepository;
import ru.obretec.mobile.ebs.validation.askquestion.AskQuestionValidator;
import ru.obretec.mobile.ebs.validation.userregistration.UserRegistrationValidator;
import ru.obretec.mobile.ebs.presentation.about.faq.FaqPresenter;
import ru.obretec.mobile.ebs.presentation.app_settings.AppSettingsPresenter;
import ru.obretec.mobile.ebs.presentation.auth.AuthPresenter;
import ru.obretec.mobile.ebs.presentation.bank_service.BankServicePresenter;
import ru.obretec.mobile.ebs.presentation.certificate.CertificatePresenter;
import ru.obretec.mobile.ebs.presentation.error.BlockedUserErrorHandler;
import ru.obretec.mobile.ebs.presentation.error.ErrorHandler;
import ru.obretec.mobile.ebs.presentation.error.ErrorHandler2;
import ru.obretec.mobile.ebs.presentation.error.ErrorPresenter;
import ru.obretec.mobile.ebs.presentation.help.HelpBasePresenter;
import ru.obretec.mobile.ebs.presentation.main.MainActivityPresenter;
import ru.obretec.mobile.ebs.presentation.main.MainPresenter;
import ru.obretec.mobile.ebs.presentation.notification.NotificationDetailsPresenter;
import ru.obretec.mobile.ebs.presentation.notification.NotificationHistoryPresenter;
import ru.obretec.mobile.ebs.presentation.notification.NotificationMessagePresenter;
import ru.obretec.mobile.ebs.presentation.notification.NotificationsPresenter;
import ru.obretec.mobile.ebs.presentation.omni_chat.OmniChatPresenter;
import ru.obretec.mobile.ebs.presentation.partners.BuildRouteDialogPresenter;
import ru.obretec.mobile.ebs.presentation.partners.RegistrationListPresenter;
import ru.obretec.mobile.ebs.presentation.partners.RegistrationMapPresenter;
import ru.obretec.mobile.ebs.presentation.partners.UserNotRegisteredPresenter;
import ru.obretec.mobile.ebs.presentation.person.PersonalDataAgreementPresenter;
import ru.obretec.mobile.ebs.presentation.person.PersonalDataPresenter;
import ru.obretec.mobile.ebs.presentation.pin.PinCodeInputPresenter;
import ru.obretec.mobile.ebs.presentation.profile.ProfilePresenter;
import ru.obretec.mobile.ebs.presentation.random_number_check.RandomNumberCheckPresenter;
import ru.obretec.mobile.ebs.presentation.registration.EsiaAuthRegistrationPresenter;
import ru.obretec.mobile.ebs.presentation.registration.StartRngBioRegistrationPresenter;
import ru.obretec.mobile.ebs.presentation.services.AllBankServicesPresenter;
import ru.obretec.mobile.ebs.presentation.splash.SplashScreenPresenter;
import ru.obretec.mobile.ebs.presentation.stories.StoriesPresenter;
import ru.obretec.mobile.ebs.presentation.stories.StoriesSectionsPresenter;
import ru.obretec.mobile.ebs.presentation.support.ContactSupportPresenter;
import ru.obretec.mobile.ebs.presentation.support.SupportEstimatePresenter;
import ru.obretec.mobile.ebs.service.PushNotificationService;
import ru.obretec.mobile.ebs.service.PushServiceInjector;
import ru.obretec.mobile.ebs.ui.error.ErrorFragment;
import ru.obretec.mobile.ebs.ui.error.ErrorFragmentInjector;
import ru.obretec.mobile.ebs.ui.main.MainActivity;
import ru.obretec.mobile.ebs.ui.person.PersonalDataAgreementFragment;
import ru.obretec.mobile.ebs.ui.person.PersonalDataAgreementFragmentInjector;
import ru.obretec.mobile.ebs.ui.person.PersonalDataFragment;
import ru.obretec.mobile.ebs.ui.person.PersonalDataFragmentInjector;
import ru.obretec.mobile.ebs.ui.pin.PinCodeInputFragment;
import ru.obretec.mobile.ebs.ui.pin.PinCodeInputFragmentInjector;
import ru.obretec.mobile.ebs.ui.registration.EsiaAuthRegistrationFragment;
import ru.obretec.mobile.ebs.ui.registration.EsiaAuthRegistrationFragmentInjector;
import ru.obretec.mobile.ebs.ui.registration.StartRngBioRegistrationFragment;
import ru.obretec.mobile.ebs.ui.registration.StartRngBioRegistrationFragmentInjector;
import ru.obretec.mobile.ebs.base.BaseActivityInjector;
import ru.obretec.mobile.ebs.base.fragment.BaseFragmentInjector;

/**
 * Only AppComponentBuilder.build() creates instances. Each instance owns its own set of cached
 * bindings, so two components built on the same AppComponent do not share the repositories or
 * interactors made here, although both read the same AppComponent accessors.
 */
public final class DaggerScreenComponent implements ScreenComponent {
  /**
   * Source of every outside dependency. The adapter providers read it on each get(), and the
   * subcomponents and provideUserStore also call it directly on each request.
   */
  private final AppComponent appComponent;

  /**
   * Kept as a field only for provideUserStore, which calls a static factory at request time; every
   * binding set up in initialize takes the module as a parameter instead.
   */
  private final DomainModule domainModule;

  /**
   * Cached per component and passed only to getErrorPresenter, so every ErrorPresenter from this
   * component shares one instance; the fragment-side presenters get their own
   * BlockedUserErrorHandler from PresenterModule instead.
   */
  private Provider<BlockedUserErrorHandler> blockedUserErrorHandlerProvider;

  /**
   * Adapter over appComponent.retrofit(), with no cache of its own; its only consumer here is the
   * API binding below.
   */
  private Provider<Retrofit> retrofitProvider;

  /**
   * The one API handle shared by the offers, stories, office, support and user repository
   * bindings: all five receive this same provider, so after the first get() they all see one
   * BankServicesApi.
   */
  private Provider<BankServicesApi> bankServicesApiProvider;

  /**
   * Cached, and consumed only by the MainInteractor binding.
   */
  private Provider<OffersSource> offersSourceProvider;

  /**
   * Uncached adapter over appComponent.schedulers(), passed to most of the interactor and
   * repository bindings.
   */
  private Provider<Schedulers> schedulersProvider;

  /**
   * Uncached adapter over appComponent.registrationInteractor(), used by the stories, main,
   * support, help and splash-side bindings.
   */
  private Provider<RegistrationRepository> registrationRepositoryProvider;

  /**
   * Uncached adapter over appComponent.context(); feeds the key storage and chat repository
   * bindings.
   */
  private Provider<Context> contextProvider;

  /**
   * The one domain binding that is not wrapped in DoubleCheck, so every get() on it goes to
   * ProvideKeyStorageFactory rather than to a cache.
   */
  private Provider<KeyStorage> keyStorageProvider;

  /**
   * Cached; the stories interactor is its only consumer.
   */
  private Provider<ServiceRepository> serviceRepositoryProvider;

  /**
   * Shared by the MainInteractor binding and by both stories presenters, so the main screen and
   * the stories screens see the same StoriesInteractor.
   */
  private Provider<StoriesInteractor> storiesInteractorProvider;

  /**
   * Cached; read only by getMainPresenter.
   */
  private Provider<MainInteractor> mainInteractorProvider;

  /**
   * Uncached adapter over appComponent.localCache(); used by the office and support repository
   * bindings.
   */
  private Provider<Cache> cacheProvider;

  /**
   * Uncached adapter over appComponent.gson(); only the office repository binding takes it.
   */
  private Provider<Gson> gsonProvider;

  /**
   * Cached; its only consumer is the PartnersSearchInteractor binding.
   */
  private Provider<OfficeRepository> officeRepositoryProvider;

  /**
   * Uncached adapter that returns appComponent.appInteractor() as a SessionState. It is passed to
   * the partners search, support, chat, question and message bindings.
   */
  private Provider<SessionState> sessionStateProvider;

  /**
   * Uncached adapter over appComponent.paramsInteractor(); used only by the partners search
   * binding.
   */
  private Provider<ParamsInteractor> paramsInteractorProvider;

  /**
   * One cached instance is shared by the main activity, build-route, registration list and
   * registration map presenters.
   */
  private Provider<PartnersSearchInteractor> partnersSearchInteractorProvider;

  /**
   * Uncached adapter that returns appComponent.deviceInfoProvider() as a Router; it is the first
   * link of the push chain below.
   */
  private Provider<Router> routerProvider;

  /**
   * Cached, built from the SessionModule together with the router provider.
   */
  private Provider<PushRouter> pushRouterProvider;

  /**
   * Lives on the outer component, so MainActivityPresenter in MainComponent and
   * PinCodeInputPresenter in UiComponent receive the same PushFilter, even when they come from
   * separately built subcomponents.
   */
  private Provider<PushFilter> pushFilterProvider;

  /**
   * Cached and shared by the support facade and the question sender bindings.
   */
  private Provider<SupportRepository> supportRepositoryProvider;

  /**
   * Uncached adapter that returns appComponent.authManager() as Details; only the support facade
   * binding takes it.
   */
  private Provider<Details> detailsProvider;

  /**
   * Shared by the chat repository binding and by the contact support, FAQ and support estimate
   * presenters.
   */
  private Provider<SupportFacade> supportFacadeProvider;

  /**
   * Cached; used by the omni chat and FAQ presenters.
   */
  private Provider<ChatRepository> chatRepositoryProvider;

  /**
   * Shared by the single bank service presenter and the all-bank-services presenter.
   */
  private Provider<BankServices> bankServicesProvider;

  /**
   * Cached; consumed only by the BankServices binding.
   */
  private Provider<UserRepository> userRepositoryProvider;

  /**
   * Cached; it is built from the DomainModule alone, with no other inputs.
   */
  private Provider<HelpTopicSource> helpTopicSourceProvider;

  /**
   * Cached; read only by the help presenter.
   */
  private Provider<HelpItems> helpItemsProvider;

  /**
   * Cached; built from the DomainModule alone and consumed only by the Feed binding.
   */
  private Provider<NotificationSource> notificationSourceProvider;

  /**
   * Uncached adapter that returns appComponent.personInteractor() as a PersonSource.
   */
  private Provider<PersonSource> personSourceProvider;

  /**
   * One Feed instance is shared by the notifications, message, details and history presenters.
   */
  private Provider<Feed> feedProvider;

  /**
   * Cached; only the user-not-registered presenter takes it.
   */
  private Provider<QuestionSender> questionSenderProvider;

  /**
   * Uncached adapter that returns appComponent.devProcessor() as FeatureFlags.
   */
  private Provider<FeatureFlags> featureFlagsProvider;

  /**
   * Cached; read only by the random number check presenter.
   */
  private Provider<MessageInteractor> messageInteractorProvider;

  /**
   * Uncached adapter that returns appComponent.storage() as a ResourceManager.
   */
  private Provider<ResourceManager> resourceManagerProvider;

  /**
   * The constructor is private, so AppComponentBuilder is the only way in, and the builder always
   * supplies fresh module instances.
   */
  private DaggerScreenComponent(
      ApiModule apiModuleParam,
      DomainModule domainModuleParam,
      SessionModule authModuleParam,
      AppComponent appComponentParam) {
    // The two fields are set first; initialize reads only its parameters, but provideUserStore and
    // the subcomponents read these fields later.
    this.appComponent = appComponentParam;
    this.domainModule = domainModuleParam;
    // Must finish before the object escapes the constructor: the subcomponents and presenter
    // methods dereference the provider fields, which stay null until this call assigns them.
    initialize(apiModuleParam, domainModuleParam, authModuleParam, appComponentParam);
  }

  /**
   * The returned builder needs appComponent(...) before build(), or build() throws.
   */
  public static ScreenComponent.Builder builder() {
    return new AppComponentBuilder();
  }

  /**
   * Assigns every provider field in dependency order. Each factory call receives the value its
   * argument fields hold at that moment, so a provider must be assigned before any line that
   * passes it. Moving the retrofitProvider assignment below the API binding, for example, would
   * hand null to ProvideApiFactory.create. DoubleCheck.provider makes a binding lazy and cached:
   * nothing is built here, the first get() creates the instance, and every later get() on this
   * component returns that same object, even under concurrent first calls.
   */
  @SuppressWarnings("unchecked")
  private void initialize(
      final ApiModule apiModuleParam,
      final DomainModule domainModuleParam,
      final SessionModule authModuleParam,
      final AppComponent appComponentParam) {
    // Assigned first because the blocked-user handler, stories repository, support facade and
    // question sender bindings all take it.
    this.resourceManagerProvider = new AppSchemaProvider(appComponentParam);
    // Created lazily on the first getErrorPresenter call, not here.
    this.blockedUserErrorHandlerProvider =
        DoubleCheck.provider(
            ErrorMessageProviderFactory.create(domainModuleParam, resourceManagerProvider));
    // Must come before the API binding, which receives it as an argument.
    this.retrofitProvider = new RetrofitProvider(appComponentParam);
    // The cached API feeds five repository bindings. For example, if the offers source and the
    // support repository each call get(), both receive the single BankServicesApi created on the
    // first call.
    this.bankServicesApiProvider =
        DoubleCheck.provider(
            ProvideApiFactory.create(apiModuleParam, retrofitProvider));
    // Needs the API provider assigned just above.
    this.offersSourceProvider =
        DoubleCheck.provider(
            MapperFactory.create(domainModuleParam, bankServicesApiProvider));
    // The schedulers, registration and context adapters are placed ahead of the bindings that use
    // them; the adapters depend only on the AppComponent, so their order among themselves does not
    // matter.
    this.schedulersProvider = new SchedulerProvider(appComponentParam);
    this.registrationRepositoryProvider = new NavigatorProvider(appComponentParam);
    this.contextProvider = new ContextProvider(appComponentParam);
    // Built from the context provider. Because it has no DoubleCheck wrapper, cached bindings that
    // take it, such as the stories and office repositories, reach the factory on each get() they
    // make.
    this.keyStorageProvider =
        ProvideKeyStorageFactory.create(domainModuleParam, contextProvider);
    // Depends on the API, key storage and resource manager providers, so all three must already be
    // assigned.
    this.serviceRepositoryProvider =
        DoubleCheck.provider(
            ProvideStoriesRepositoryFactory.create(
                domainModuleParam, bankServicesApiProvider, keyStorageProvider, resourceManagerProvider));
    // Follows the service repository binding it consumes, and the schedulers and registration
    // adapters.
    this.storiesInteractorProvider =
        DoubleCheck.provider(
            ProvideStoriesInteractorFactory.create(
                domainModuleParam,
                serviceRepositoryProvider,
                schedulersProvider,
                registrationRepositoryProvider));
    // Takes storiesInteractorProvider itself rather than a new instance, which is what lets the
    // main screen share the stories screens' StoriesInteractor.
    this.mainInteractorProvider =
        DoubleCheck.provider(
            InteractorFactory.create(
                domainModuleParam,
                offersSourceProvider,
                schedulersProvider,
                registrationRepositoryProvider,
                storiesInteractorProvider));
    // The cache and Gson adapters are needed by the office repository binding that follows.
    this.cacheProvider = new ApiKeyProvider(appComponentParam);
    this.gsonProvider = new GsonProvider(appComponentParam);
    // Needs four earlier providers: API, cache, key storage and Gson.
    this.officeRepositoryProvider =
        DoubleCheck.provider(
            RepositoryFactory2.create(
                domainModuleParam,
                bankServicesApiProvider,
                cacheProvider,
                keyStorageProvider,
                gsonProvider));
    // The SessionState and params adapters must precede the partners search binding, which takes
    // both.
    this.sessionStateProvider = new ErrorHandlerProvider(appComponentParam);
    this.paramsInteractorProvider = new ProfileProvider(appComponentParam);
    // Combines the schedulers, office repository, session state and params providers.
    this.partnersSearchInteractorProvider =
        DoubleCheck.provider(
            HistoryInteractorFactory.create(
                domainModuleParam,
                schedulersProvider,
                officeRepositoryProvider,
                sessionStateProvider,
                paramsInteractorProvider));
    // Push chain: the router adapter feeds the push router, which feeds the push filter, so these
    // three assignments must stay in this order.
    this.routerProvider = new UserProvider(appComponentParam);
    // Uses the SessionModule passed into initialize rather than the DomainModule.
    this.pushRouterProvider =
        DoubleCheck.provider(
            SessionFactory.create(authModuleParam, routerProvider));
    this.pushFilterProvider =
        DoubleCheck.provider(
            TokenStoreFactory.create(authModuleParam, pushRouterProvider));
    // Assigned before the support facade and question sender bindings, which both take it.
    this.supportRepositoryProvider =
        DoubleCheck.provider(
            StorageFactory.create(
                domainModuleParam, bankServicesApiProvider, cacheProvider));
    // The Details adapter exists only for the support facade binding below.
    this.detailsProvider = new AuthStoreProvider(appComponentParam);
    // Takes seven inputs, so the support repository and Details providers must be assigned before
    // this line.
    this.supportFacadeProvider =
        DoubleCheck.provider(
            RepositoryFactory.create(
                domainModuleParam,
                schedulersProvider,
                supportRepositoryProvider,
                sessionStateProvider,
                registrationRepositoryProvider,
                detailsProvider,
                resourceManagerProvider));
    // Depends on the support facade, so it must follow that assignment; it also takes the context,
    // key storage, session and schedulers providers.
    this.chatRepositoryProvider =
        DoubleCheck.provider(
            ChatInteractorFactory.create(
                domainModuleParam,
                contextProvider,
                supportFacadeProvider,
                keyStorageProvider,
                sessionStateProvider,
                schedulersProvider));
    // Assigned before the BankServices binding that consumes it, although its field is declared
    // after that one; the order of assignment is what counts.
    this.userRepositoryProvider =
        DoubleCheck.provider(
            ManagerFactory.create(domainModuleParam, bankServicesApiProvider));
    // Wraps the user repository with the schedulers adapter.
    this.bankServicesProvider =
        DoubleCheck.provider(
            ServiceFactory.create(
                domainModuleParam, userRepositoryProvider, schedulersProvider));
    // Has no provider inputs, so it could sit anywhere ahead of the help items binding.
    this.helpTopicSourceProvider =
        DoubleCheck.provider(
            ConfigFactory.create(domainModuleParam));
    // Needs the help topic source assigned just above.
    this.helpItemsProvider =
        DoubleCheck.provider(
            UseCaseFactory.create(
                domainModuleParam,
                helpTopicSourceProvider,
                registrationRepositoryProvider,
                schedulersProvider));
    // Like the help topic source, it takes only the module and must precede the Feed binding.
    this.notificationSourceProvider =
        DoubleCheck.provider(
            ResolverFactory.create(
                domainModuleParam));
    // The PersonSource adapter is needed by the Feed binding on the next line.
    this.personSourceProvider = new ResourceProvider(appComponentParam);
    // Combines the notification source, person source and schedulers providers.
    this.feedProvider =
        DoubleCheck.provider(
            NotificationInteractorFactory.create(
                domainModuleParam,
                notificationSourceProvider,
                personSourceProvider,
                schedulersProvider));
    // Shares the cached support repository with the support facade, so both reach the same
    // repository instance.
    this.questionSenderProvider =
        DoubleCheck.provider(
            ProvideInteractorFactory.create(
                domainModuleParam,
                schedulersProvider,
                supportRepositoryProvider,
                sessionStateProvider,
                resourceManagerProvider));
    // The FeatureFlags adapter must be assigned before the message interactor binding, which is
    // the last field to be set.
    this.featureFlagsProvider = new ChatRepositoryProvider(appComponentParam);
    this.messageInteractorProvider =
        DoubleCheck.provider(
            MessageInteractorFactory.create(
                domainModuleParam,
                sessionStateProvider,
                schedulersProvider,
                featureFlagsProvider));
  }

  /**
   * Each call returns a new builder, and each build() creates a new MainComponentImpl with its own
   * PresenterModule2.
   */
  @Override
  public MainComponent.Builder screenBuilder() {
    return new MainComponentBuilder();
  }

  /**
   * Same pattern for UiComponent: a new PresenterComponent with a fresh PresenterModule on every
   * build().
   */
  @Override
  public UiComponent.Builder uiBuilder() {
    return new PresenterComponentBuilder();
  }

  /**
   * Not cached: each call reads appComponent.expanseInteractor() and schedulers() again and builds
   * a new ExpanseInteractor through the factory. Only getSplashScreenPresenter uses it.
   */
  private ExpanseInteractor provideUserStore() {
    return ProvideExpanseInteractorFactory.provideExpanseInteractor(
        domainModule,
        Preconditions.checkNotNull(appComponent.expanseInteractor(), "Cannot return null from a non-@Nullable component method"),
        Preconditions.checkNotNull(appComponent.schedulers(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * A non-static inner class, so the subcomponent it builds can reach this outer instance's
   * providers and AppComponent.
   */
  private final class MainComponentBuilder implements MainComponent.Builder {
    @Override
    public MainComponent build() {
      return new MainComponentImpl(new PresenterModule2());
    }
  }

  private final class PresenterComponentBuilder implements UiComponent.Builder {
    @Override
    public UiComponent build() {
      return new PresenterComponent(new PresenterModule());
    }
  }

  /**
   * Presenters for the main, notification, support, stories, partners and settings screens. Each
   * accessor builds a new presenter on every call, and shared state comes only from the outer
   * cached providers. For example, calling mainPresenter() twice gives two MainPresenters and two
   * ErrorHandler2 objects from errorStore(), but one MainInteractor.
   */
  private final class MainComponentImpl implements MainComponent {
    private final PresenterModule2 presenterModule2;

    /**
     * The module is the only state this subcomponent holds; every presenter factory receives it
     * first.
     */
    private MainComponentImpl(PresenterModule2 presenterModule2Param) {
      this.presenterModule2 = presenterModule2Param;
    }

    /**
     * Builds a new UserRegistrationValidator from appComponent.storage() on each call; only
     * getUserNotRegisteredPresenter uses it.
     */
    private UserRegistrationValidator chatStore() {
      return ProvideUserRegistrationValidatorFactory.provideUserRegistrationValidator(presenterModule2, Preconditions.checkNotNull(appComponent.storage(), "Cannot return null from a non-@Nullable component method"));
    }

    /**
     * Both registration list and map presenters call this separately, so they do not share one
     * ErrorHandler.
     */
    private ErrorHandler getPartnersErrorHandler() {
      return presenterModule2.providePartnersErrorHandler(Preconditions.checkNotNull(appComponent.storage(), "Cannot return null from a non-@Nullable component method"));
    }

    /**
     * Called once for each presenter that needs an ErrorHandler2, so every presenter gets its own
     * handler and none is shared through this subcomponent.
     */
    private ErrorHandler2 errorStore() {
      return ErrorHandlerFactory.provideErrorHandler(presenterModule2, Preconditions.checkNotNull(appComponent.storage(), "Cannot return null from a non-@Nullable component method"));
    }

    /**
     * Fresh per call from appComponent.storage(); its only consumer is getContactSupportPresenter.
     */
    private AskQuestionValidator getAskQuestionValidator() {
      return TransferGatewayFactory.provideTransferGateway(presenterModule2, Preconditions.checkNotNull(appComponent.storage(), "Cannot return null from a non-@Nullable component method"));
    }

    /**
     * Shares the cached Feed with the message, details and history notification presenters.
     */
    private NotificationsPresenter getNotificationsPresenter() {
      return NotificationsPresenterFactory.provideNotificationsPresenter(presenterModule2, Preconditions.checkNotNull(appComponent.deviceInfoProvider(), "Cannot return null from a non-@Nullable component method"), feedProvider.get());
    }

    /**
     * Takes the cached MainInteractor, so it reaches the same StoriesInteractor as the stories
     * presenters.
     */
    private MainPresenter getMainPresenter() {
      return MainPresenterFactory.provideMainPresenter(presenterModule2, Preconditions.checkNotNull(appComponent.deviceInfoProvider(), "Cannot return null from a non-@Nullable component method"), mainInteractorProvider.get(), Preconditions.checkNotNull(appComponent.analytics(), "Cannot return null from a non-@Nullable component method"), errorStore());
    }

    /**
     * The only presenter that needs provideUserStore, which creates a new ExpanseInteractor on
     * every call.
     */
    private SplashScreenPresenter getSplashScreenPresenter() {
      return SplashScreenPresenterFactory.providePresenter(presenterModule2, provideUserStore(), Preconditions.checkNotNull(appComponent.deviceInfoProvider(), "Cannot return null from a non-@Nullable component method"), errorStore());
    }

    /**
     * Shares the cached BankServices with getAllBankServicesPresenter.
     */
    private BankServicePresenter getBankServicePresenter() {
      return BankServicePresenterFactory.provideBankServicePresenter(presenterModule2, Preconditions.checkNotNull(appComponent.deviceInfoProvider(), "Cannot return null from a non-@Nullable component method"), bankServicesProvider.get(), Preconditions.checkNotNull(appComponent.registrationInteractor(), "Cannot return null from a non-@Nullable component method"), errorStore(), Preconditions.checkNotNull(appComponent.analytics(), "Cannot return null from a non-@Nullable component method"));
    }

    /**
     * Combines a new validator from chatStore() with the cached QuestionSender, which shares its
     * support repository with the support facade.
     */
    private UserNotRegisteredPresenter getUserNotRegisteredPresenter() {
      return UserNotRegisteredPresenterFactory.providePresenter(presenterModule2, Preconditions.checkNotNull(appComponent.deviceInfoProvider(), "Cannot return null from a non-@Nullable component method"), errorStore(), chatStore(), Preconditions.checkNotNull(appComponent.registrationInteractor(), "Cannot return null from a non-@Nullable component method"), questionSenderProvider.get());
    }

    /**
     * The only presenter here that takes the push filter and appLifecycleManager(). Its push
     * filter is the same instance PinCodeInputPresenter receives in UiComponent.
     */
    private MainActivityPresenter getMainActivityPresenter() {
      return MainActivityPresenterFactory.provideMainActivityPresenter(presenterModule2, Preconditions.checkNotNull(appComponent.appInteractor(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(appComponent.registrationInteractor(), "Cannot return null from a non-@Nullable component method"), partnersSearchInteractorProvider.get(), Preconditions.checkNotNull(appComponent.deviceInfoProvider(), "Cannot return null from a non-@Nullable component method"), pushFilterProvider.get(), Preconditions.checkNotNull(appComponent.appLifecycleManager(), "Cannot return null from a non-@Nullable component method"));
    }

    /**
     * Takes the cached ChatRepository, which is itself built on the shared support facade.
     */
    private OmniChatPresenter getOmniChatPresenter() {
      return OmniChatPresenterFactory.provideOmniChatPresenter(presenterModule2, Preconditions.checkNotNull(appComponent.deviceInfoProvider(), "Cannot return null from a non-@Nullable component method"), chatRepositoryProvider.get(), errorStore(), Preconditions.checkNotNull(appComponent.analytics(), "Cannot return null from a non-@Nullable component method"));
    }

    private NotificationMessagePresenter getNotificationMessagePresenter() {
      return NotificationMessagePresenterFactory.provideNotificationMessagePresenter(presenterModule2, Preconditions.checkNotNull(appComponent.deviceInfoProvider(), "Cannot return null from a non-@Nullable component method"), feedProvider.get(), errorStore(), Preconditions.checkNotNull(appComponent.analytics(), "Cannot return null from a non-@Nullable component method"));
    }

    /**
     * Reads the same cached Feed as the other notification presenters.
     */
    private NotificationDetailsPresenter getNotificationDetailsPresenter() {
      return NotificationDetailsPresenterFactory.provideNotificationDetailsPresenter(presenterModule2, Preconditions.checkNotNull(appComponent.deviceInfoProvider(), "Cannot return null from a non-@Nullable component method"), feedProvider.get(), errorStore());
    }

    /**
     * Besides the per-presenter error handler, takes securityStore() straight from the
     * AppComponent, as getAppSettingsPresenter does.
     */
    private ProfilePresenter getProfilePresenter() {
      return ProfilePresenterFactory.provideProfilePresenter(presenterModule2, Preconditions.checkNotNull(appComponent.deviceInfoProvider(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(appComponent.registrationInteractor(), "Cannot return null from a non-@Nullable component method"), errorStore(), Preconditions.checkNotNull(appComponent.securityStore(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(appComponent.analytics(), "Cannot return null from a non-@Nullable component method"));
    }

    /**
     * Shares the cached PartnersSearchInteractor with the list, map and main activity presenters.
     */
    private BuildRouteDialogPresenter getBuildRouteDialogPresenter() {
      return BuildRouteDialogPresenterFactory.provideBuildRouteDialogPresenter(presenterModule2, Preconditions.checkNotNull(appComponent.deviceInfoProvider(), "Cannot return null from a non-@Nullable component method"), partnersSearchInteractorProvider.get());
    }

    /**
     * The list and map presenters share one search interactor but each gets its own handler from
     * getPartnersErrorHandler.
     */
    private RegistrationListPresenter getRegistrationListPresenter() {
      return RegistrationListPresenterFactory.providePresenter(presenterModule2, Preconditions.checkNotNull(appComponent.deviceInfoProvider(), "Cannot return null from a non-@Nullable component method"), partnersSearchInteractorProvider.get(), getPartnersErrorHandler(), Preconditions.checkNotNull(appComponent.analytics(), "Cannot return null from a non-@Nullable component method"));
    }

    /**
     * Pairs the shared support facade with a new AskQuestionValidator.
     */
    private ContactSupportPresenter getContactSupportPresenter() {
      return ContactSupportPresenterFactory.provideContactSupportPresenter(presenterModule2, Preconditions.checkNotNull(appComponent.deviceInfoProvider(), "Cannot return null from a non-@Nullable component method"), supportFacadeProvider.get(), getAskQuestionValidator(), errorStore(), Preconditions.checkNotNull(appComponent.analytics(), "Cannot return null from a non-@Nullable component method"));
    }

    /**
     * Both stories presenters read the same cached StoriesInteractor.
     */
    private StoriesSectionsPresenter getStoriesSectionsPresenter() {
      return StoriesSectionsPresenterFactory.providePresenter(presenterModule2, Preconditions.checkNotNull(appComponent.deviceInfoProvider(), "Cannot return null from a non-@Nullable component method"), storiesInteractorProvider.get(), errorStore());
    }

    private StoriesPresenter getStoriesPresenter() {
      return StoriesPresenterFactory.providePresenter(presenterModule2, Preconditions.checkNotNull(appComponent.deviceInfoProvider(), "Cannot return null from a non-@Nullable component method"), storiesInteractorProvider.get(), errorStore(), Preconditions.checkNotNull(appComponent.analytics(), "Cannot return null from a non-@Nullable component method"));
    }

    /**
     * Gets both the support facade and the chat repository; since the chat repository was built on
     * the same facade, the FAQ screen reaches one facade instance through two paths.
     */
    private FaqPresenter getFaqPresenter() {
      return FaqPresenterFactory.provideFaqPresenter(presenterModule2, Preconditions.checkNotNull(appComponent.deviceInfoProvider(), "Cannot return null from a non-@Nullable component method"), supportFacadeProvider.get(), chatRepositoryProvider.get(), errorStore(), Preconditions.checkNotNull(appComponent.analytics(), "Cannot return null from a non-@Nullable component method"));
    }

    private HelpBasePresenter getHelpBasePresenter() {
      return HelpBasePresenterFactory.provideHelpBasePresenter(presenterModule2, Preconditions.checkNotNull(appComponent.deviceInfoProvider(), "Cannot return null from a non-@Nullable component method"), helpItemsProvider.get(), errorStore(), Preconditions.checkNotNull(appComponent.analytics(), "Cannot return null from a non-@Nullable component method"));
    }

    /**
     * Same BankServices instance as getBankServicePresenter.
     */
    private AllBankServicesPresenter getAllBankServicesPresenter() {
      return AllBankServicesPresenterFactory.providePresenter(presenterModule2, Preconditions.checkNotNull(appComponent.deviceInfoProvider(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(appComponent.registrationInteractor(), "Cannot return null from a non-@Nullable component method"), bankServicesProvider.get(), errorStore(), Preconditions.checkNotNull(appComponent.analytics(), "Cannot return null from a non-@Nullable component method"));
    }

    private NotificationHistoryPresenter getNotificationHistoryPresenter() {
      return NotificationHistoryPresenterFactory.provideNotificationHistoryPresenter(presenterModule2, Preconditions.checkNotNull(appComponent.deviceInfoProvider(), "Cannot return null from a non-@Nullable component method"), feedProvider.get(), errorStore(), Preconditions.checkNotNull(appComponent.analytics(), "Cannot return null from a non-@Nullable component method"));
    }

    /**
     * Uses no outer providers and no error handler, only AppComponent accessors.
     */
    private AppSettingsPresenter getAppSettingsPresenter() {
      return AppSettingsPresenterFactory.providePresenter(presenterModule2, Preconditions.checkNotNull(appComponent.deviceInfoProvider(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(appComponent.securityStore(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(appComponent.analytics(), "Cannot return null from a non-@Nullable component method"));
    }

    /**
     * Unlike the list presenter, the map presenter also takes registrationInteractor().
     */
    private RegistrationMapPresenter getRegistrationMapPresenter() {
      return RegistrationMapPresenterFactory.providePresenter(presenterModule2, Preconditions.checkNotNull(appComponent.deviceInfoProvider(), "Cannot return null from a non-@Nullable component method"), partnersSearchInteractorProvider.get(), Preconditions.checkNotNull(appComponent.registrationInteractor(), "Cannot return null from a non-@Nullable component method"), getPartnersErrorHandler(), Preconditions.checkNotNull(appComponent.analytics(), "Cannot return null from a non-@Nullable component method"));
    }

    /**
     * The only consumer of the cached message interactor.
     */
    private RandomNumberCheckPresenter getRandomNumberCheckPresenter() {
      return RandomNumberCheckPresenterFactory.providePresenter(presenterModule2, Preconditions.checkNotNull(appComponent.deviceInfoProvider(), "Cannot return null from a non-@Nullable component method"), messageInteractorProvider.get(), errorStore());
    }

    /**
     * Six BaseActivityInjector calls, each fed directly from an AppComponent accessor:
     * appInteractor() for session state, authManager() for details, deviceInfoProvider() for the
     * router, preferences() for the permission handler, router() for the verification handler and
     * analytics() for the event tracker. The checks run in sequence, so a null from a later
     * accessor throws after the earlier fields have already been set on the activity.
     */
    private MainActivity injectMainActivityMembers(MainActivity instance) {
      BaseActivityInjector.injectSessionState(instance, Preconditions.checkNotNull(appComponent.appInteractor(), "Cannot return null from a non-@Nullable component method"));
      BaseActivityInjector.injectDetails(instance, Preconditions.checkNotNull(appComponent.authManager(), "Cannot return null from a non-@Nullable component method"));
      BaseActivityInjector.injectRouter(instance, Preconditions.checkNotNull(appComponent.deviceInfoProvider(), "Cannot return null from a non-@Nullable component method"));
      BaseActivityInjector.injectPermissionHandler(instance, Preconditions.checkNotNull(appComponent.preferences(), "Cannot return null from a non-@Nullable component method"));
      BaseActivityInjector.injectVerificationHandler(instance, Preconditions.checkNotNull(appComponent.router(), "Cannot return null from a non-@Nullable component method"));
      BaseActivityInjector.injectEventTracker(instance, Preconditions.checkNotNull(appComponent.analytics(), "Cannot return null from a non-@Nullable component method"));
      return instance;
    }

    /**
     * Sets a single member from appComponent.pushInteractor(); the service object is changed in
     * place.
     */
    private PushNotificationService injectPushNotificationService(
        PushNotificationService instance) {
      PushServiceInjector.injectMembers(instance, Preconditions.checkNotNull(appComponent.pushInteractor(), "Cannot return null from a non-@Nullable component method"));
      return instance;
    }

    /**
     * The public methods below implement MainComponent. Each delegates to its private builder
     * method, so every call returns a new presenter.
     */
    @Override
    public MainActivityPresenter mainActivityPresenter() {
      return getMainActivityPresenter();
    }

    @Override
    public UserNotRegisteredPresenter userNotRegisteredPresenter() {
      return getUserNotRegisteredPresenter();
    }

    @Override
    public SplashScreenPresenter splashScreenPresenter() {
      return getSplashScreenPresenter();
    }

    @Override
    public BankServicePresenter bankServicePresenter() {
      return getBankServicePresenter();
    }

    @Override
    public NotificationMessagePresenter notificationMessagePresenter() {
      return getNotificationMessagePresenter();
    }

    /**
     * The returned instance is discarded because injection changes the passed service in place.
     */
    @Override
    public void injectPushService(PushNotificationService pushNotificationService) {
      injectPushNotificationService(pushNotificationService);
    }

    @Override
    public MainPresenter mainPresenter() {
      return getMainPresenter();
    }

    @Override
    public BuildRouteDialogPresenter buildRouteDialogPresenter() {
      return getBuildRouteDialogPresenter();
    }

    @Override
    public ContactSupportPresenter contactSupportPresenter() {
      return getContactSupportPresenter();
    }

    @Override
    public FaqPresenter faqPresenter() {
      return getFaqPresenter();
    }

    @Override
    public HelpBasePresenter helpPresenter() {
      return getHelpBasePresenter();
    }

    @Override
    public StoriesSectionsPresenter storiesSectionsPresenter() {
      return getStoriesSectionsPresenter();
    }

    @Override
    public AllBankServicesPresenter allBankServicesPresenter() {
      return getAllBankServicesPresenter();
    }

    @Override
    public NotificationsPresenter notificationsPresenter() {
      return getNotificationsPresenter();
    }

    /**
     * Like injectPushService, this works by changing the given activity in place.
     */
    @Override
    public void injectMainActivity(MainActivity mainActivity) {
      injectMainActivityMembers(mainActivity);
    }

    @Override
    public RegistrationListPresenter registrationListPresenter() {
      return getRegistrationListPresenter();
    }

    @Override
    public RandomNumberCheckPresenter randomNumberCheckPresenter() {
      return getRandomNumberCheckPresenter();
    }

    @Override
    public StoriesPresenter storiesPresenter() {
      return getStoriesPresenter();
    }

    @Override
    public RegistrationMapPresenter registrationMapPresenter() {
      return getRegistrationMapPresenter();
    }

    @Override
    public ProfilePresenter profilePresenter() {
      return getProfilePresenter();
    }

    @Override
    public NotificationHistoryPresenter notificationHistoryPresenter() {
      return getNotificationHistoryPresenter();
    }

    @Override
    public AppSettingsPresenter appSettingsPresenter() {
      return getAppSettingsPresenter();
    }

    @Override
    public NotificationDetailsPresenter notificationDetailsPresenter() {
      return getNotificationDetailsPresenter();
    }

    @Override
    public OmniChatPresenter omniChatPresenter() {
      return getOmniChatPresenter();
    }

    /**
     * Built inline rather than through a helper, but it follows the same rules: a new presenter on
     * each call, the shared support facade and its own ErrorHandler2.
     */
    @Override
    public SupportEstimatePresenter supportEstimatePresenter() {
      return SupportEstimatePresenterFactory.providePresenter(presenterModule2, Preconditions.checkNotNull(appComponent.deviceInfoProvider(), "Cannot return null from a non-@Nullable component method"), supportFacadeProvider.get(), errorStore());
    }
  }

  /**
   * Presenters and fragment injection for the auth, error, certificate, PIN, personal data and
   * registration screens. Each fragment injector first sets the permission handler from
   * preferences() and then its presenter, which is newly created for every injection.
   */
  private final class PresenterComponent implements UiComponent {
    private final PresenterModule presenterModule;

    /**
     * The module is the only state held here; each presenter factory receives it first.
     */
    private PresenterComponent(PresenterModule presenterModuleParam) {
      this.presenterModule = presenterModuleParam;
    }

    /**
     * Returns a new handler from PresenterModule and appComponent.storage() on each call, used by
     * the certificate, PIN, RNG-bio, personal data, agreement and ESIA presenters. It is separate
     * from the cached blockedUserErrorHandlerProvider, which only ErrorPresenter receives.
     */
    private BlockedUserErrorHandler getBlockedUserErrorHandler() {
      return ProvideErrorHandlerFactory.provideErrorHandler(presenterModule, Preconditions.checkNotNull(appComponent.storage(), "Cannot return null from a non-@Nullable component method"));
    }

    /**
     * Takes only AppComponent accessors, with no error handler.
     */
    private AuthPresenter getAuthPresenter() {
      return AuthPresenterFactory.providePresenter(presenterModule, Preconditions.checkNotNull(appComponent.appInteractor(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(appComponent.analytics(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(appComponent.deviceInfoProvider(), "Cannot return null from a non-@Nullable component method"));
    }

    /**
     * The only UiComponent presenter that reads the outer cached handler, so ErrorPresenters share
     * it even across separately built UiComponents.
     */
    public ErrorPresenter getErrorPresenter() {
      return ErrorPresenterFactory.providePresenter(presenterModule, Preconditions.checkNotNull(appComponent.deviceInfoProvider(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(appComponent.deviceRepository(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(appComponent.analytics(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(appComponent.registrationInteractor(), "Cannot return null from a non-@Nullable component method"), blockedUserErrorHandlerProvider.get());
    }

    /**
     * The permission handler is set before the presenter; a new ErrorPresenter is created for each
     * injection.
     */
    private ErrorFragment injectErrorFragment(ErrorFragment instance) {
      BaseFragmentInjector.injectPermissionHandler(instance, Preconditions.checkNotNull(appComponent.preferences(), "Cannot return null from a non-@Nullable component method"));
      ErrorFragmentInjector.injectMembers(instance, getErrorPresenter());
      return instance;
    }

    /**
     * Same two-step injection as the other fragments, with a new ESIA presenter.
     */
    private EsiaAuthRegistrationFragment injectEsiaAuthRegistrationFragment(
        EsiaAuthRegistrationFragment instance) {
      BaseFragmentInjector.injectPermissionHandler(instance, Preconditions.checkNotNull(appComponent.preferences(), "Cannot return null from a non-@Nullable component method"));
      EsiaAuthRegistrationFragmentInjector.injectMembers(instance, getEsiaAuthRegistrationPresenter());
      return instance;
    }

    /**
     * Gets a fresh handler from getBlockedUserErrorHandler and deviceRepository(), which it shares
     * with getErrorPresenter.
     */
    private CertificatePresenter getCertificatePresenter() {
      return CertificatePresenterFactory.providePresenter(presenterModule, Preconditions.checkNotNull(appComponent.deviceInfoProvider(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(appComponent.registrationInteractor(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(appComponent.deviceRepository(), "Cannot return null from a non-@Nullable component method"), getBlockedUserErrorHandler(), Preconditions.checkNotNull(appComponent.analytics(), "Cannot return null from a non-@Nullable component method"));
    }

    /**
     * The only UiComponent presenter that takes sessionStore() and the outer push filter, besides
     * securityStore() and appInteractor().
     */
    public PinCodeInputPresenter getPinCodeInputPresenter() {
      return PinCodeInputPresenterFactory.providePresenter(presenterModule, Preconditions.checkNotNull(appComponent.deviceInfoProvider(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(appComponent.sessionStore(), "Cannot return null from a non-@Nullable component method"), getBlockedUserErrorHandler(), pushFilterProvider.get(), Preconditions.checkNotNull(appComponent.securityStore(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(appComponent.appInteractor(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(appComponent.analytics(), "Cannot return null from a non-@Nullable component method"));
    }

    /**
     * Takes securityApi() and schedulers() straight from the AppComponent, not through the outer
     * schedulers adapter.
     */
    public StartRngBioRegistrationPresenter getStartRngBioRegistrationPresenter() {
      return StartRngBioRegistrationPresenterFactory.provideStartRngBioRegistrationPresenter(presenterModule, Preconditions.checkNotNull(appComponent.deviceInfoProvider(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(appComponent.registrationInteractor(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(appComponent.securityApi(), "Cannot return null from a non-@Nullable component method"), getBlockedUserErrorHandler(), Preconditions.checkNotNull(appComponent.schedulers(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(appComponent.analytics(), "Cannot return null from a non-@Nullable component method"));
    }

    /**
     * Same kind of inputs as getPersonalDataPresenter, but built by a different factory.
     */
    public PersonalDataAgreementPresenter getPersonalDataAgreementPresenter() {
      return PersonalDataAgreementPresenterFactory.providePresenter(presenterModule, Preconditions.checkNotNull(appComponent.deviceInfoProvider(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(appComponent.registrationInteractor(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(appComponent.analytics(), "Cannot return null from a non-@Nullable component method"), getBlockedUserErrorHandler(), Preconditions.checkNotNull(appComponent.appInteractor(), "Cannot return null from a non-@Nullable component method"));
    }

    /**
     * Injects the permission handler first and then a newly built agreement presenter.
     */
    private PersonalDataAgreementFragment injectPersonalDataAgreementFragment(
        PersonalDataAgreementFragment instance) {
      BaseFragmentInjector.injectPermissionHandler(instance, Preconditions.checkNotNull(appComponent.preferences(), "Cannot return null from a non-@Nullable component method"));
      PersonalDataAgreementFragmentInjector.injectMembers(instance, getPersonalDataAgreementPresenter());
      return instance;
    }

    /**
     * Each injection builds a new RNG-bio presenter, so it also gets a fresh blocked-user handler.
     */
    private StartRngBioRegistrationFragment injectStartRngBioRegistrationFragment(
        StartRngBioRegistrationFragment instance) {
      BaseFragmentInjector.injectPermissionHandler(instance, Preconditions.checkNotNull(appComponent.preferences(), "Cannot return null from a non-@Nullable component method"));
      StartRngBioRegistrationFragmentInjector.injectMembers(instance, getStartRngBioRegistrationPresenter());
      return instance;
    }

    public PersonalDataPresenter getPersonalDataPresenter() {
      return PersonalDataPresenterFactory.providePresenter(presenterModule, Preconditions.checkNotNull(appComponent.deviceInfoProvider(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(appComponent.registrationInteractor(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(appComponent.analytics(), "Cannot return null from a non-@Nullable component method"), getBlockedUserErrorHandler(), Preconditions.checkNotNull(appComponent.appInteractor(), "Cannot return null from a non-@Nullable component method"));
    }

    /**
     * Same two-step order as the other fragment injectors.
     */
    private PersonalDataFragment injectPersonalDataFragment(PersonalDataFragment instance) {
      BaseFragmentInjector.injectPermissionHandler(instance, Preconditions.checkNotNull(appComponent.preferences(), "Cannot return null from a non-@Nullable component method"));
      PersonalDataFragmentInjector.injectMembers(instance, getPersonalDataPresenter());
      return instance;
    }

    /**
     * The PIN fragment's presenter brings in the shared push filter.
     */
    private PinCodeInputFragment injectPinCodeInputFragment(PinCodeInputFragment instance) {
      BaseFragmentInjector.injectPermissionHandler(instance, Preconditions.checkNotNull(appComponent.preferences(), "Cannot return null from a non-@Nullable component method"));
      PinCodeInputFragmentInjector.injectMembers(instance, getPinCodeInputPresenter());
      return instance;
    }

    /**
     * Has the shortest input list of the registration presenters: device info, registration
     * interactor and a fresh handler.
     */
    public EsiaAuthRegistrationPresenter getEsiaAuthRegistrationPresenter() {
      return EsiaAuthRegistrationPresenterFactory.providePresenter(presenterModule, Preconditions.checkNotNull(appComponent.deviceInfoProvider(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(appComponent.registrationInteractor(), "Cannot return null from a non-@Nullable component method"), getBlockedUserErrorHandler());
    }

    /**
     * The public methods below implement UiComponent. The presenter accessors return new objects,
     * and each inject method changes the given fragment in place.
     */
    @Override
    public AuthPresenter authPresenter() {
      return getAuthPresenter();
    }

    @Override
    public CertificatePresenter certificatePresenter() {
      return getCertificatePresenter();
    }

    @Override
    public void injectError(ErrorFragment errorFragment) {
      injectErrorFragment(errorFragment);
    }

    @Override
    public void injectPersonalDataAgreement(
        PersonalDataAgreementFragment personalDataAgreementFragment) {
      injectPersonalDataAgreementFragment(personalDataAgreementFragment);
    }

    @Override
    public void injectEsiaAuthRegistration(
        EsiaAuthRegistrationFragment esiaAuthRegistrationFragment) {
      injectEsiaAuthRegistrationFragment(esiaAuthRegistrationFragment);
    }

    @Override
    public void injectPinCodeInput(PinCodeInputFragment pinCodeInputFragment) {
      injectPinCodeInputFragment(pinCodeInputFragment);
    }

    @Override
    public void injectStartRngBioRegistration(
        StartRngBioRegistrationFragment startRngBioRegistrationFragment) {
      injectStartRngBioRegistrationFragment(startRngBioRegistrationFragment);
    }

    @Override
    public void injectPersonalData(PersonalDataFragment personalDataFragment) {
      injectPersonalDataFragment(personalDataFragment);
    }
  }

  /**
   * Collects the one required input. Modules are not taken from callers; build() always creates
   * new ApiModule, DomainModule and SessionModule instances.
   */
  private static final class AppComponentBuilder implements ScreenComponent.Builder {
    /**
     * Stays null until appComponent(...) is called; build() rejects that state.
     */
    private AppComponent appComponent;

    /**
     * Delegates to setAppComponent so both paths apply the same null check. It returns this for
     * chaining, and a second call replaces the earlier value.
     */
    @Override
    public ScreenComponent.Builder appComponent(AppComponent appComponent) {
      setAppComponent(appComponent);
      return this;
    }

    public AppComponentBuilder setAppComponent(AppComponent appComponent) {
      // A null argument throws NullPointerException here, at the call, not later at build().
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    @Override
    public ScreenComponent build() {
      // Throws IllegalStateException if appComponent(...) was never called.
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      // Each build() creates fresh modules and a new component, so calling build() twice gives two
      // components that share the AppComponent but none of the cached bindings.
      return new DaggerScreenComponent(
          new ApiModule(),
          new DomainModule(),
          new SessionModule(),
          appComponent);
    }
  }

  /**
   * Like every adapter below, it has no cache and re-reads its AppComponent accessor on each
   * get(); whether the same object comes back is up to the AppComponent. This one returns
   * storage() as a ResourceManager, the same accessor the subcomponents pass to their error
   * handler and validator factories.
   */
  private static class AppSchemaProvider implements Provider<ResourceManager> {
    private final AppComponent appComponent;

    AppSchemaProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public ResourceManager get() {
      return Preconditions.checkNotNull(appComponent.storage(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Each get() forwards to appComponent.retrofit() and rejects a null result.
   */
  private static class RetrofitProvider implements Provider<Retrofit> {
    private final AppComponent appComponent;

    RetrofitProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public Retrofit get() {
      return Preconditions.checkNotNull(appComponent.retrofit(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Each get() forwards to appComponent.gson() and rejects a null result.
   */
  private static class GsonProvider implements Provider<Gson> {
    private final AppComponent appComponent;

    GsonProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public Gson get() {
      return Preconditions.checkNotNull(appComponent.gson(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Returns appComponent.appInteractor() as a SessionState; the subcomponents also use that
   * accessor directly.
   */
  private static class ErrorHandlerProvider implements Provider<SessionState> {
    private final AppComponent appComponent;

    ErrorHandlerProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public SessionState get() {
      return Preconditions.checkNotNull(appComponent.appInteractor(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Returns appComponent.localCache() as a Cache.
   */
  private static class ApiKeyProvider implements Provider<Cache> {
    private final AppComponent appComponent;

    ApiKeyProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public Cache get() {
      return Preconditions.checkNotNull(appComponent.localCache(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Returns appComponent.context() with the usual null check.
   */
  private static class ContextProvider implements Provider<Context> {
    private final AppComponent appComponent;

    ContextProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public Context get() {
      return Preconditions.checkNotNull(appComponent.context(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Returns appComponent.registrationInteractor() as a RegistrationRepository; the presenters also
   * call that accessor directly.
   */
  private static class NavigatorProvider implements Provider<RegistrationRepository> {
    private final AppComponent appComponent;

    NavigatorProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public RegistrationRepository get() {
      return Preconditions.checkNotNull(appComponent.registrationInteractor(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Returns appComponent.schedulers(), the same accessor that provideUserStore and the RNG-bio
   * presenter call directly.
   */
  private static class SchedulerProvider implements Provider<Schedulers> {
    private final AppComponent appComponent;

    SchedulerProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public Schedulers get() {
      return Preconditions.checkNotNull(appComponent.schedulers(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Returns appComponent.paramsInteractor() as a ParamsInteractor.
   */
  private static class ProfileProvider implements Provider<ParamsInteractor> {
    private final AppComponent appComponent;

    ProfileProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public ParamsInteractor get() {
      return Preconditions.checkNotNull(appComponent.paramsInteractor(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Returns appComponent.deviceInfoProvider() as a Router; the same accessor feeds nearly every
   * presenter and the activity's router field.
   */
  private static class UserProvider implements Provider<Router> {
    private final AppComponent appComponent;

    UserProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public Router get() {
      return Preconditions.checkNotNull(appComponent.deviceInfoProvider(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Returns appComponent.authManager() as Details, matching the value injectMainActivityMembers
   * passes to injectDetails.
   */
  private static class AuthStoreProvider implements Provider<Details> {
    private final AppComponent appComponent;

    AuthStoreProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public Details get() {
      return Preconditions.checkNotNull(appComponent.authManager(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Returns appComponent.personInteractor() as a PersonSource for the Feed binding.
   */
  private static class ResourceProvider implements Provider<PersonSource> {
    private final AppComponent appComponent;

    ResourceProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public PersonSource get() {
      return Preconditions.checkNotNull(appComponent.personInteractor(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Returns appComponent.devProcessor() as FeatureFlags for the message interactor binding.
   */
  private static class ChatRepositoryProvider implements Provider<FeatureFlags> {
    private final AppComponent appComponent;

    ChatRepositoryProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public FeatureFlags get() {
      return Preconditions.checkNotNull(appComponent.devProcessor(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
