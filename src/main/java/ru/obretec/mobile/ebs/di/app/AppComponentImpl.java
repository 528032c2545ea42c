/*
 * Builds the application's dependency graph and hands out its objects. A caller gets a Builder
 * from builder() and supplies the BaseComponent through appBase. build() then creates one instance
 * of each module and passes them to the private constructor, which stores the BaseComponent and
 * SecurityModule and runs initialize. initialize links providers in dependency order, each later
 * provider taking earlier fields as inputs; most are wrapped in DoubleCheck so one instance is
 * kept per component, while values owned by the BaseComponent are read through small adapter
 * providers that reject null. The accessors and the two injection methods read from these
 * providers, from the BaseComponent, or, for securityApi, from the SecurityModule directly.
 */
package ru.obretec.mobile.ebs.di.app;

import android.content.Context;

import androidx.biometric.BiometricManager;

import com.google.gson.Gson;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import ru.terrakok.cicerone.NavigatorHolder;

import ru.obretec.ebs.common.network.NetworkComponent;
import ru.obretec.ebs.common.network.RequestDecorator;
import ru.obretec.ebs.security.skzi.api.IndexOperations;
import ru.obretec.ebs.security.skzi.api.InitParamFactory;
import ru.obretec.ebs.security.skzi.api.ResourceOpener;
import ru.obretec.ebs.security.skzi.api.SetupParamProvider;
import ru.obretec.ebs.security.skzi.api.SkziService;
import ru.obretec.ebs.security.storage.Signer;
import ru.obretec.ebs.security.storage.StorageIterator;
import ru.obretec.ebs.security.storage.encoding.TinkPrefsConfig;
import ru.obretec.mobile.ebs.appLifecycle.AppLifecycleProvider;
import ru.obretec.mobile.ebs.base.BaseFragment;
import ru.obretec.mobile.ebs.base.fragment.BaseFragmentInjector;
import ru.obretec.mobile.ebs.base.VerificationHandler;
import ru.obretec.mobile.ebs.di.base.BaseComponent;
import ru.obretec.mobile.ebs.di.components.app.AppComponent;
import ru.obretec.mobile.ebs.di2.ApplicationModule;
import ru.obretec.mobile.ebs.di.module.app.ApplicationModule_ProvideEventTrackerFactory;
import ru.obretec.mobile.ebs.di2.BiometricModule;
import ru.obretec.mobile.ebs.di.module.app.BiometricModule_ProvideBiometricAuthFactory;
import ru.obretec.mobile.ebs.di.module.app.BiometricModule_ProvideBiometricAvailabilityFactory;
import ru.obretec.mobile.ebs.di.module.app.BiometricModule_ProvideBiometricCryptoFactory;
import ru.obretec.mobile.ebs.di.module.app.BiometricModule_ProvideBiometricManagerFactory;
import ru.obretec.mobile.ebs.di.module.app.BiometricModule_ProvideBiometricSettingsFactory;
import ru.obretec.mobile.ebs.di.module.app.BiometricModule_ProvidePioInteractorFactory;
import ru.obretec.mobile.ebs.di2.CoreModule;
import ru.obretec.mobile.ebs.di.module.app.CoreModule_ProvideAppInfoFactory;
import ru.obretec.mobile.ebs.di.module.app.CoreModule_ProvideFeatureFlagsFactory;
import ru.obretec.mobile.ebs.di.module.app.CoreModule_ProvideKeyValueWriterFactory;
import ru.obretec.mobile.ebs.di.module.app.CoreModule_ProvideSessionManagerFactory;
import ru.obretec.mobile.ebs.di.module.app.CoreModule_ProvideSessionPrefsFactory;
import ru.obretec.mobile.ebs.di.module.app.CoreModule_ProvideSessionStateFactory;
import ru.obretec.mobile.ebs.di.module.app.CoreModule_ProvideVerificationHandlerFactory;
import ru.obretec.mobile.ebs.di2.CrlModule;
import ru.obretec.mobile.ebs.di.module.app.CrlModule_ProvideCrlApiFactory;
import ru.obretec.mobile.ebs.di.module.app.CrlModule_ProvideCrlInteractorConfigFactory;
import ru.obretec.mobile.ebs.di.module.app.CrlModule_ProvideCrlInteractorFactory;
import ru.obretec.mobile.ebs.di.module.app.CrlModule_ProvideCrlRepositoryFactory;
import ru.obretec.mobile.ebs.di2.InstanceModule;
import ru.obretec.mobile.ebs.di.module.app.InstanceModule_ProvideInstanceIdHolderFactory;
import ru.obretec.mobile.ebs.di.module.app.InstanceModule_ProvideInstanceIdStoreFactory;
import ru.obretec.mobile.ebs.di2.LifecycleModule;
import ru.obretec.mobile.ebs.di.module.app.LifecycleModule_ProvideLockCallbacksFactory;
import ru.obretec.mobile.ebs.di.module.app.NavigationModule;
import ru.obretec.mobile.ebs.di.module.app.NavigationModule_ProvideNavigatorHolderFactory;
import ru.obretec.mobile.ebs.di.module.app.NavigationModule_ProvideRouterFactory;
import ru.obretec.mobile.ebs.di2.NetworkModule;
import ru.obretec.mobile.ebs.di.module.app.NetworkModule_ProvideGsonFactory;
import ru.obretec.mobile.ebs.di.module.app.NetworkModule_ProvideOkHttpClientFactory;
import ru.obretec.mobile.ebs.di.module.app.NetworkModule_ProvideRequestDecoratorFactory;
import ru.obretec.mobile.ebs.di.module.app.NetworkModule_ProvideRetrofitFactory;
import ru.obretec.mobile.ebs.di2.ParamsCollectorModule;
import ru.obretec.mobile.ebs.di.module.app.ParamsCollectorModule_ProvideConfiguratorFactory;
import ru.obretec.mobile.ebs.di.module.app.ParamsCollectorModule_ProvideParamsCollectorFactory;
import ru.obretec.mobile.ebs.di.module.app.ParamsCollectorModule_ProvideParamsInteractorFactory;
import ru.obretec.mobile.ebs.di.module.app.ParamsCollectorModule_ProvideParamsRepositoryFactory;
import ru.obretec.mobile.ebs.di2.PersonModule;
import ru.obretec.mobile.ebs.di.module.app.PersonModule_ProvidePersonApiFactory;
import ru.obretec.mobile.ebs.di.module.app.PersonModule_ProvidePersonRepositoryFactory;
import ru.obretec.mobile.ebs.di.module.app.PersonModule_ProvidePersonSourceFactory;
import ru.obretec.mobile.ebs.di2.PushModule;
import ru.obretec.mobile.ebs.di.module.app.PushModule_ProvidePushRemoteApiFactory;
import ru.obretec.mobile.ebs.di.module.app.PushModule_ProvidePushRepositoryFactory;
import ru.obretec.mobile.ebs.di.module.app.PushModule_ProvidePushViewFactory;
import ru.obretec.mobile.ebs.di2.RegistrationModule;
import ru.obretec.mobile.ebs.di.module.app.RegistrationModule_ProvideRegistrationApiFactory;
import ru.obretec.mobile.ebs.di.module.app.RegistrationModule_ProvideRegistrationRepositoryFactory;
import ru.obretec.mobile.ebs.di.module.app.RegistrationModule_ProvideRemoteSourceFactory;
import ru.obretec.mobile.ebs.di2.SecurityModule;
import ru.obretec.mobile.ebs.di.module.app.SecurityModule_ProvideIndexOperationsFactory;
import ru.obretec.mobile.ebs.di.module.app.SecurityModule_ProvideInitParamFactoryFactory;
import ru.obretec.mobile.ebs.di.module.app.SecurityModule_ProvideResourceOpenerFactory;
import ru.obretec.mobile.ebs.di.module.app.SecurityModule_ProvideSecurityInteractorFactory;
import ru.obretec.mobile.ebs.di.module.app.SecurityModule_ProvideSecurityStorageFactory;
import ru.obretec.mobile.ebs.di.module.app.SecurityModule_ProvideSetupParamProviderFactory;
import ru.obretec.mobile.ebs.di.module.app.SecurityModule_ProvideSignerFactory;
import ru.obretec.mobile.ebs.di.module.app.SecurityModule_ProvideSkziServiceFactory;
import ru.obretec.mobile.ebs.di.module.app.SecurityModule_ProvideToggleFactory;
import ru.obretec.mobile.ebs.di2.StorageModule;
import ru.obretec.mobile.ebs.di.module.app.StorageModule_ProvideAppKeyStorageFactory;
import ru.obretec.mobile.ebs.di.module.app.StorageModule_ProvideCacheFactory;
import ru.obretec.mobile.ebs.di.module.app.StorageModule_ProvideCachedKeyStorageFactory;
import ru.obretec.mobile.ebs.di.module.app.StorageModule_ProvideExpiryPolicyFactory;
import ru.obretec.mobile.ebs.di.module.app.StorageModule_ProvideKeyStorageFactory;
import ru.obretec.mobile.ebs.di.module.app.StorageModule_ProvidePrefsKeyStorageFactory;
import ru.obretec.mobile.ebs.di.module.app.StorageModule_ProvideStorageIteratorFactory;
import ru.obretec.mobile.ebs.di.module.app.StorageModule_ProvideTinkPrefsConfigFactory;
import ru.obretec.mobile.ebs.di2.UiModule;
import ru.obretec.mobile.ebs.di.module.app.UiModule_ProvideDetailsFactory;
import ru.obretec.mobile.ebs.di.module.app.UiModule_ProvideErrorHandlerFactory;
import ru.obretec.mobile.ebs.di2.UtilsModule;
import ru.obretec.mobile.ebs.di.module.app.UtilsModule_ProvideUtilsFactory;
import ru.obretec.mobile.ebs.di2.ExpanseModule;
import ru.obretec.mobile.ebs.di.module.app.VersionModule_ProvideVersionApiFactory;
import ru.obretec.mobile.ebs.di.module.app.VersionModule_ProvideVersionCheckerFactory;
import ru.obretec.mobile.ebs.di.module.app.VersionModule_ProvideVersionRepositoryFactory;
import ru.obretec.mobile.ebs.biometric.auth.BiometricAuth;
import ru.obretec.mobile.ebs.biometric.availability.BiometricAvailability;
import ru.obretec.mobile.ebs.biometric.crypto.BiometricCrypto;
import ru.obretec.mobile.ebs.domain.auth.biometric.settings.BiometricSettings;
import ru.obretec.mobile.ebs.session.SessionManager;
import ru.obretec.mobile.ebs.presentation.error.ErrorHandler;
import ru.obretec.mobile.ebs.service.LocationTrackerInjector;
import ru.obretec.mobile.ebs.service.LocationTrackerService;
import ru.obretec.mobile.ebs.feature.interactor.details.Details;
import ru.obretec.mobile.ebs.core.auth.pin.PioInteractor;
import ru.obretec.mobile.ebs.core.component.navigation.Router;
import app.rx.Schedulers;
import app.cache.Cache;
import sdk.core.base.data.storage.api.ExpiryPolicy;
import app.cache.FileManager;
import sdk.core.base.data.storage.api.KeyStorage;
import app.cache.ResourceManager;
import app.ui.events.EventTracker;
import app.model.info.AppInfo;
import app.auth.prefs.SessionPrefs;
import app.auth.state.SessionState;
import app.auth.writer.KeyValueWriter;
import app.flags.FeatureFlags;
import app.instanceid.holder.InstanceIdHolder;
import app.instanceid.store.InstanceIdStore;
import app.lock.LockCallbacks;
import app.person.repository.PersonRepository;
import app.person.source.PersonSource;
import app.registration.remote.RegistrationRemoteSource;
import app.registration.service.RegistrationRepository;
import security.api.SecurityInteractor;
import security.state.SecurityStorage;
import app.version.check.VersionChecker;
import app.version.repo.VersionRepository;
import app.person.api.PersonApi;
import registration.api.RegistrationApi;
import app.api.VersionApi;
import sdk.ebs.core.feature.params.config.collector.ParamsCollectorConfigurator;
import sdk.ebs.core.feature.params.device.collector.ParamsCollector;
import sdk.ebs.core.feature.params.device.interactor.ParamsInteractor;
import sdk.ebs.core.feature.params.device.repository.ParamsRepository;
import sdk.ebs.core.push.notifications.remote.api.PushRemoteApi;
import app.push.repository.PushRepository;
import app.push.presenter.PushView;
import net.zennetec.api.CrlApi;
import app.crl.config.CrlInteractorConfig;
import app.crl.interactor.CrlInteractor;
import net.zennetec.repository.CrlRepository;
import permission.manager.PermissionHandler;
import util.flags.Toggle;

