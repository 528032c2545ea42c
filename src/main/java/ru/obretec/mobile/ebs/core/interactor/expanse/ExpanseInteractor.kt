package ru.obretec.mobile.ebs.core.interactor.expanse

import app.rx.Schedulers
import app.version.check.VersionChecker
import io.reactivex.Completable

/** The app version check of the splash screen (GET rs/version/android through the app's API). */
interface ExpanseInteractor {

    /**
     * Checks the installed version against the server's. [forceCheck] checks even when the last check is
     * recent. Completes when the version may be used; fails with the checker's error otherwise.
     */
    fun checkAppVersion(forceCheck: Boolean): Completable
}

/** Runs [versionChecker] on the io scheduler and reports on the ui scheduler. */
class ExpanseInteractorImpl(
    private val versionChecker: VersionChecker,
    private val schedulers: Schedulers
) : ExpanseInteractor {

    override fun checkAppVersion(forceCheck: Boolean): Completable =
        versionChecker.checkAppVersion(forceCheck)
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
}
