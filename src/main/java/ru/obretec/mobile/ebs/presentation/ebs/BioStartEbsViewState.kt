package ru.obretec.mobile.ebs.presentation.ebs

import ru.obretec.mobile.ebs.presentation.base.CommandRelay
import ru.obretec.mobile.ebs.presentation.base.ReflectiveViewState

/** View state of [BioStartEbsView]: each call is queued by its strategy and delivered to the attached views. */
class BioStartEbsViewState private constructor(relay: CommandRelay<BioStartEbsView>) :
    ReflectiveViewState<BioStartEbsView>(relay), BioStartEbsView by relay.proxy() {
    constructor() : this(CommandRelay.of())
}
