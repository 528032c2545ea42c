package app.version

import app.codec.TimeoutChecks
import app.core.rx.Schedulers
import app.params.interactor.ParamsInteractor
import app.params.model.AppVersionInfo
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
    override fun checkAppVersion(force: Boolean, updateLastCheck: Boolean): Completable {
        return Single
            .t(Callable {
                if (force) {
                    return@Callable true
                } else {
                    return@Callable TimeoutChecks.hasElapsedIn(
                        expanseRepository.lastCheck,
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
            if (!checkVersion) {
                return Completable.complete()
            }
            return Single
                .L(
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
                    object : i.a.v.b<AppVersionInfo, AppVersionInfo, Pair<AppVersionInfo, AppVersionInfo>> {
                        override fun a(currentExist: AppVersionInfo, currentInfo: AppVersionInfo): kotlin.Pair<AppVersionInfo, AppVersionInfo> {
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
        ) : Function<Pair<AppVersionInfo, AppVersionInfo>, b> {
            override fun apply(info: Pair<AppVersionInfo, AppVersionInfo>): Completable {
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
            ) : i.a.v.a {
                @Throws(Exception::class)
                override fun run() {
                    val function = checkResultMapper.checkVersionFunction
                    if (info.first.osVersion < info.second.osVersion) {
                        function.checker.expanseRepository.lastCheck = 0L
                        throw OsAppVersionExpanseException()
                    } else if (info.first
                            .appVersion.compareTo(info.second.minAppVersion) < 0
                    ) {
                        function.checker.expanseRepository.lastCheck = 0L
                        throw MajorAppVersionExpanseException()
                    }
                    if (function.updateLastCheck) {
                        function.checker.expanseRepository.lastCheck = System.currentTimeMillis()
                    }
                }
            }

        }

    }
}
