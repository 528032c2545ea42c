package ru.obretec.mobile.ebs.presentation.ebs

import ru.obretec.mobile.ebs.presentation.base.CommandRelay
import ru.obretec.mobile.ebs.presentation.base.ReflectiveViewState

/** View state of [EbsOptionsView]: each call is queued by its strategy and delivered to the attached views. */
class EbsOptionsViewState private constructor(relay: CommandRelay<EbsOptionsView>) :
    ReflectiveViewState<EbsOptionsView>(relay), EbsOptionsView by relay.proxy() {
    constructor() : this(CommandRelay.of())
}