/**
 * One component object owns one graph: objects held in DoubleCheck providers live as long as this
 * instance, so two components from two build() calls share none of them.
 */
public final class AppComponentImpl implements AppComponent {
    /**
     * Provider fields are written only in initialize; a factory receives a field's value at the
     * moment it is created, so a field must be assigned before any line that passes it on, or that
     * factory would hold null.
     */
    private Provider<SetupParamProvider> setupParamProvider;
    private Provider<InitParamFactory> initParamFactory;
    private Provider<NetworkComponent> networkComponent;
    private Provider<RequestDecorator> requestDecorator;
    private Provider<OkHttpClient> okHttpClient;
    private Provider<Gson> gson;
    private Provider<Retrofit> retrofit;
    private Provider<CrlApi> crlApi;
    private Provider<CrlRepository> crlRepository;
    private Provider<CrlInteractorConfig> crlInteractorConfig;
    private Provider<CrlInteractor> crlInteractor;
    private Provider<SecurityInteractor> securityInteractor;
    private Provider<AppLifecycleProvider> appLifecycleProvider;
    private Provider<LockCallbacks> lockCallbacks;
    private Provider<EventTracker> eventTracker;
    private Provider<SessionState> sessionState;
    private Provider<SessionManager> sessionManager;
    private Provider<VerificationHandler> verificationHandler;
    private Provider<BiometricManager> biometricManager;
    private Provider<BiometricAvailability> biometricAvailability;
    private Provider<Signer> signer;
    private Provider<RegistrationApi> registrationApi;
    /**
     * Four separate Provider<KeyStorage> fields exist (keyStorage, appKeyStorage, prefsKeyStorage,
     * cachedKeyStorage), each from a different StorageModule factory; keyStorage() exposes only
     * this first one.
     */
    private Provider<KeyStorage> keyStorage;
    private Provider<RegistrationRemoteSource> registrationRemoteSource;
    private Provider<PersonApi> personApi;
    private Provider<PersonRepository> personRepository;
    private Provider<ParamsRepository> paramsRepository;
    private Provider<ParamsInteractor> paramsInteractor;
    private Provider<Context> context;
    private Provider<RegistrationRepository> registrationRepository;
    /**
     * Not wrapped in DoubleCheck, so this component keeps no single instance of it; it feeds
     * featureFlags and storageIterator.
     */
    private Provider<KeyStorage> appKeyStorage;
    private Provider<PioInteractor> pioInteractor;
    private Provider<FeatureFlags> featureFlags;
    private Provider<BiometricSettings> biometricSettings;
    private Provider<KeyValueWriter> keyValueWriter;
    private Provider<BiometricCrypto> biometricCrypto;
    private Provider<Toggle> toggle;
    private Provider<BiometricAuth> biometricAuth;
    private Provider<PermissionHandler> permissionHandler;
    private Provider<ErrorHandler> errorHandler;
    private Provider<ParamsCollectorConfigurator> paramsCollectorConfigurator;
    private Provider<Details> details;
    private Provider<ParamsCollector> paramsCollector;
    private Provider<VersionApi> versionApi;
    private Provider<AppInfo> appInfo;
    private Provider<VersionRepository> versionRepository;
    private Provider<TinkPrefsConfig> tinkPrefsConfig;
    private Provider<VersionChecker> versionChecker;
    /**
     * Built from the context plus tinkPrefsConfig, and consumed here only through storageIterator.
     */
    private Provider<KeyStorage> prefsKeyStorage;
    private Provider<NavigatorHolder> navigatorHolder;
    private Provider<StorageIterator> storageIterator;
    private Provider<Router> router;
    private Provider<ExpiryPolicy> expiryPolicy;
    private Provider<PersonSource> personSource;
    /**
     * The one key store most repositories share; see where it is assigned for the full list of
     * consumers.
     */
    private Provider<KeyStorage> cachedKeyStorage;
    private Provider<PushRemoteApi> pushRemoteApi;
    private Provider<SessionPrefs> sessionPrefs;
    private Provider<PushRepository> pushRepository;
    private Provider<Cache> cache;
    private Provider<PushView> pushView;
    private Provider<Schedulers> schedulers;
    private Provider<InstanceIdStore> instanceIdStore;
    private Provider<InstanceIdHolder> instanceIdHolder;
    private Provider<SecurityStorage> securityStorage;
    private Provider<ResourceManager> resourceManager;
    private Provider<ResourceOpener> resourceOpener;
    private Provider<FileManager> fileManager;
    private Provider<SkziService> skziService;
    /**
     * Parent graph that supplies context, schedulers, resource manager, file manager, permission
     * handler, network component and app lifecycle; its methods are called again on every request,
     * nothing from it is cached here.
     */
    private final BaseComponent baseComponent;
    /**
     * Kept because securityApi calls the module's provide method directly on each call rather than
     * through a provider field.
     */
    private final SecurityModule securityModule;

