/*
 * Drives a contact-support screen: it requests support info, then shows a form or navigates away
 * depending on the returned channel, validates and sends the user's question, and reports the
 * outcome. handleSupportInfo stores the request it used, which sendQuestion passes to askQuestion
 * and the forced retry reuses. Each support-info call first asks a TriggerFlag whether to proceed,
 * and the flag is enabled on success and reset on error. Both requests hide the form and show
 * progress while running, and hide progress when they end either way.
 */
package ru.obretec.mobile.ebs.presentation.support

import moxy.InjectViewState
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.support.SupportFacade
import ru.obretec.mobile.ebs.error.ErrorInfo
import ru.obretec.mobile.ebs.error.ErrorScreenType
import ru.obretec.mobile.ebs.support.model.about.AskQuestionValues
import ru.obretec.mobile.ebs.support.model.contact.SupportType as SupportChannel
import ru.obretec.mobile.ebs.support.model.contact.SupportInfo
import ru.obretec.mobile.ebs.domain.model.support.SupportRouterEvent
import ru.obretec.mobile.ebs.domain.model.support.navigateTo
import ru.obretec.mobile.ebs.core.component.navigation.Router
import ru.obretec.mobile.ebs.validation.askquestion.AskQuestionValidator
import ru.obretec.mobile.ebs.presentation.base.BasePresenter
import ru.obretec.mobile.ebs.presentation.error.ErrorHandler2

@InjectViewState
class ContactSupportPresenter(
    private val router: Router,
    private val aboutInteractor: SupportFacade,
    private val validator: AskQuestionValidator,
    private val errorHandler: ErrorHandler2,
    private val analyticsManager: app.ui.events.EventTracker
) : BasePresenter<SupportView>() {

    /**
     * Set by handleSupportInfo before its request; null until then, and passed as is to
     * askQuestion.
     */
    private var supportRequest: SupportInfo? = null
    /**
     * Last question given to sendQuestion, even one that failed validation; handleErrorSend
     * resends it.
     */
    private var question: AskQuestionValues? = null
    /**
     * Passed to onSendFinished as its success argument after a MOBILE send: true goes back to
     * root, false just exits.
     */
    private var isCalledFromProfile = false

    // Флажок предохранитель запросов к API
    private val isCanCallApi = app.codec.TriggerFlag()

    //region Reload Support Info & Send Question Logic

    private fun forceHandleSupportInfo() {
        // Retry path of a failed support-info request: passes isForced true to tryRequest and
        // reuses the stored request.
        handleSupportInfo(supportRequest, true)
    }

    private fun handleErrorSend() {
        // Resends the stored question, or leaves the screen if none was stored.
        question?.let { question ->
            sendQuestion(question)
        } ?: router.exit()
    }

    fun onSendFinished(success: Boolean) {
        if (success) router.backToRoot()
        else router.exit()
    }

    //endregion

    fun requestSupportInfo(supportRequest: SupportInfo?, isCalledFromProfile: Boolean) {

        this.isCalledFromProfile = isCalledFromProfile

        // Unforced, so whether the request runs is left to isCanCallApi.tryRequest(false).
        handleSupportInfo(supportRequest, false)
    }

    private fun handleSupportInfo(supportRequest: SupportInfo?, isForced: Boolean) {

        // Returns before storing anything, so supportRequest keeps its previous value.
        if (!isCanCallApi.tryRequest(isForced)) return

        this.supportRequest = supportRequest

        (
            aboutInteractor.sendEmail(supportRequest)
                .doOnSubscribe {
                    viewState.hideErrorInfo()
                    viewState.hideForm()
                    viewState.showProgress()
                }
                .doFinally {
                    viewState.hideProgress()
                }
                .subscribe({
                    // MOBILE keeps the user here with a message built from the returned name and
                    // email and shows the form again; EMAIL navigates with an event built from the
                    // result.
                    when (it.type) {
                        SupportChannel.MOBILE -> {
                            viewState.showMessage(title = it.userName, description = it.userEmail)
                            viewState.showForm()
                        }
                        SupportChannel.EMAIL -> {
                            router.navigateTo(SupportRouterEvent.from(it), true)
                        }
                    }
                    // Флажок предохранитель
                    isCanCallApi.enable()
                }, {
                    // The user's retry goes through forceHandleSupportInfo, which passes isForced
                    // true.
                    errorHandler.showErrorInfo(
                        viewState = viewState,
                        throwable = it,
                        onRetry = ::forceHandleSupportInfo
                    )
                    // Флажок предохранитель
                    isCanCallApi.reset()
                })
        ).addToContainer()
    }

    fun sendQuestion(askQuestionValues: AskQuestionValues) {

        // Tracked on every call, before validation.
        analyticsManager.click("sendMessage", "send")

        this.question = askQuestionValues

        // On invalid input the validator itself goes to the view to show its result, and no
        // request is made.
        if (!validator.validate(askQuestionValues)) {
            viewState.showResult(validator)
        } else {
            (
                aboutInteractor.askQuestion(askQuestionValues, supportRequest)
                    .doOnSubscribe {
                        viewState.hideErrorInfo()
                        viewState.hideForm()
                        viewState.showProgress()
                    }
                    .doFinally {
                        viewState.hideProgress()
                    }
                    .subscribe({
                        when (it.type) {
                            SupportChannel.MOBILE -> {
                                // Closes the form and shows a success screen whose primary button
                                // calls onSendFinished.
                                viewState.close()
                                errorHandler.showErrorDialog(
                                    view = viewState,
                                    errorInfo = ErrorInfo(
                                        titleResId = R.string.send_message_your_message_sended_title_text,
                                        messageResId = R.string.send_message_your_message_sended_text,
                                        primaryButtonResId = R.string.send_message_back_button_text,
                                        showPrimaryButton = true,
                                        imageResId = R.drawable.v2_vd_done_view,
                                        errorScreenType = ErrorScreenType.FRAGMENT
                                    ),
                                    onPrimaryAction = { onSendFinished(isCalledFromProfile) }
                                )
                            }
                            SupportChannel.EMAIL -> {
                                router.navigateTo(SupportRouterEvent.from(it), true)
                            }
                        }
                    }, {
                        // Retry goes through handleErrorSend, which validates and sends the stored
                        // question again.
                        errorHandler.showErrorInfo(
                            viewState = viewState,
                            throwable = it,
                            onRetry = ::handleErrorSend
                        )
                    })
            ).addToContainer()
        }
    }

    fun validateName(name: String) {
        // These per-field checks report only failures; a valid field triggers no view call.
        if (!validator.validateName(name)) {
            viewState.showResult(validator)
        }
    }

    fun validateEmail(email: String) {
        if (!validator.validateEmail(email)) {
            viewState.showResult(validator)
        }
    }

    fun validateMessage(message: String) {
        if (!validator.validateMessage(message)) {
            viewState.showResult(validator)
        }
    }
}
