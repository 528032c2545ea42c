/*
 * Supplies the step variant of verification. Its VerificationService is an
 * UnconfiguredVerificationService built with no dependencies, and its presenter contract is a
 * StepVerificationPresenter built from Router and ErrorHandler. Each call returns a new instance.
 */
package ru.obretec.mobile.ebs.di.presenters

import verification.flow.service.UnconfiguredVerificationService
import lib.mobile.sdk.biometry.flow.common.interactor.VerificationService
import ru.obretec.mobile.ebs.presentation.error.ErrorHandler
import ru.obretec.mobile.ebs.verification.presenter.step.StepVerificationPresenter
import ru.obretec.mobile.ebs.verification.presenter.contract.VerificationPresenterContract
import ru.obretec.mobile.ebs.core.component.navigation.Router

class RouterModule {

    fun provideEmptyInteractor(): VerificationService {
        return UnconfiguredVerificationService()
    }

    fun provideErrorNavigator(
        router: Router,
        errorHandler: ErrorHandler
    ): VerificationPresenterContract {
        return StepVerificationPresenter(router, errorHandler)
    }
}