    /**
     * Entry point; the returned builder must receive a BaseComponent through appBase before
     * build(), or build() throws.
     */
    public static AppComponent.Builder builder() {
        return new Builder();
    }

    /**
     * Statement order follows dependencies, so moving a line above the providers it reads breaks
     * the graph. Creating factories and DoubleCheck wrappers only stores references, so none of
     * the bound objects is created here; the first get() through an accessor builds the chain it
     * needs.
     */
    private void initialize(CoreModule coreModule, ApplicationModule applicationModule,
            BiometricModule biometricModule, CrlModule crlModule, UiModule uiModule, LifecycleModule lifecycleModule,
            ExpanseModule versionModule, UtilsModule utilsModule, InstanceModule instanceModule,
            NavigationModule navigationModule, NetworkModule networkModule,
            ParamsCollectorModule paramsCollectorModule, PersonModule personModule,
            RegistrationModule registrationModule, SecurityModule securityModule, StorageModule storageModule,
            PushModule pushModule, BaseComponent baseComponent) {
        // Adapter provider: each get() calls baseComponent.context() and throws if it returns
        // null.
        this.context = new ContextProvider(baseComponent);
        this.appKeyStorage = StorageModule_ProvideAppKeyStorageFactory.create(storageModule, this.context);
        // One FeatureFlags instance, shared by the params configurator, crlInteractorConfig,
        // securityInteractor and sessionManager; because it is cached, it keeps whatever
        // appKeyStorage returned on its first build.
        this.featureFlags = DoubleCheck.provider(CoreModule_ProvideFeatureFlagsFactory.create(coreModule, this.appKeyStorage));
        this.keyValueWriter = DoubleCheck.provider(CoreModule_ProvideKeyValueWriterFactory.create(coreModule, this.context));
        // Uncached; its only consumer here is paramsCollector.
        this.toggle = SecurityModule_ProvideToggleFactory.create(securityModule, this.context);
        this.permissionHandler = new PermissionHandlerProvider(baseComponent);
        this.paramsCollectorConfigurator = ParamsCollectorModule_ProvideConfiguratorFactory.create(paramsCollectorModule, this.featureFlags);
        // paramsCollector is uncached, but it feeds appInfo and paramsRepository, which are both
        // cached, so in practice each of those keeps the collector it got on first build.
        this.paramsCollector = ParamsCollectorModule_ProvideParamsCollectorFactory.create(paramsCollectorModule, this.context, this.toggle, this.permissionHandler, this.paramsCollectorConfigurator);
        // One AppInfo, used by okHttpClient, retrofit, securityStorage, sessionState and the utils
        // binding; building it first builds a params collector, which pulls in the context,
        // toggle, permission handler and configurator.
        this.appInfo = DoubleCheck.provider(CoreModule_ProvideAppInfoFactory.create(coreModule, this.paramsCollector));
        this.tinkPrefsConfig = StorageModule_ProvideTinkPrefsConfigFactory.create(storageModule);
        this.prefsKeyStorage = StorageModule_ProvidePrefsKeyStorageFactory.create(storageModule, this.context, this.tinkPrefsConfig);
        // Combines the prefs store and the app key store; it is consumed only by cachedKeyStorage
        // below.
        this.storageIterator = StorageModule_ProvideStorageIteratorFactory.create(storageModule, this.prefsKeyStorage, this.appKeyStorage);
        this.expiryPolicy = DoubleCheck.provider(StorageModule_ProvideExpiryPolicyFactory.create(storageModule));
        // Single cached key store over the iterator and expiry policy; sessionPrefs,
        // instanceIdStore, securityStorage, registrationRemoteSource, personRepository,
        // versionRepository and pushRepository all receive this same provider, so they share one
        // instance.
        this.cachedKeyStorage = DoubleCheck.provider(StorageModule_ProvideCachedKeyStorageFactory.create(storageModule, this.storageIterator, this.expiryPolicy));
        this.sessionPrefs = DoubleCheck.provider(CoreModule_ProvideSessionPrefsFactory.create(coreModule, this.cachedKeyStorage));
        this.cache = DoubleCheck.provider(StorageModule_ProvideCacheFactory.create(storageModule));
        // Adapter provider for baseComponent.schedulers(); uncached, so each of the many consumers
        // below asks the parent again.
        this.schedulers = new SchedulersProvider(baseComponent);
        this.instanceIdStore = DoubleCheck.provider(InstanceModule_ProvideInstanceIdStoreFactory.create(instanceModule, this.cachedKeyStorage));
        // The holder depends only on the cached store, so both are single instances for this
        // component.
        this.instanceIdHolder = DoubleCheck.provider(InstanceModule_ProvideInstanceIdHolderFactory.create(instanceModule, this.instanceIdStore));
        this.securityStorage = DoubleCheck.provider(SecurityModule_ProvideSecurityStorageFactory.create(securityModule, this.cachedKeyStorage, this.appInfo));
        // resourceManager reads baseComponent.storage() and fileManager reads
        // baseComponent.keyStore(); both adapters throw on null.
        this.resourceManager = new ResourceManagerProvider(baseComponent);
        this.resourceOpener = SecurityModule_ProvideResourceOpenerFactory.create(securityModule, this.resourceManager);
        this.fileManager = new FileManagerProvider(baseComponent);
        // Uncached, built from context, resourceOpener and fileManager; securityInteractor is its
        // only consumer here.
        this.skziService = SecurityModule_ProvideSkziServiceFactory.create(securityModule, this.context, this.resourceOpener, this.fileManager);
        // setupParamProvider and initParamFactory take no inputs, are uncached, and feed only
        // securityInteractor.
        this.setupParamProvider = SecurityModule_ProvideSetupParamProviderFactory.create(securityModule);
        this.initParamFactory = SecurityModule_ProvideInitParamFactoryFactory.create(securityModule);
        // Adapter for baseComponent.networkConfig(); the decorator and client below both read it.
        this.networkComponent = new NetworkComponentProvider(baseComponent);
        // The decorator is cached, so the instance placed inside the OkHttpClient is the same one
        // networkClient() returns.
        this.requestDecorator = DoubleCheck.provider(NetworkModule_ProvideRequestDecoratorFactory.create(networkModule, this.networkComponent));
        this.okHttpClient = DoubleCheck.provider(NetworkModule_ProvideOkHttpClientFactory.create(networkModule, this.networkComponent, this.appInfo, this.requestDecorator));
        this.gson = DoubleCheck.provider(NetworkModule_ProvideGsonFactory.create(networkModule));
        // One Retrofit over the single OkHttpClient and Gson; crlApi, registrationApi, personApi,
        // versionApi and pushRemoteApi are all created from this one instance.
        this.retrofit = DoubleCheck.provider(NetworkModule_ProvideRetrofitFactory.create(networkModule, this.okHttpClient, this.gson, this.appInfo));
        this.crlApi = DoubleCheck.provider(CrlModule_ProvideCrlApiFactory.create(crlModule, this.retrofit));
        this.crlRepository = DoubleCheck.provider(CrlModule_ProvideCrlRepositoryFactory.create(crlModule, this.crlApi));
        // CRL behaviour is configured from the same FeatureFlags instance used elsewhere.
        this.crlInteractorConfig = DoubleCheck.provider(CrlModule_ProvideCrlInteractorConfigFactory.create(crlModule, this.featureFlags));
        // Must follow crlRepository, crlInteractorConfig and fileManager, which it reads.
        this.crlInteractor = DoubleCheck.provider(CrlModule_ProvideCrlInteractorFactory.create(crlModule, this.fileManager, this.crlRepository, this.crlInteractorConfig));
        // Needs securityStorage, skziService, the two param sources, crlInteractor and
        // featureFlags, so it sits after all of them; sessionState depends on it.
        this.securityInteractor = DoubleCheck.provider(SecurityModule_ProvideSecurityInteractorFactory.create(securityModule, this.securityStorage, this.skziService, this.setupParamProvider, this.initParamFactory, this.crlInteractor, this.featureFlags));
        this.appLifecycleProvider = new AppLifecycleProviderProvider(baseComponent);
        // Lock callbacks combine context, permission handler and the parent's app lifecycle;
        // sessionState depends on this single instance.
        this.lockCallbacks = DoubleCheck.provider(LifecycleModule_ProvideLockCallbacksFactory.create(lifecycleModule, this.context, this.permissionHandler, this.appLifecycleProvider));
        this.eventTracker = DoubleCheck.provider(ApplicationModule_ProvideEventTrackerFactory.create(applicationModule, this.context));
        // Central session object with eight inputs. Trace of a first appInteractor() call: it
        // builds sessionPrefs, appInfo, cache, instanceIdHolder, lockCallbacks and eventTracker,
        // and securityInteractor in turn needs crlInteractor, crlRepository, crlApi and so
        // retrofit and okHttpClient; a second call returns the stored instance.
        this.sessionState = DoubleCheck.provider(CoreModule_ProvideSessionStateFactory.create(coreModule, this.sessionPrefs, this.appInfo, this.cache, this.schedulers, this.instanceIdHolder, this.securityInteractor, this.lockCallbacks, this.eventTracker));
        // Shares the same sessionState, lifecycle provider and featureFlags with the rest of the
        // graph.
        this.sessionManager = DoubleCheck.provider(CoreModule_ProvideSessionManagerFactory.create(coreModule, this.appLifecycleProvider, this.sessionState, this.schedulers, this.featureFlags));
        // No inputs; this is the object router() returns.
        this.verificationHandler = DoubleCheck.provider(CoreModule_ProvideVerificationHandlerFactory.create(coreModule));
        this.biometricManager = DoubleCheck.provider(BiometricModule_ProvideBiometricManagerFactory.create(biometricModule, this.context));
        // Availability is cached over the single BiometricManager; biometricAuth reads it.
        this.biometricAvailability = DoubleCheck.provider(BiometricModule_ProvideBiometricAvailabilityFactory.create(biometricModule, this.biometricManager));
        // Uncached signer from the context; pioInteractor is its only consumer here.
        this.signer = SecurityModule_ProvideSignerFactory.create(securityModule, this.context);
        this.registrationApi = DoubleCheck.provider(RegistrationModule_ProvideRegistrationApiFactory.create(registrationModule, this.retrofit));
        // No inputs; registrationRemoteSource receives both this store and cachedKeyStorage, which
        // are different providers.
        this.keyStorage = DoubleCheck.provider(StorageModule_ProvideKeyStorageFactory.create(storageModule));
        this.registrationRemoteSource = DoubleCheck.provider(RegistrationModule_ProvideRemoteSourceFactory.create(registrationModule, this.registrationApi, this.keyStorage, this.cachedKeyStorage, this.eventTracker));
        this.personApi = DoubleCheck.provider(PersonModule_ProvidePersonApiFactory.create(personModule, this.retrofit));
        this.personRepository = DoubleCheck.provider(PersonModule_ProvidePersonRepositoryFactory.create(personModule, this.personApi, this.cachedKeyStorage));
        this.paramsRepository = DoubleCheck.provider(ParamsCollectorModule_ProvideParamsRepositoryFactory.create(paramsCollectorModule, this.paramsCollector));
        // Needs sessionState, so it must stay after the sessionState line; registrationRepository,
        // details and versionChecker read this same interactor.
        this.paramsInteractor = DoubleCheck.provider(ParamsCollectorModule_ProvideParamsInteractorFactory.create(paramsCollectorModule, this.paramsRepository, this.schedulers, this.sessionState));
        // Joins the remote source, person repository, session state and params interactor;
        // registrationInteractor() returns it.
        this.registrationRepository = DoubleCheck.provider(RegistrationModule_ProvideRegistrationRepositoryFactory.create(registrationModule, this.registrationRemoteSource, this.personRepository, this.schedulers, this.sessionState, this.paramsInteractor));
        // Built from sessionState, the uncached signer, registrationRepository and schedulers;
        // returned by sessionStore().
        this.pioInteractor = DoubleCheck.provider(BiometricModule_ProvidePioInteractorFactory.create(biometricModule, this.sessionState, this.signer, this.registrationRepository, this.schedulers));
        this.biometricSettings = BiometricModule_ProvideBiometricSettingsFactory.create(biometricModule);
        // Settings and crypto are uncached, but biometricAuth is cached, so the crypto object it
        // holds is fixed at its first build.
        this.biometricCrypto = BiometricModule_ProvideBiometricCryptoFactory.create(biometricModule, this.biometricSettings);
        this.biometricAuth = DoubleCheck.provider(BiometricModule_ProvideBiometricAuthFactory.create(biometricModule, this.biometricAvailability, this.sessionState, this.schedulers, this.biometricCrypto));
        this.errorHandler = DoubleCheck.provider(UiModule_ProvideErrorHandlerFactory.create(uiModule));
        // Details reads sessionState, paramsInteractor, fileManager and schedulers; authManager()
        // returns it.
        this.details = DoubleCheck.provider(UiModule_ProvideDetailsFactory.create(uiModule, this.sessionState, this.paramsInteractor, this.fileManager, this.schedulers));
        this.versionApi = DoubleCheck.provider(VersionModule_ProvideVersionApiFactory.create(versionModule, this.retrofit));
        this.versionRepository = DoubleCheck.provider(VersionModule_ProvideVersionRepositoryFactory.create(versionModule, this.versionApi, this.cachedKeyStorage));
        // Version chain built with versionModule (an ExpanseModule): api over retrofit, repository
        // over cachedKeyStorage, checker over repository, params interactor and schedulers.
        this.versionChecker = DoubleCheck.provider(VersionModule_ProvideVersionCheckerFactory.create(versionModule, this.versionRepository, this.paramsInteractor, this.schedulers));
        // The resulting provider is not kept
        DoubleCheck.provider(UtilsModule_ProvideUtilsFactory.create(utilsModule, this.context, this.appInfo));
        // navigatorHolder and router take no inputs and depend on nothing else in the graph.
        this.navigatorHolder = DoubleCheck.provider(NavigationModule_ProvideNavigatorHolderFactory.create(navigationModule));
        this.router = DoubleCheck.provider(NavigationModule_ProvideRouterFactory.create(navigationModule));
        // Person source reuses the personRepository built for registration, so both paths see one
        // repository.
        this.personSource = DoubleCheck.provider(PersonModule_ProvidePersonSourceFactory.create(personModule, this.personRepository, this.sessionState, this.schedulers));
        this.pushRemoteApi = DoubleCheck.provider(PushModule_ProvidePushRemoteApiFactory.create(pushModule, this.retrofit));
        this.pushRepository = DoubleCheck.provider(PushModule_ProvidePushRepositoryFactory.create(pushModule, this.pushRemoteApi, this.cachedKeyStorage));
        // Push chain: api over retrofit, repository over the shared cached key store, view over
        // repository, session state and schedulers.
        this.pushView = DoubleCheck.provider(PushModule_ProvidePushViewFactory.create(pushModule, this.pushRepository, this.sessionState, this.schedulers));
    }

