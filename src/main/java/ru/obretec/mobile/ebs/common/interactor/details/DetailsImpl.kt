package ru.obretec.mobile.ebs.common.interactor.details

import app.auth.state.SessionState
import app.cache.FileManager
import app.rx.Schedulers
import app.rx.applySingle
import io.reactivex.Single
import ru.obretec.mobile.ebs.error.FileErrorLog
import ru.obretec.mobile.ebs.error.StringErrorLog
import ru.obretec.mobile.ebs.feature.interactor.details.Details
import ru.obretec.mobile.ebs.support.model.contact.SupportInfo
import sdk.ebs.core.feature.params.device.interactor.ParamsInteractor

/**
 * The details log attached to a support request: the auth state, the program id, the collected device
 * and app parameters and the stack trace of the error that led there, as text or as a cache file.
 */
class DetailsImpl(
    private val appInteractor: SessionState,
    private val paramsInteractor: ParamsInteractor,
    private val fileManager: FileManager,
    private val schedulers: Schedulers
) : Details {

    override fun loadDetailsItem(supportInfo: SupportInfo): Single<FileErrorLog> =
        details(supportInfo)
            .map { text -> FileErrorLog(fileManager.getCacheFile(DETAILS_FILE).apply { writeText(text) }) }
            .applySingle(schedulers)

    override fun loadDetailsStatus(supportInfo: SupportInfo): Single<StringErrorLog> =
        details(supportInfo).map { StringErrorLog(it) }.applySingle(schedulers)

    private fun details(supportInfo: SupportInfo): Single<String> =
        paramsInteractor.loadParams().map { params ->
            buildString {
                appendLine("state: ${appInteractor.authState}")
                appendLine("program: ${appInteractor.lastEvent.value}")
                params.toSortedMap().forEach { (key, value) -> appendLine("$key: $value") }
                if (supportInfo.stackTrace.isNotEmpty()) appendLine().append(supportInfo.stackTrace)
            }
        }

    private companion object {
        const val DETAILS_FILE = "details.txt"
    }
}
