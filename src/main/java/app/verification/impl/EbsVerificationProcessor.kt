package app.verification.impl

import app.auth.state.SessionState
import sdk.ebs.core.feature.params.device.interactor.ParamsInteractor
import ebs.verification.impl.EbsVerificationInteractor
import verification.storage.VerificationStorage

/**
 * Session service of the demo verification: the steps, their timing and the parameter gates of
 * [EbsVerificationInteractor], over the demo storage (app.verification.video.VideoRecSessionProvider).
 */
class EbsVerificationProcessor(
    ebsRepository: VerificationStorage,
    appInteractor: SessionState,
    paramsInteractor: ParamsInteractor
) : EbsVerificationInteractor(ebsRepository, appInteractor, paramsInteractor)