    /**
     * Reads the permission handler straight from baseComponent.preferences() rather than the
     * permissionHandler field; both reach the same parent method.
     */
    private BaseFragment injectBaseFragment(BaseFragment baseFragment) {
        PermissionHandler permissionHandler = this.baseComponent.preferences();
        // Throws NullPointerException before the fragment is touched if the parent returns null.
        Preconditions.checkNotNull(permissionHandler, "Cannot return null from a non-@Nullable component method");
        BaseFragmentInjector.injectPermissionHandler(baseFragment, permissionHandler);
        return baseFragment;
    }

    private LocationTrackerService injectLocationTrackerService(LocationTrackerService service) {
        // Passes the cached params interactor; the first injection may build the whole
        // sessionState chain described above.
        LocationTrackerInjector.injectParamsInteractor(service, this.paramsInteractor.get());
        return service;
    }

    /**
     * Each accessor that reads a DoubleCheck field returns the same object on every call; for
     * example, calling errorHandler() twice yields one ErrorHandler.
     */
    @Override
    public ErrorHandler errorHandler() {
        return this.errorHandler.get();
    }

    /**
     * Returns the VerificationHandler instance; the Router is returned by deviceInfoProvider().
     */
    @Override
    public VerificationHandler router() {
        return this.verificationHandler.get();
    }

