/*
 * Produces the ServiceRepository from a BankServicesApi, a KeyStorage and a ResourceManager via
 * DomainModule.provideStoriesRepository. The factory instance stores the module and three
 * providers; get resolves them and calls the static method, which delegates and rejects null. The
 * API and key storage types are themselves supplied by ProvideApiFactory and
 * ProvideKeyStorageFactory in this package.
 */
package ru.obretec.mobile.ebs.di.domain;

import sdk.core.base.data.storage.api.KeyStorage;
import app.cache.ResourceManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import ru.obretec.mobile.ebs.network.api.BankServicesApi;
import ru.obretec.mobile.ebs.stories.repository.ServiceRepository;

public final class ProvideStoriesRepositoryFactory
implements Factory<ServiceRepository> {
    private final DomainModule module;
    /**
     * Holding providers defers creation of the API, storage and resource manager until get is
     * called.
     */
    private final Provider<BankServicesApi> bankServicesApiProvider;
    private final Provider<KeyStorage> keyStorageProvider;
    private final Provider<ResourceManager> resourceManagerProvider;

    public ProvideStoriesRepositoryFactory(DomainModule domainModule, Provider<BankServicesApi> bankServicesApiProvider, Provider<KeyStorage> keyStorageProvider, Provider<ResourceManager> resourceManagerProvider) {
        this.module = domainModule;
        this.bankServicesApiProvider = bankServicesApiProvider;
        this.keyStorageProvider = keyStorageProvider;
        this.resourceManagerProvider = resourceManagerProvider;
    }

    public static ProvideStoriesRepositoryFactory create(DomainModule domainModule, Provider<BankServicesApi> bankServicesApiProvider, Provider<KeyStorage> keyStorageProvider, Provider<ResourceManager> resourceManagerProvider) {
        return new ProvideStoriesRepositoryFactory(domainModule, bankServicesApiProvider, keyStorageProvider, resourceManagerProvider);
    }

    /**
     * Also callable directly with ready instances; throws NullPointerException if the module
     * returns null.
     */
    public static ServiceRepository provideStoriesRepository(DomainModule domainModule, BankServicesApi bankServicesApi, KeyStorage keyStorage, ResourceManager resourceManager) {
        ServiceRepository serviceRepository = domainModule.provideStoriesRepository(bankServicesApi, keyStorage, resourceManager);
        Preconditions.checkNotNull(serviceRepository, "Cannot return null from a non-@Nullable @Provides method");
        return serviceRepository;
    }

    /**
     * Each call repeats the lookups and the module call, resolving providers in argument order;
     * this factory keeps no instance between calls.
     */
    @Override
    public ServiceRepository get() {
        return ProvideStoriesRepositoryFactory.provideStoriesRepository(this.module, this.bankServicesApiProvider.get(), this.keyStorageProvider.get(), this.resourceManagerProvider.get());
    }
}
