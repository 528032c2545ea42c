/*
 * Supplies a HelpTopicSource from DomainModule.provideHelpRepository. Callers can go through the
 * Factory get() or call the static proxy when they hold the module directly.
 */
package ru.obretec.mobile.ebs.di.domain;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import ru.obretec.mobile.ebs.help.HelpTopicSource;

public final class ConfigFactory implements Factory<HelpTopicSource> {
  private final DomainModule module;

  public ConfigFactory(DomainModule module) {
    this.module = module;
  }

  public static ConfigFactory create(DomainModule module) {
    return new ConfigFactory(module);
  }

  public static HelpTopicSource proxyProvideConfig(DomainModule instance) {
    return Preconditions.checkNotNull(
        instance.provideHelpRepository(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public HelpTopicSource get() {
    // Nothing is cached here: each get() calls the module again, so whether instances are shared
    // depends on DomainModule.
    return proxyProvideConfig(module);
  }
}
