/*
 * Builds and holds the application-wide set of shared services: a Builder collects the modules,
 * the private constructor wires one provider per service, and each accessor hands out that
 * provider's instance. Every provider is wrapped by DoubleCheck, so its factory runs at most once
 * and all later calls return the same object. The context provider is created first because the
 * network, permission, resource and file providers are built from it. The inject method gives
 * BaseApplication the same lifecycle instance that appLifecycle() returns.
 */
package ru.obretec.mobile.ebs.di.base;

import android.content.Context;

import app.cache.FileManager;
import app.cache.ResourceManager;
import app.rx.Schedulers;
import permission.manager.PermissionHandler;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.obretec.ebs.common.network.NetworkComponent;
import ru.obretec.mobile.ebs.BaseApplication;
import ru.obretec.mobile.ebs.BaseApplication_MembersInjector;
import ru.obretec.mobile.ebs.appLifecycle.AppLifecycleProvider;
import ru.obretec.mobile.ebs.di.app2.AppLifecycleModule;
import ru.obretec.mobile.ebs.di.app2.AppLifecycleProviderFactory;
import ru.obretec.mobile.ebs.di.app2.ContextFactory;
import ru.obretec.mobile.ebs.di.app2.ContextModule;
import ru.obretec.mobile.ebs.di.app2.FileManagerFactory;
import ru.obretec.mobile.ebs.di.app2.NetworkComponentFactory;
import ru.obretec.mobile.ebs.di.app2.PermissionHandlerFactory;
import ru.obretec.mobile.ebs.di.app2.ResourceManagerFactory;
import ru.obretec.mobile.ebs.di.app2.SchedulersFactory;
import ru.obretec.mobile.ebs.di.app2.ServiceModule;

public final class AppComponentImpl implements BaseComponent {
  /**
   * Shared input for four other providers; it is assigned inside initialize before any of them is
   * created.
   */
  private Provider<Context> context;

  private Provider<NetworkComponent> networkComponent;

  private Provider<PermissionHandler> permissionHandler;

  private Provider<ResourceManager> resourceManager;

  private Provider<FileManager> fileManager;

  private Provider<Schedulers> rxSchedulers;

  private Provider<AppLifecycleProvider> appLifecycle;

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final ContextModule contextModule, final ServiceModule serviceModule,
      final AppLifecycleModule appLifecycleModule) {
    this.networkComponent = DoubleCheck.provider(NetworkComponentFactory.create(serviceModule,
        this.context = DoubleCheck.provider(ContextFactory.create(contextModule))));
    this.permissionHandler = DoubleCheck.provider(PermissionHandlerFactory.create(serviceModule, context));
    this.resourceManager = DoubleCheck.provider(ResourceManagerFactory.create(serviceModule, context));
    this.fileManager = DoubleCheck.provider(FileManagerFactory.create(serviceModule, context));
    // The schedulers and lifecycle providers take no context, only their modules.
    this.rxSchedulers = DoubleCheck.provider(SchedulersFactory.create(serviceModule));
    this.appLifecycle = DoubleCheck.provider(AppLifecycleProviderFactory.create(appLifecycleModule));
  }

  private BaseApplication injectApp(BaseApplication instance) {
    // This uses the same scoped provider as appLifecycle(), so the application receives
    // the same instance that callers of the component get.
    BaseApplication_MembersInjector.injectAppLifecycleProvider(instance, appLifecycle.get());
    return instance;
  }

  @Override
  public Context context() {
    return context.get();
  }

  @Override
  public ResourceManager storage() {
    return resourceManager.get();
  }

  @Override
  public Schedulers schedulers() {
    return rxSchedulers.get();
  }

  @Override
  public PermissionHandler preferences() {
    return permissionHandler.get();
  }

  @Override
  public FileManager keyStore() {
    return fileManager.get();
  }

  @Override
  public AppLifecycleProvider appLifecycle() {
    return appLifecycle.get();
  }

  @Override
  public void inject(final BaseApplication app) {
    injectApp(app);
  }

  @Override
  public NetworkComponent networkConfig() {
    return networkComponent.get();
  }

  /**
   * Reachable only through Builder.build, which guarantees all three modules are non-null.
   */
  private AppComponentImpl(final ContextModule contextModule, final ServiceModule serviceModule,
      final AppLifecycleModule appLifecycleModule) {
    initialize(contextModule, serviceModule, appLifecycleModule);
  }

  public static final class Builder {
    private ContextModule contextModule;

    private ServiceModule serviceModule;

    private AppLifecycleModule appLifecycleModule;

    public BaseComponent build() {
      // ContextModule has no default and must come from setContextModule; the check makes build
      // fail when it was never set.
      Preconditions.checkBuilderRequirement(contextModule, ContextModule.class);
      // The other two modules are optional and fall back to fresh default instances.
      if (serviceModule == null) {
        this.serviceModule = new ServiceModule();
      }
      if (appLifecycleModule == null) {
        this.appLifecycleModule = new AppLifecycleModule();
      }
      return new AppComponentImpl(contextModule, serviceModule, appLifecycleModule);
    }

    public Builder setContextModule(final ContextModule contextModule) {
      // A null module is rejected here, at the setter, rather than later in build.
      this.contextModule = Preconditions.checkNotNull(contextModule);
      return this;
    }

    /**
     * Private so that instances come only from AppComponentImpl.builder().
     */
    private Builder() {
    }
  }
}