    /**
     * Same decorator instance that okHttpClient was built with.
     */
    @Override
    public RequestDecorator networkClient() {
        return this.requestDecorator.get();
    }

    @Override
    public EventTracker analytics() {
        return this.eventTracker.get();
    }

    @Override
    public void injectLocationService(LocationTrackerService service) {
        injectLocationTrackerService(service);
    }

    @Override
    public Context context() {
        // Does not use the context field but makes the same parent call; two calls to context()
        // make two calls to baseComponent.context().
        Context context = this.baseComponent.context();
        Preconditions.checkNotNull(context, "Cannot return null from a non-@Nullable component method");
        return context;
    }

    @Override
    public ResourceManager storage() {
        // Same parent method that the resourceManager adapter reads.
        ResourceManager resourceManager = this.baseComponent.storage();
        Preconditions.checkNotNull(resourceManager, "Cannot return null from a non-@Nullable component method");
        return resourceManager;
    }

    @Override
    public Schedulers schedulers() {
        Schedulers schedulers = this.baseComponent.schedulers();
        Preconditions.checkNotNull(schedulers, "Cannot return null from a non-@Nullable component method");
        return schedulers;
    }

    @Override
    public PermissionHandler preferences() {
        PermissionHandler permissionHandler = this.baseComponent.preferences();
        Preconditions.checkNotNull(permissionHandler, "Cannot return null from a non-@Nullable component method");
        return permissionHandler;
    }

