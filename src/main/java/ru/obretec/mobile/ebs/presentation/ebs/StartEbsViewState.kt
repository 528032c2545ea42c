package ru.obretec.mobile.ebs.presentation.ebs

import ru.obretec.mobile.ebs.presentation.base.CommandRelay
import ru.obretec.mobile.ebs.presentation.base.ReflectiveViewState

/** View state of [StartEbsView]: each call is queued by its strategy and delivered to the attached views. */
class StartEbsViewState private constructor(relay: CommandRelay<StartEbsView>) :
    ReflectiveViewState<StartEbsView>(relay), StartEbsView by relay.proxy() {
    constructor() : this(CommandRelay.of())
}
