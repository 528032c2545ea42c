package ru.obretec.mobile.ebs.presentation.ebs

import ru.obretec.mobile.ebs.presentation.base.CommandRelay
import ru.obretec.mobile.ebs.presentation.base.ReflectiveViewState

/** View state of [EbsBaseView]: each call is queued by its strategy and delivered to the attached views. */
class EbsBaseViewState private constructor(relay: CommandRelay<EbsBaseView>) :
    ReflectiveViewState<EbsBaseView>(relay), EbsBaseView by relay.proxy() {
    constructor() : this(CommandRelay.of())
}