    @Override
    public FileManager keyStore() {
        // Returns the FileManager from baseComponent.keyStore(), the same source as the
        // fileManager field.
        FileManager fileManager = this.baseComponent.keyStore();
        Preconditions.checkNotNull(fileManager, "Cannot return null from a non-@Nullable component method");
        return fileManager;
    }

    @Override
    public Cache localCache() {
        return this.cache.get();
    }

    /**
     * First call builds registrationRemoteSource, personRepository, sessionState and
     * paramsInteractor before the repository itself.
     */
    @Override
    public RegistrationRepository registrationInteractor() {
        return this.registrationRepository.get();
    }

    @Override
    public PushView pushInteractor() {
        return this.pushView.get();
    }

    @Override
    public PersonSource personInteractor() {
        return this.personSource.get();
    }

    /**
     * Returns the PioInteractor instance built over sessionState and the signer.
     */
    @Override
    public PioInteractor sessionStore() {
        return this.pioInteractor.get();
    }

    @Override
    public SessionState appInteractor() {
        // Returns the shared SessionState that most session-aware objects above were given.
        return this.sessionState.get();
    }

    @Override
    public Router deviceInfoProvider() {
        // Returns the Router instance, not the VerificationHandler.
        return this.router.get();
    }

    @Override
    public VersionChecker expanseInteractor() {
        // Returns the VersionChecker from the version chain.
        return this.versionChecker.get();
    }

