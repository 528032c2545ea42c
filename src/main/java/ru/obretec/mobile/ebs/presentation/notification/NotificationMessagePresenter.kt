/*
 * Loads notification messages into the shared list view and opens a message's details screen by
 * id. The load flow matches the history presenter's, with two differences: the refresh indicator
 * is hidden inside the success and error branches, and the TriggerFlag is only asked through
 * tryRequest, with no enable() or reset() call after a result. Empty results show the messages
 * placeholder through the error dialog.
 */
package ru.obretec.mobile.ebs.presentation.notification

import moxy.InjectViewState
import ru.obretec.mobile.ebs.NotificationDetailsScreen
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.error.ErrorInfo
import ru.obretec.mobile.ebs.presentation.base.BasePresenter
import ru.obretec.mobile.ebs.presentation.error.ErrorHandler2
import ru.obretec.mobile.ebs.feature.interactor.notification.Feed
import ru.obretec.mobile.ebs.core.component.navigation.Router
import app.codec.TriggerFlag
import app.ui.events.EventTracker

@InjectViewState
class NotificationMessagePresenter(
    private val appRouter: Router,
    private val notificationInteractor: Feed,
    private val errorHandler: ErrorHandler2,
    private val analyticsManager: EventTracker
) : BasePresenter<NotificationListView>() {

    private val loadThrottle = TriggerFlag()

    fun loadMessages(force: Boolean = false, silent: Boolean = false) {
        // Because nothing here changes the flag after a load, whether a non-forced call proceeds
        // depends only on tryRequest and whatever state the flag starts with.
        if (!loadThrottle.tryRequest(force)) {
            return
        }
        notificationInteractor.getNotifications()
            .doOnSubscribe {
                analyticsManager.click("notificationScreen", "enterWithFinger")
                viewState.hideErrorInfo()
                if (!silent) {
                    viewState.showSkeleton()
                }
            }
            .doOnTerminate {
                // Only the skeleton is hidden here, since the refresh indicator is hidden in the
                // success and error branches.
                viewState.hideSkeleton()
            }
            .subscribe(
                { list ->
                    viewState.hideRefresh()

                    // Empty result: the placeholder dialog replaces the list update, so showItems
                    // is skipped.
                    if (list.isEmpty()) {
                        errorHandler.showErrorDialog(
                            viewState, ErrorInfo(
                                titleResId = R.string.notifications_messages_placeholder_title,
                                messageResId = R.string.notifications_messages_placeholder_message,
                                showPrimaryButton = false,
                                imageResId = R.drawable.v2_vd_pic_empty_notifications
                            )
                        )
                    } else {
                        viewState.showItems(list)
                    }
                },
                {
                    // The retry reloads with force and silent both false, so it still passes
                    // through tryRequest and shows the skeleton when it runs.
                    viewState.hideRefresh()
                    errorHandler.showRetryableError(viewState, it) {
                        loadMessages(false, false)
                    }
                }
            )
            .addToComposite()
    }

    /**
     * Only the id is passed to the details screen; nothing loaded by this presenter is handed
     * over.
     */
    fun openMessage(id: Int) {
        appRouter.navigateTo(NotificationDetailsScreen(id))
    }
}
