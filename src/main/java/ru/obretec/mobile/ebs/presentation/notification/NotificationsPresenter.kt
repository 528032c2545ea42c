/*
 * Presenter with no body; its router and feed are plain constructor parameters, not properties, so
 * neither is kept.
 */
package ru.obretec.mobile.ebs.presentation.notification

import ru.obretec.mobile.ebs.presentation.base.BasePresenter
import ru.obretec.mobile.ebs.feature.interactor.notification.Feed
import ru.obretec.mobile.ebs.core.component.navigation.Router

class NotificationsPresenter(
    appRouter: Router,
    interactor: Feed
) : BasePresenter<NotificationsView>()
