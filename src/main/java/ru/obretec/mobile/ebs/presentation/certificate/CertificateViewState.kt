package ru.obretec.mobile.ebs.presentation.certificate

import ru.obretec.mobile.ebs.presentation.base.CommandRelay
import ru.obretec.mobile.ebs.presentation.base.ReflectiveViewState

/** View state of [CertificateView]: each call is queued by its strategy and delivered to the attached views. */
class CertificateViewState private constructor(relay: CommandRelay<CertificateView>) :
    ReflectiveViewState<CertificateView>(relay), CertificateView by relay.proxy() {
    constructor() : this(CommandRelay.of())
}