    @Override
    public Gson gson() {
        return this.gson.get();
    }

    @Override
    public SessionManager appLifecycleManager() {
        // Returns the SessionManager instance.
        return this.sessionManager.get();
    }

    @Override
    public NavigatorHolder navigatorHolder() {
        return this.navigatorHolder.get();
    }

    @Override
    public KeyValueWriter deviceRepository() {
        // Returns the KeyValueWriter instance built from the context.
        return this.keyValueWriter.get();
    }

    @Override
    public FeatureFlags devProcessor() {
        // Returns the same FeatureFlags that configures params collection, CRL and security.
        return this.featureFlags.get();
    }

    @Override
    public BiometricAuth securityStore() {
        // Returns the BiometricAuth instance.
        return this.biometricAuth.get();
    }

    @Override
    public void injectSyncTask(BaseFragment baseFragment) {
        // Delegates to injectBaseFragment; the fragment it returns is not used.
        injectBaseFragment(baseFragment);
    }

    @Override
    public LockCallbacks eventInteractor() {
        return this.lockCallbacks.get();
    }

    @Override
    public Retrofit retrofit() {
        return this.retrofit.get();
    }

    @Override
    public ParamsInteractor paramsInteractor() {
        return this.paramsInteractor.get();
    }

    @Override
    public KeyStorage keyStorage() {
        // Returns the no-input key store, not the cachedKeyStorage that repositories share.
        return this.keyStorage.get();
    }

    /** The security state (lock flag, rng bio registration time, checksum) the security interactor keeps. */
    public SecurityStorage securityStorage() {
        // Same instance that securityInteractor was built with.
        return this.securityStorage.get();
    }

    @Override
    public SessionPrefs sessionPrefs() {
        return this.sessionPrefs.get();
    }

    @Override
    public Details authManager() {
        return this.details.get();
    }

    @Override
    public IndexOperations securityApi() {
        // No provider field backs this: each call invokes the module's static provide method anew,
        // so any caching depends on SecurityModule itself.
        return SecurityModule_ProvideIndexOperationsFactory.provideIndexOperations(this.securityModule);
    }

    /**
     * Private; the Builder's build() is the only way in.
     */
    private AppComponentImpl(CoreModule coreModule, ApplicationModule applicationModule,
            BiometricModule biometricModule, CrlModule crlModule, UiModule uiModule, LifecycleModule lifecycleModule,
            ExpanseModule versionModule, UtilsModule utilsModule, InstanceModule instanceModule,
            NavigationModule navigationModule, NetworkModule networkModule,
            ParamsCollectorModule paramsCollectorModule, PersonModule personModule,
            RegistrationModule registrationModule, SecurityModule securityModule, StorageModule storageModule,
            PushModule pushModule, BaseComponent baseComponent) {
        this.baseComponent = baseComponent;
        this.securityModule = securityModule;
        // Runs only after both final fields are set, so the graph and the accessors see the same
        // parent and security module.
        initialize(coreModule, applicationModule, biometricModule, crlModule, uiModule, lifecycleModule, versionModule, utilsModule, instanceModule, navigationModule, networkModule, paramsCollectorModule, personModule, registrationModule, securityModule, storageModule, pushModule, baseComponent);
    }

