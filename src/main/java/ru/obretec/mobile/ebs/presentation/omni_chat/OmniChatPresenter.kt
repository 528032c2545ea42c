/*
 * Presents the chat screen by loading it through ChatRepository and switching the view between
 * progress, content, error and offline mode. initChat drives the first load. On success it sets
 * chatLoaded and enables loadingState, and later reopenChat calls only re-show the content. On
 * failure it resets loadingState, so the error screen's retry (reopenChat) loads again. The
 * operator-offline dialog leads either to the ask-question screen or to showChat. Both offline
 * paths set offlineChatShown, which refreshOfflineChat requires before it saves the last message
 * id.
 */
package ru.obretec.mobile.ebs.presentation.omni_chat

import app.ui.events.EventTracker
import app.codec.TriggerFlag
import moxy.InjectViewState
import ru.obretec.mobile.ebs.AboutAskQuestionScreen
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.chat2.ChatRepository
import ru.obretec.mobile.ebs.error.ErrorInfo
import ru.obretec.mobile.ebs.core.component.navigation.Router
import ru.obretec.mobile.ebs.presentation.base.BasePresenter
import ru.obretec.mobile.ebs.presentation.error.ErrorHandler2

@InjectViewState
class OmniChatPresenter(
        private val router: Router,
        private val omniChatInteractor: ChatRepository,
        private val errorHandler: ErrorHandler2,
        private val analyticsManager: EventTracker,
) : BasePresenter<OmniChatMvpView>() {
    /**
     * Enabled only after a successful load and reset after a failed one; while it is active,
     * initChat returns at once.
     */
    private val loadingState = TriggerFlag()
    /**
     * Set after the first successful load; from then on, unforced showError calls are displayed
     * instead of dropped.
     */
    private var chatLoaded = false
    /**
     * Set by showChat and showOfflineState and never cleared here; refreshOfflineChat acts only
     * when it is true.
     */
    private var offlineChatShown = false

    fun initChat() {
        if (loadingState.isActive()) {
            return
        }

        // Clearing the error and showing progress sit in doOnSubscribe, so they run when the
        // request starts; the disposable is added via addToContainer.
        val d = omniChatInteractor.initChat()
                .doOnSubscribe {
                    viewState.hideErrorInfo()
                    viewState.showProgress(true)
                }
                .subscribe({
                    viewState.showChatContent()
                    chatLoaded = true
                    loadingState.enable()
                }, {
                    // Forced, because on a first load chatLoaded is still false and an unforced
                    // call would be ignored.
                    showError(it, true)
                    loadingState.reset()
                })
        d.addToContainer()
    }

    fun openAskQuestion() {
        analyticsManager.click("omniChat", "openSendMessage")
        // show ask question view
        router.navigateTo(AboutAskQuestionScreen())

    }

    /**
     * Retry target of the error screen: after a successful load it only re-shows the view,
     * otherwise it repeats initChat.
     */
    fun reopenChat() {
        // show chat view
        if (loadingState.isActive()) {
            viewState.hideErrorInfo()
            viewState.showProgress(true)
            viewState.showChatContent()
        } else {
            initChat()
        }
    }

    fun refreshOfflineChat() {
        if (offlineChatShown) {
            omniChatInteractor.saveLastMessageId()
        }
    }

    fun showChat() {
        analyticsManager.click("omniChat", "openOfflineChat")
        // show offline chat view
        viewState.hideErrorInfo()
        viewState.showOfflineMode(true)
        offlineChatShown = true
    }


    fun showOfflineState() {
        viewState.showProgress(false)
        viewState.showOfflineMode(true)
        offlineChatShown = true
    }

    /**
     * Unless force is true, errors before the first load are dropped; for example, showError(e)
     * with chatLoaded false returns without touching the view. The primary button calls reopenChat
     * and the secondary calls openAskQuestion.
     */
    fun showError(e: Throwable, force: Boolean = false) {
        if (!force && !chatLoaded) {
            return
        }
        viewState.showProgress(false)
        val errorInfo = ErrorInfo(
                titleResId = R.string.error_view_title,
                descriptionResId = R.string.omni_chat_error_message,
                primaryButtonResId = R.string.err_mob_000200_primary_button,
                secondaryButtonResId = R.string.err_mob_000200_secondary_button,
                secondaryButtonMultiLine = true,
                closeButtonResId = R.string.send_message_title_text,
        )
        errorHandler.showErrorInfo(
                viewState, e,
                ::reopenChat,
                ::openAskQuestion,
                errorInfo
        )
    }

    fun showOperatorOfflineDialog() {
        viewState.showProgress(false)
        val errorInfoDialog = ErrorInfo(
                titleResId = R.string.omni_chat_operator_offline_title,
                descriptionResId = R.string.omni_chat_operator_offline_message,
                imageResId = R.drawable.v2_vd_pic_offline_operator,
                primaryButtonResId = R.string.faq_ask_question_button_text,
                primaryButtonMultiLine = true,
                secondaryButtonResId = R.string.omni_chat_operator_offline_secondary_button_text,
                secondaryButtonMultiLine = true,
        )
        // The primary action opens the ask-question screen, and the secondary calls showChat,
        // which switches to offline mode.
        errorHandler.showErrorDialog(viewState, errorInfoDialog, ::openAskQuestion, ::showChat)
    }
}
