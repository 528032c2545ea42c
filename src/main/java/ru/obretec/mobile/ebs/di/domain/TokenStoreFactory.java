/*
 * Supplies a PushFilter from SessionModule.provideTokenStore, using a PushRouter taken from the
 * held provider. get() resolves that router and goes through the static proxy, which throws a
 * NullPointerException if the module returns null.
 */
package ru.obretec.mobile.ebs.di.domain;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import app.push.presenter.PushFilter;
import app.push.router.PushRouter;

public final class TokenStoreFactory implements Factory<PushFilter> {
  private final SessionModule module;

  private final Provider<PushRouter> provider;

  public TokenStoreFactory(SessionModule module, Provider<PushRouter> provider) {
    this.module = module;
    this.provider = provider;
  }

  public static TokenStoreFactory create(SessionModule module, Provider<PushRouter> provider) {
    return new TokenStoreFactory(module, provider);
  }

  public static PushFilter proxyProvideTokenStore(SessionModule instance, PushRouter pushRouter) {
    return Preconditions.checkNotNull(
        instance.provideTokenStore(pushRouter),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public PushFilter get() {
    // Every get() does a fresh provider lookup and a fresh module call, since this class caches
    // nothing.
    return proxyProvideTokenStore(module, provider.get());
  }
}
