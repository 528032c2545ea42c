/*
 * Checks whether the installed app still meets the repository's version requirements and fails
 * with a typed exception when it does not. checkAppVersion first decides whether to check at all:
 * always when forced, otherwise by asking TimeoutChecks about a 24 hour window since the
 * repository's last check time. A check loads the device's version info and the repository's
 * version info in parallel on the io scheduler, pairs them and compares the OS and app versions.
 * The nested function classes are not inner classes, so each holds an explicit reference back up
 * the chain to reach the checker's repository, interactor and flags.
 */
package app.version

import app.codec.TimeoutChecks
import app.rx.Schedulers
import sdk.ebs.core.feature.params.device.interactor.ParamsInteractor
import app.version.model.AppVersionInfo
import app.version.check.VersionChecker
import app.version.repo.VersionRepository
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.Single
import io.reactivex.functions.Function
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit
import ru.obretec.ebs.core.api.expanse.exception.MajorAppVersionExpanseException
import ru.obretec.ebs.core.api.expanse.exception.OsAppVersionExpanseException

class AppVersionChecker(
    private val expanseRepository: VersionRepository,
    private val paramsInteractor: ParamsInteractor,
    private val schedulers: Schedulers
) : VersionChecker {
    /**
     * Nothing runs until subscription. The Single only yields the decision, and
     * CheckVersionFunction turns it into the actual work.
     */
    override fun checkAppVersion(force: Boolean, updateLastCheck: Boolean): Completable {
        return Single
            .fromCallable(Callable {
                if (force) {
                    return@Callable true
                } else {
                    // With force false, the check proceeds only when hasElapsedIn returns true for
                    // the stored last check time with a 24 hour window.
                    return@Callable TimeoutChecks.hasElapsedIn(
                        expanseRepository.getLastCheck(),
                        TimeUnit.HOURS,
                        24
                    )
                }
            })
            .flatMapCompletable(
                CheckVersionFunction(
                    this,
                    force,
                    updateLastCheck
                )
            )
    }

    private class CheckVersionFunction internal constructor(
        private val checker: AppVersionChecker,
        private val force: Boolean,
        private val updateLastCheck: Boolean
    ) : Function<Boolean, CompletableSource> {
        override fun apply(checkVersion: Boolean): CompletableSource {
            // A false decision completes at once, with no request and no storage write.
            if (!checkVersion) {
                return Completable.complete()
            }
            // zip subscribes both sources on io, so they run concurrently. An error from either
            // one ends the result with that error and skips the comparison.
            return Single
                .zip(
                    checker
                        .paramsInteractor
                        .getAppVersionInfo()
                        .subscribeOn(
                            checker
                                .schedulers
                                .io()
                        ),
                    checker
                        .expanseRepository
                        .checkVersion(force, updateLastCheck)
                        .subscribeOn(
                            checker
                                .schedulers
                                .io()
                        ),
                    object : io.reactivex.functions.BiFunction<AppVersionInfo, AppVersionInfo, Pair<AppVersionInfo, AppVersionInfo>> {
                        // first is the device's info from paramsInteractor and second is the
                        // repository's. VersionCheckAction relies on this order.
                        override fun apply(currentExist: AppVersionInfo, currentInfo: AppVersionInfo): kotlin.Pair<AppVersionInfo, AppVersionInfo> {
                            return Pair(currentExist, currentInfo)
                        }

                    }
                )
                .flatMapCompletable(
                    CheckResultMapper(this)
                )
        }

        private class CheckResultMapper internal constructor(
            private val checkVersionFunction: CheckVersionFunction
        ) : Function<Pair<AppVersionInfo, AppVersionInfo>, CompletableSource> {
            override fun apply(info: Pair<AppVersionInfo, AppVersionInfo>): Completable {
                // fromAction runs the comparison only on subscription and turns a thrown exception
                // into an error of the returned Completable.
                return Completable.fromAction(
                    VersionCheckAction(
                        this,
                        info
                    )
                )
            }

            private class VersionCheckAction constructor(
                private val checkResultMapper: CheckResultMapper,
                private val info: Pair<AppVersionInfo, AppVersionInfo>
            ) : io.reactivex.functions.Action {
                @Throws(Exception::class)
                override fun run() {
                    val function = checkResultMapper.checkVersionFunction
                    // The OS check is tested first. A device whose osVersion is below the second's
                    // osVersion fails with OsAppVersionExpanseException, even if its appVersion
                    // would also be too low.
                    if (info.first.osVersion < info.second.osVersion) {
                        // Resetting the last check to 0L before throwing keeps a failed check from
                        // leaving a fresh timestamp behind.
                        function.checker.expanseRepository.setLastCheck(0L)
                        throw OsAppVersionExpanseException()
                    } else if (info.first
                            .appVersion.compareTo(info.second.minAppVersion) < 0
                    ) {
                        // Reached when osVersion suffices but appVersion compares below
                        // minAppVersion. The stored time is reset to 0L as in the OS branch.
                        function.checker.expanseRepository.setLastCheck(0L)
                        throw MajorAppVersionExpanseException()
                    }
                    // Only a passing check records the current time, and only when the caller asks
                    // for it. With updateLastCheck false, the stored time stays unchanged, and the
                    // next unforced call decides from the old value.
                    if (function.updateLastCheck) {
                        function.checker.expanseRepository.setLastCheck(System.currentTimeMillis())
                    }
                }
            }

        }

    }
}
