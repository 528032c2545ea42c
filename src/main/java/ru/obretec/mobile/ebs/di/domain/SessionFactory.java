/*
 * Supplies a PushRouter from SessionModule.provideSession, using a Router taken from the held
 * provider. get() resolves the router and delegates to the static proxy, which refuses a null
 * result.
 */
package ru.obretec.mobile.ebs.di.domain;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import app.push.router.PushRouter;
import ru.obretec.mobile.ebs.core.component.navigation.Router;

public final class SessionFactory implements Factory<PushRouter> {
  private final SessionModule module;

  private final Provider<Router> provider;

  public SessionFactory(SessionModule module, Provider<Router> provider) {
    this.module = module;
    this.provider = provider;
  }

  public static SessionFactory create(SessionModule module, Provider<Router> provider) {
    return new SessionFactory(module, provider);
  }

  public static PushRouter proxyProvideSession(SessionModule instance, Router router) {
    return Preconditions.checkNotNull(
        instance.provideSession(router), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public PushRouter get() {
    // The router is looked up on every call, and the module is asked again each time, since
    // nothing is cached here.
    return proxyProvideSession(module, provider.get());
  }
}
