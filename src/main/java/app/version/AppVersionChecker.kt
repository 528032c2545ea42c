package app.version

import app.codec.TimeoutChecks
import app.core.rx.Schedulers
import app.params.interactor.ParamsInteractor
import app.params.model.AppVersionInfo
import app.version.check.VersionChecker
import app.version.repo.VersionRepository
import i.a.b
import i.a.d
import i.a.o_2
import i.a.v.f_2
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit
import ru.obretec.ebs.core.api.expanse.exception.MajorAppVersionExpanseException
import ru.obretec.ebs.core.api.expanse.exception.OsAppVersionExpanseException

class AppVersionChecker(
    private val expanseRepository: VersionRepository,
    private val paramsInteractor: ParamsInteractor,
    private val schedulers: Schedulers
) : VersionChecker {
    override fun checkAppVersion(force: Boolean, updateLastCheck: Boolean): b {
        return o_2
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
            .q(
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
    ) : f_2<Boolean, d> {
        override fun apply(checkVersion: Boolean): d {
            if (!checkVersion) {
                return b.d()
            }
            return o_2
                .L(
                    checker
                        .paramsInteractor
                        .getAppVersionInfo()
                        .D(
                            checker
                                .schedulers
                                .io()
                        ),
                    checker
                        .expanseRepository
                        .checkVersion(force, updateLastCheck)
                        .D(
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
                .q(
                    CheckResultMapper(this)
                )
        }

        private class CheckResultMapper internal constructor(
            private val checkVersionFunction: CheckVersionFunction
        ) : f_2<Pair<AppVersionInfo, AppVersionInfo>, b> {
            override fun apply(info: Pair<AppVersionInfo, AppVersionInfo>): b {
                return b.n(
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
