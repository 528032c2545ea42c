/*
 * Produces the NetworkComponent returned by ServiceModule.provideNetworkStatusProvider for a
 * Context pulled from the injected Provider on each get(). The factory keeps only the module and
 * that provider, so every call reaches the module again, and a null result throws
 * NullPointerException with the fixed message.
 */
package ru.obretec.mobile.ebs.di.app2;

import android.content.Context;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import ru.obretec.ebs.common.network.NetworkComponent;

/** Dagger-style factory for {@link ServiceModule#provideNetworkStatusProvider}. */
public final class NetworkComponentFactory implements Factory<NetworkComponent> {
  private final ServiceModule module;

  private final Provider<Context> contextProvider;

  public NetworkComponentFactory(final ServiceModule module, final Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public NetworkComponent get() {
    return provideNetworkStatusProvider(module, contextProvider.get());
  }

  public static NetworkComponentFactory create(final ServiceModule module, final Provider<Context> contextProvider) {
    return new NetworkComponentFactory(module, contextProvider);
  }

  /**
   * Static entry point for callers that already hold a Context; it skips the Provider and applies
   * the same non-null check.
   */
  public static NetworkComponent provideNetworkStatusProvider(final ServiceModule instance, final Context context) {
    return Preconditions.checkNotNull(instance.provideNetworkStatusProvider(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
