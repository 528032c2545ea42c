package ru.obretec.mobile.ebs.presentation.base

/** View state of a plain [BaseView]. */
class BaseViewState private constructor(relay: CommandRelay<BaseView>) :
    ReflectiveViewState<BaseView>(relay), BaseView by relay.proxy() {
    constructor() : this(CommandRelay.of())
}
