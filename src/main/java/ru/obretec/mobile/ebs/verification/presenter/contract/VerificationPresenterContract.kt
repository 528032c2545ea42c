/*
 * Merges the six callback interfaces into one presenter type, which BaseVerificationPresenter
 * implements.
 */
package ru.obretec.mobile.ebs.verification.presenter.contract

/**
 * resetFlow is declared with the same signature in three of these interfaces, so a single override
 * satisfies all three.
 */
interface VerificationPresenterContract
    : VerificationInputView, VerificationStepView, VerificationResultView, VerificationFailureHandler, VerificationFlowView, VerificationOutcomeHandler
