package ru.obretec.mobile.ebs.presentation.ebs

import ru.obretec.mobile.ebs.presentation.base.CommandRelay
import ru.obretec.mobile.ebs.presentation.base.ReflectiveViewState

/** View state of [EbsVerificationView]: each call is queued by its strategy and delivered to the attached views. */
class EbsVerificationViewState private constructor(relay: CommandRelay<EbsVerificationView>) :
    ReflectiveViewState<EbsVerificationView>(relay), EbsVerificationView by relay.proxy() {
    constructor() : this(CommandRelay.of())
}
