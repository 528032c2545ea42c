/*
 * Provides KeyStorage by passing an Android Context to DomainModule.provideKeyStorage. The factory
 * keeps the module and a Context provider; get resolves the Context and defers to the static
 * method, which enforces a non-null result.
 */
package ru.obretec.mobile.ebs.di.domain;

import android.content.Context;
import sdk.core.base.data.storage.api.KeyStorage;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideKeyStorageFactory
implements Factory<KeyStorage> {
    private final DomainModule module;
    /**
     * The Context is obtained from this provider on every get, not captured once.
     */
    private final Provider<Context> contextProvider;

    public ProvideKeyStorageFactory(DomainModule domainModule, Provider<Context> contextProvider) {
        this.module = domainModule;
        this.contextProvider = contextProvider;
    }

    public static ProvideKeyStorageFactory create(DomainModule domainModule, Provider<Context> contextProvider) {
        return new ProvideKeyStorageFactory(domainModule, contextProvider);
    }

    /**
     * Callable directly when a Context is already available; a null from the module throws
     * NullPointerException.
     */
    public static KeyStorage provideKeyStorage(DomainModule domainModule, Context context) {
        KeyStorage keyStorage = domainModule.provideKeyStorage(context);
        Preconditions.checkNotNull(keyStorage, "Cannot return null from a non-@Nullable @Provides method");
        return keyStorage;
    }

    @Override
    public KeyStorage get() {
        return ProvideKeyStorageFactory.provideKeyStorage(this.module, this.contextProvider.get());
    }
}
