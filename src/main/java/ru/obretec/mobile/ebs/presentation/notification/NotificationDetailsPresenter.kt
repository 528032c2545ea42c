/*
 * Loads one notification's details by id and pushes them to the Moxy view state, with a loading
 * indicator shown on subscribe and hidden when the request terminates. On failure, the error
 * handler gets a retry callback that re-runs the same load with the same id, so each retry is a
 * fresh subscription added to the presenter's composite.
 */
package ru.obretec.mobile.ebs.presentation.notification

import moxy.InjectViewState
import ru.obretec.mobile.ebs.feature.interactor.notification.Feed
import ru.obretec.mobile.ebs.core.component.navigation.Router
import ru.obretec.mobile.ebs.presentation.base.BasePresenter
import ru.obretec.mobile.ebs.presentation.error.ErrorHandler2

@InjectViewState
class NotificationDetailsPresenter(
    router: Router,
    private val notificationInteractor: Feed,
    private val errorHandler: ErrorHandler2
) : BasePresenter<NotificationDetailsView>() {

    fun loadNotification(id: Int) {
        notificationInteractor.getNotificationDetails(id)
            .doOnSubscribe { viewState.showLoading(true) }
            .doOnTerminate { viewState.showLoading(false) }
            .subscribe(
                { viewState.showDetails(it) },
                { errorHandler.showRetryableError(viewState, it) { loadNotification(id) } }
            )
            .addToComposite()
    }
}
