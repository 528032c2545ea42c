package ru.obretec.mobile.ebs.presentation.about.faq

import app.ui.events.EventTracker
import app.codec.TriggerFlag
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import timber.log.Timber
import moxy.InjectViewState
import ru.obretec.mobile.ebs.OmniChatScreen
import ru.obretec.mobile.ebs.support.SupportFacade
import ru.obretec.mobile.ebs.chat2.ChatRepository
import ru.obretec.mobile.ebs.core.component.navigation.Router
import ru.obretec.mobile.ebs.presentation.base.BasePresenter
import ru.obretec.mobile.ebs.presentation.error.ErrorHandler

@InjectViewState
class FaqPresenter(
        private val router: Router,
        private val aboutInteractor: SupportFacade,
        private val omniChatInteractor: ChatRepository,
        private val errorHandler: ErrorHandler,
        private val analyticsManager: EventTracker
) : BasePresenter<FaqView>() {

    /**
     * Success enables it and an error resets it, so a failed load can be retried.
     */
    private val loadingState: TriggerFlag = TriggerFlag()

    /**
     * lateinit: calling disposeUnreadMessages before startUnreadTracking throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var unreadMessagesDisposable: Disposable

    /**
     * Used as the error-screen retry, so it is never skipped by the loaded check.
     */
    private fun forceLoadFaq() {
        loadFaq(true)
    }

    fun disposeUnreadMessages() {
        unreadMessagesDisposable.dispose()
    }

    fun startUnreadTracking() {
        // Only the latest subscription is kept here. Earlier ones stay in the composite.
        unreadMessagesDisposable = subscribeUnreadMessages()

        unreadMessagesDisposable.addToContainer()
    }

    /**
     * true shows the badge, and false calls showEmpty.
     */
    private fun subscribeUnreadMessages(): Disposable =
            omniChatInteractor.observeUnread()
                    .subscribe({ hasUnread ->
                        if (hasUnread) {
                            viewState.showUnreadBadge()
                        } else {
                            viewState.showEmpty()
                        }
                    }, LoggingErrorConsumer)

    /**
     * Not forced, so it is skipped once the FAQ has loaded.
     */
    fun refresh() = loadFaq(false)

    private fun loadFaq(force: Boolean) {
        // Skips the request unless it is forced or not loaded yet
        if (!loadingState.tryRequest(force)) return

        val disposable = aboutInteractor.loadAbout()
                .doOnSubscribe {
                    viewState.hideErrorInfo()

                    viewState.setRefreshing(false)
                    viewState.showLoading()
                }
                .doFinally {
                    viewState.hideLoading()
                }
                .subscribe({ faqCategories ->
                    viewState.showFaq(faqCategories)

                    viewState.setRefreshing(true)

                    // Marks the FAQ as loaded, so later unforced refresh() calls are skipped.
                    loadingState.enable()
                }, { error ->
                    errorHandler.showErrorInfo(viewState, error, ::forceLoadFaq)

                    // Reset so that a later refresh() requests again.
                    loadingState.reset()
                })

        disposable.addToContainer()
    }

    fun stopChatService() {
        omniChatInteractor.stopService()
    }

    fun onOpenChatClicked() {
        analyticsManager.click("faq", "openChat")
        navigateToChat()
    }

    private fun navigateToChat() {
        // Loading and refresh state are cleared after navigating away.
        router.navigateTo(OmniChatScreen)

        viewState.hideLoading()
        viewState.setRefreshing(true)
    }

    /**
     * Stateless, so one shared instance serves every subscription.
     */
    private object LoggingErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            Timber.e(t)
        }
    }
}
