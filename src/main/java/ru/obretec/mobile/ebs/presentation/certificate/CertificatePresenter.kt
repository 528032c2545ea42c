/*
 * Drives the certificate screen: init() loads the certificate from the registration repository and
 * shows it, devalidationCertificate() refreshes the registration and then hands off to the
 * blocked-user handler, and copyLink() stores a title/text pair through the key-value writer. Both
 * repository calls wrap the request in showProgress/hideProgress and pass failures to the error
 * handler, with the same method given as the retry action. The copy, devalidation, checkbox and
 * key-info actions each log a click under the "certInfo" screen name.
 */
package ru.obretec.mobile.ebs.presentation.certificate

import androidx.core.os.bundleOf
import timber.log.Timber
import app.auth.writer.KeyValueWriter
import app.registration.service.RegistrationRepository
import app.ui.events.EventTracker
import moxy.InjectViewState
import ru.obretec.mobile.ebs.presentation.base.BasePresenter
import ru.obretec.mobile.ebs.presentation.error.BlockedUserErrorHandler
import ru.obretec.mobile.ebs.core.component.navigation.Router

@InjectViewState
class CertificatePresenter(
    private val router: Router,
    private val interactor: RegistrationRepository,
    private val appHandler: KeyValueWriter,
    private val errorHandler: BlockedUserErrorHandler,
    private val analyticsManager: EventTracker
) : BasePresenter<CertificateView>() {

    /**
     * Flipped on every toggleKeyInfo() call and starts false, so the first call logs false, hides
     * the key info and sets it to true; the second logs true, shows it and sets it back to false.
     */
    private var keyInfoOpen: Boolean = false

    fun copyLink(title: String, text: String) {
        analyticsManager.click("certInfo", "copyLink")
        try {
            appHandler.writeValue(title, text)
            viewState.showDevalidationSuccess()
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    fun devalidationCertificate() {
        analyticsManager.click("certInfo", "blockLogOut")
        addToComposite(interactor.refreshRegistration()
            .doOnSubscribe { viewState.showProgress() }
            .doAfterTerminate { viewState.hideProgress() }
            .subscribe(
                { errorHandler.showBlockedUser(router, false) },
                { throwable -> errorHandler.showErrorInfo(viewState, throwable, this::devalidationCertificate) }
            )
        )
    }

    fun onCheckBoxChanged(isChecked: Boolean) {
        analyticsManager.click("certInfo", "chBox",
            bundleOf("is_checkBoxValue" to isChecked)
        )
    }

    fun init() {
        addToComposite(interactor.getCertificate()
            .doOnSubscribe {
                viewState.hideErrorInfo()
                viewState.showProgress()
            }
            .doAfterTerminate { viewState.hideProgress() }
            .subscribe(
                { certificateInfo -> viewState.showCertificate(certificateInfo) },
                { throwable -> errorHandler.showErrorInfo(viewState, throwable, this::init)}
            )
        )
    }

    fun toggleKeyInfo() {
        analyticsManager.click("certInfo", "keyInfo",
            bundleOf("is_keyInfoOpen" to keyInfoOpen))

        if (keyInfoOpen) {
            viewState.showKeyInfo()
        } else {
            viewState.hideKeyInfo()
        }

        keyInfoOpen = !keyInfoOpen
    }
}
