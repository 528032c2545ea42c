/*
 * Supplies a QuestionSender by calling DomainModule.provideProfileInteractor with schedulers, a
 * support repository, session state and a resource manager. The factory stores the module and one
 * provider per dependency; get resolves all four providers, then passes the values to the static
 * method, which delegates and rejects a null result. The static method can also be called directly
 * with ready values.
 */
package ru.obretec.mobile.ebs.di.domain;

import app.cache.ResourceManager;
import app.rx.Schedulers;
import app.auth.state.SessionState;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import ru.obretec.mobile.ebs.u0.ask.QuestionSender;
import ru.obretec.mobile.ebs.u0.support.SupportRepository;

public final class ProvideInteractorFactory
implements Factory<QuestionSender> {
    /**
     * Providers rather than values are kept, so nothing is resolved until get runs.
     */
    private final DomainModule module;
    private final Provider<Schedulers> schedulersProvider;
    private final Provider<SupportRepository> supportRepositoryProvider;
    private final Provider<SessionState> sessionStateProvider;
    private final Provider<ResourceManager> resourceManagerProvider;

    public ProvideInteractorFactory(DomainModule domainModule, Provider<Schedulers> schedulersProvider, Provider<SupportRepository> supportRepositoryProvider, Provider<SessionState> sessionStateProvider, Provider<ResourceManager> resourceManagerProvider) {
        this.module = domainModule;
        this.schedulersProvider = schedulersProvider;
        this.supportRepositoryProvider = supportRepositoryProvider;
        this.sessionStateProvider = sessionStateProvider;
        this.resourceManagerProvider = resourceManagerProvider;
    }

    /**
     * Same effect as the constructor, offered as a static way to build the factory.
     */
    public static ProvideInteractorFactory create(DomainModule domainModule, Provider<Schedulers> schedulersProvider, Provider<SupportRepository> supportRepositoryProvider, Provider<SessionState> sessionStateProvider, Provider<ResourceManager> resourceManagerProvider) {
        return new ProvideInteractorFactory(domainModule, schedulersProvider, supportRepositoryProvider, sessionStateProvider, resourceManagerProvider);
    }

    public static QuestionSender provideProfileInteractor(DomainModule domainModule, Schedulers schedulers, SupportRepository supportRepository, SessionState sessionState, ResourceManager resourceManager) {
        QuestionSender questionSender = domainModule.provideProfileInteractor(schedulers, supportRepository, sessionState, resourceManager);
        Preconditions.checkNotNull(questionSender, "Cannot return null from a non-@Nullable @Provides method");
        return questionSender;
    }

    /**
     * Java evaluates arguments left to right, so providers are asked in the order schedulers,
     * support repository, session state, resource manager; an exception in one skips the later
     * ones. No result is cached, so each get repeats the whole chain.
     */
    @Override
    public QuestionSender get() {
        return ProvideInteractorFactory.provideProfileInteractor(this.module, this.schedulersProvider.get(), this.supportRepositoryProvider.get(), this.sessionStateProvider.get(), this.resourceManagerProvider.get());
    }
}
