/*
 * Provides UI-level objects: ErrorPresenter2 as the ErrorHandler, and DetailsImpl as Details.
 * DetailsImpl is built from session state, the params interactor, a file manager and schedulers,
 * and each call returns a new instance.
 */
package ru.obretec.mobile.ebs.di2

import app.cache.FileManager
import app.rx.Schedulers
import app.auth.state.SessionState
import sdk.ebs.core.feature.params.device.interactor.ParamsInteractor
import ru.obretec.mobile.ebs.feature.interactor.details.Details
import ru.obretec.mobile.ebs.common.interactor.details.DetailsImpl
import ru.obretec.mobile.ebs.presentation.error.ErrorHandler
import ru.obretec.mobile.ebs.presentation.error.ErrorPresenter2

class UiModule {
    fun createErrorPresenter(): ErrorHandler = ErrorPresenter2()

    fun createPermissionInteractor(
        appInteractor: SessionState,
        paramsInteractor: ParamsInteractor,
        fileManager: FileManager,
        schedulers: Schedulers,
    ): Details = DetailsImpl(
        appInteractor,
        paramsInteractor,
        fileManager,
        schedulers,
    )
}