    /**
     * Adapter pattern shared by the six nested providers: each get() calls one BaseComponent
     * method, caches nothing, and throws NullPointerException with a message if the parent returns
     * null.
     */
    private static class AppLifecycleProviderProvider implements Provider<AppLifecycleProvider> {
        private final BaseComponent baseComponent;

        AppLifecycleProviderProvider(BaseComponent baseComponent) {
            this.baseComponent = baseComponent;
        }

        @Override
        public AppLifecycleProvider get() {
            AppLifecycleProvider appLifecycleProvider = this.baseComponent.appLifecycle();
            Preconditions.checkNotNull(appLifecycleProvider, "Cannot return null from a non-@Nullable component method");
            return appLifecycleProvider;
        }
    }

    private static class NetworkComponentProvider implements Provider<NetworkComponent> {
        private final BaseComponent baseComponent;

        NetworkComponentProvider(BaseComponent baseComponent) {
            this.baseComponent = baseComponent;
        }

        @Override
        public NetworkComponent get() {
            // Parent's networkConfig() result, read by the request decorator and the HTTP client
            // factories.
            NetworkComponent networkComponent = this.baseComponent.networkConfig();
            Preconditions.checkNotNull(networkComponent, "Cannot return null from a non-@Nullable component method");
            return networkComponent;
        }
    }

    private static class FileManagerProvider implements Provider<FileManager> {
        private final BaseComponent baseComponent;

        FileManagerProvider(BaseComponent baseComponent) {
            this.baseComponent = baseComponent;
        }

        @Override
        public FileManager get() {
            // Maps the parent's keyStore() method to the FileManager binding.
            FileManager fileManager = this.baseComponent.keyStore();
            Preconditions.checkNotNull(fileManager, "Cannot return null from a non-@Nullable component method");
            return fileManager;
        }
    }

    private static class ResourceManagerProvider implements Provider<ResourceManager> {
        private final BaseComponent baseComponent;

        ResourceManagerProvider(BaseComponent baseComponent) {
            this.baseComponent = baseComponent;
        }

        @Override
        public ResourceManager get() {
            // Maps the parent's storage() method to the ResourceManager binding.
            ResourceManager resourceManager = this.baseComponent.storage();
            Preconditions.checkNotNull(resourceManager, "Cannot return null from a non-@Nullable component method");
            return resourceManager;
        }
    }

    private static class SchedulersProvider implements Provider<Schedulers> {
        private final BaseComponent baseComponent;

        SchedulersProvider(BaseComponent baseComponent) {
            this.baseComponent = baseComponent;
        }

        @Override
        public Schedulers get() {
            // Asked on every get(), so each consumer receives whatever the parent returns at that
            // moment.
            Schedulers schedulers = this.baseComponent.schedulers();
            Preconditions.checkNotNull(schedulers, "Cannot return null from a non-@Nullable component method");
            return schedulers;
        }
    }

    private static class PermissionHandlerProvider implements Provider<PermissionHandler> {
        private final BaseComponent baseComponent;

        PermissionHandlerProvider(BaseComponent baseComponent) {
            this.baseComponent = baseComponent;
        }

        @Override
        public PermissionHandler get() {
            // Maps the parent's preferences() method to the PermissionHandler binding.
            PermissionHandler permissionHandler = this.baseComponent.preferences();
            Preconditions.checkNotNull(permissionHandler, "Cannot return null from a non-@Nullable component method");
            return permissionHandler;
        }
    }

    private static class ContextProvider implements Provider<Context> {
        private final BaseComponent baseComponent;

        ContextProvider(BaseComponent baseComponent) {
            this.baseComponent = baseComponent;
        }

        @Override
        public Context get() {
            Context context = this.baseComponent.context();
            Preconditions.checkNotNull(context, "Cannot return null from a non-@Nullable component method");
            return context;
        }
    }

    /**
     * Collects the single required input, the BaseComponent; every module is created by build()
     * itself.
     */
    private static final class Builder implements AppComponent.Builder {
        private BaseComponent baseComponent;

        @Override
        public AppComponent.Builder appBase(BaseComponent baseComponent) {
            // Same effect as setModule, returned as the interface type.
            setModule(baseComponent);
            return this;
        }

        public Builder setModule(BaseComponent baseComponent) {
            // Rejects null at set time, so a missing parent is reported where it is passed, not
            // later.
            Preconditions.checkNotNull(baseComponent);
            this.baseComponent = baseComponent;
            return this;
        }

        @Override
        public AppComponent build() {
            // Throws if appBase was never called.
            Preconditions.checkBuilderRequirement(this.baseComponent, BaseComponent.class);
            // Each build() creates fresh modules and a new component, so two builds give two
            // independent graphs with separate singletons.
            return new AppComponentImpl(new CoreModule(), new ApplicationModule(), new BiometricModule(),
                    new CrlModule(), new UiModule(), new LifecycleModule(), new ExpanseModule(), new UtilsModule(),
                    new InstanceModule(), new NavigationModule(), new NetworkModule(), new ParamsCollectorModule(),
                    new PersonModule(), new RegistrationModule(), new SecurityModule(), new StorageModule(),
                    new PushModule(), this.baseComponent);
        }
    }
}
