/*
 * Loads the person's notification history into the shared list view, or shows an empty-state
 * placeholder when nothing comes back. A TriggerFlag held for the presenter's lifetime decides
 * through tryRequest(force) whether a load runs; afterwards, success calls enable() and failure
 * calls reset(), so each result shapes whether later non-forced calls proceed. On subscribe it
 * logs an analytics click, clears old error info and, unless silent, shows the skeleton.
 */
package ru.obretec.mobile.ebs.presentation.notification

import moxy.InjectViewState
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.error.ErrorInfo
import ru.obretec.mobile.ebs.presentation.base.BasePresenter
import ru.obretec.mobile.ebs.presentation.error.ErrorHandler2
import ru.obretec.mobile.ebs.feature.interactor.notification.Feed
import ru.obretec.mobile.ebs.core.component.navigation.Router
import app.codec.TriggerFlag
import app.ui.events.EventTracker

@InjectViewState
class NotificationHistoryPresenter(
    appRouter: Router,
    private val notificationInteractor: Feed,
    private val errorHandler: ErrorHandler2,
    private val analyticsManager: EventTracker
) : BasePresenter<NotificationListView>() {

    /**
     * Its state carries across calls and is only changed here by enable() after success and
     * reset() after failure.
     */
    private val loadThrottle = TriggerFlag()

    fun loadHistory(force: Boolean = false, silent: Boolean = false) {
        // The flag's answer alone decides; force is only forwarded, and a refused call returns
        // before any analytics event or view change.
        if (!loadThrottle.tryRequest(force)) {
            return
        }
        notificationInteractor.getPersonItems()
            .doOnSubscribe {
                // Fires on every subscription, including silent reloads and retries, not only on
                // first entry.
                analyticsManager.click("notificationScreen", "enterWithFinger")
                viewState.hideErrorInfo()
                if (!silent) {
                    viewState.showSkeleton()
                }
            }
            .doOnTerminate {
                // Both indicators are hidden on success and on error; for silent loads the
                // skeleton is hidden even though it was never shown.
                viewState.hideSkeleton()
                viewState.hideRefresh()
            }
            .subscribe(
                { list ->
                    if (list.isEmpty()) {
                        // An empty list is rendered through the error dialog as a placeholder with
                        // no primary button, and showItems is not called.
                        errorHandler.showErrorDialog(
                            viewState, ErrorInfo(
                                titleResId = R.string.notifications_history_placeholder_title,
                                messageResId = R.string.notifications_history_placeholder_message,
                                showPrimaryButton = false,
                                imageResId = R.drawable.v2_vd_pic_empty_notifications
                            )
                        )
                    } else {
                        viewState.showItems(list)
                    }
                    loadThrottle.enable()
                },
                {
                    errorHandler.showRetryableError(viewState, it) {
                        loadHistory(false, false)
                    }
                    // Called after the retryable error is handed to the error handler, so it
                    // precedes any later tap on retry.
                    loadThrottle.reset()
                }
            )
            .addToComposite()
    }
}
