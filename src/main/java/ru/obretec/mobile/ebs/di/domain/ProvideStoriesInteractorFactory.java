/*
 * Yields a StoriesInteractor built by DomainModule from a ServiceRepository, schedulers and a
 * registration repository. A factory instance holds the module plus a provider for each input; get
 * pulls all three and hands them to the static method, which calls the module and refuses null.
 * ProvideStoriesRepositoryFactory in this package produces the ServiceRepository type needed here,
 * and the stories presenter factories accept a StoriesInteractor.
 */
package ru.obretec.mobile.ebs.di.domain;

import app.rx.Schedulers;
import app.registration.service.RegistrationRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import ru.obretec.mobile.ebs.core.interactor.stories.StoriesInteractor;
import ru.obretec.mobile.ebs.stories.repository.ServiceRepository;

public final class ProvideStoriesInteractorFactory
implements Factory<StoriesInteractor> {
    /**
     * Fields are fixed at construction; providers are resolved only inside get.
     */
    private final DomainModule module;
    private final Provider<ServiceRepository> serviceRepositoryProvider;
    private final Provider<Schedulers> schedulersProvider;
    private final Provider<RegistrationRepository> registrationRepositoryProvider;

    public ProvideStoriesInteractorFactory(DomainModule domainModule, Provider<ServiceRepository> serviceRepositoryProvider, Provider<Schedulers> schedulersProvider, Provider<RegistrationRepository> registrationRepositoryProvider) {
        this.module = domainModule;
        this.serviceRepositoryProvider = serviceRepositoryProvider;
        this.schedulersProvider = schedulersProvider;
        this.registrationRepositoryProvider = registrationRepositoryProvider;
    }

    public static ProvideStoriesInteractorFactory create(DomainModule domainModule, Provider<ServiceRepository> serviceRepositoryProvider, Provider<Schedulers> schedulersProvider, Provider<RegistrationRepository> registrationRepositoryProvider) {
        return new ProvideStoriesInteractorFactory(domainModule, serviceRepositoryProvider, schedulersProvider, registrationRepositoryProvider);
    }

    /**
     * Inputs go to the module in this same order: service repository, schedulers, registration
     * repository.
     */
    public static StoriesInteractor provideStoriesInteractor(DomainModule domainModule, ServiceRepository serviceRepository, Schedulers schedulers, RegistrationRepository registrationRepository) {
        StoriesInteractor storiesInteractor = domainModule.provideStoriesInteractor(serviceRepository, schedulers, registrationRepository);
        Preconditions.checkNotNull(storiesInteractor, "Cannot return null from a non-@Nullable @Provides method");
        return storiesInteractor;
    }

    /**
     * No caching: each call resolves the three providers left to right and asks the module again.
     */
    @Override
    public StoriesInteractor get() {
        return ProvideStoriesInteractorFactory.provideStoriesInteractor(this.module, this.serviceRepositoryProvider.get(), this.schedulersProvider.get(), this.registrationRepositoryProvider.get());
    }
}
