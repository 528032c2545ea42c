/*
 * Supplies a KeyStorage to the dependency graph by handing a Context, resolved from its provider,
 * to StorageModule.createPrefsKeyStorage. After construction through create or the constructor,
 * each get call resolves the context and delegates to the static provideAppKeyStorage, which
 * returns the module's result after a null check. StorageModule_ProvideCachedKeyStorageFactory
 * also produces the KeyStorage type, from a StorageIterator and an ExpiryPolicy. Which
 * implementation a consumer receives therefore depends on which factory the component wires to it.
 */
package ru.obretec.mobile.ebs.di.module.app;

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
import ru.obretec.mobile.ebs.base.VerificationHandler;
import ru.obretec.mobile.ebs.di.base.BaseComponent;
import ru.obretec.mobile.ebs.di2.ApplicationModule;
import ru.obretec.mobile.ebs.di2.BiometricModule;
import ru.obretec.mobile.ebs.di2.CoreModule;
import ru.obretec.mobile.ebs.di2.CrlModule;
import ru.obretec.mobile.ebs.di2.InstanceModule;
import ru.obretec.mobile.ebs.di2.LifecycleModule;
import ru.obretec.mobile.ebs.di2.NetworkModule;
import ru.obretec.mobile.ebs.di2.ParamsCollectorModule;
import ru.obretec.mobile.ebs.di2.PersonModule;
import ru.obretec.mobile.ebs.di2.PushModule;
import ru.obretec.mobile.ebs.di2.RegistrationModule;
import ru.obretec.mobile.ebs.di2.SecurityModule;
import ru.obretec.mobile.ebs.di2.StorageModule;
import ru.obretec.mobile.ebs.di2.UiModule;
import ru.obretec.mobile.ebs.di2.UtilsModule;
import ru.obretec.mobile.ebs.biometric.auth.BiometricAuth;
import ru.obretec.mobile.ebs.biometric.availability.BiometricAvailability;
import ru.obretec.mobile.ebs.biometric.crypto.BiometricCrypto;
import ru.obretec.mobile.ebs.domain.auth.biometric.settings.BiometricSettings;
import ru.obretec.mobile.ebs.session.SessionManager;
import ru.obretec.mobile.ebs.presentation.error.ErrorHandler;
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
import dagger.internal.Factory;


/** Dagger-style factory for {@link StorageModule#createPrefsKeyStorage}. */
public final class StorageModule_ProvideAppKeyStorageFactory implements Factory<KeyStorage> {
  /**
   * Module whose createPrefsKeyStorage builds the storage. It is kept as given, so a null module
   * fails only when provideAppKeyStorage calls it.
   */
  private final StorageModule module;

  /**
   * Sole dependency of this binding; it is looked up on each get call and never in the
   * constructor.
   */
  private final Provider<Context> contextProvider;

  /**
   * Only records the module and provider, deferring every dependency lookup to get.
   */
  public StorageModule_ProvideAppKeyStorageFactory(final StorageModule module, final Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  /**
   * Repeats the lookup and the module call on every invocation. Nothing here keeps the storage
   * between calls, so reuse of one instance relies on the module or on component scoping.
   */
  @Override
  public KeyStorage get() {
    // An exception from contextProvider.get stops the call before createPrefsKeyStorage runs.
    return provideAppKeyStorage(module, contextProvider.get());
  }

  /**
   * Static counterpart of the constructor that builds a fresh factory for each call.
   */
  public static StorageModule_ProvideAppKeyStorageFactory create(final StorageModule module, final Provider<Context> contextProvider) {
    return new StorageModule_ProvideAppKeyStorageFactory(module, contextProvider);
  }

  /**
   * Lets callers that already have a Context obtain the storage without creating a factory; the
   * result passes the same null check as get.
   */
  public static KeyStorage provideAppKeyStorage(final StorageModule instance, final Context context) {
    // checkNotNull throws a NullPointerException with this message if createPrefsKeyStorage
    // returns null; otherwise the storage is returned unchanged.
    return Preconditions.checkNotNull(instance.createPrefsKeyStorage(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
