/*
 * Gets an ExpanseInteractor from DomainModule using a version checker and schedulers, with a null
 * check on the result.
 */
package ru.obretec.mobile.ebs.di.domain;

import app.rx.Schedulers;
import app.version.check.VersionChecker;
import dagger.internal.Preconditions;
import ru.obretec.mobile.ebs.core.interactor.expanse.ExpanseInteractor;

public final class ProvideExpanseInteractorFactory {
    /**
     * Static entry point only, with no provider-backed instance; the caller must supply both
     * dependencies already built.
     */
    public static ExpanseInteractor provideExpanseInteractor(DomainModule domainModule, VersionChecker versionChecker, Schedulers schedulers) {
        ExpanseInteractor expanseInteractor = domainModule.provideExpanseInteractor(versionChecker, schedulers);
        Preconditions.checkNotNull(expanseInteractor, "Cannot return null from a non-@Nullable @Provides method");
        return expanseInteractor;
    }
}
