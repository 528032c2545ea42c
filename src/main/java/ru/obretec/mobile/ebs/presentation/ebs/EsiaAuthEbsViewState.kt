package ru.obretec.mobile.ebs.presentation.ebs

import ru.obretec.mobile.ebs.presentation.base.CommandRelay
import ru.obretec.mobile.ebs.presentation.base.ReflectiveViewState

/** View state of [EsiaAuthEbsView]: each call is queued by its strategy and delivered to the attached views. */
class EsiaAuthEbsViewState private constructor(relay: CommandRelay<EsiaAuthEbsView>) :
    ReflectiveViewState<EsiaAuthEbsView>(relay), EsiaAuthEbsView by relay.proxy() {
    constructor() : this(CommandRelay.of())
}
