/*
 * Builds the push routing chain. provideSession turns the Router into a ShowScreenAction serving
 * as PushRouter, and provideTokenStore wraps a PushRouter in RouterPushFilter.
 */
package ru.obretec.mobile.ebs.di.domain

import app.push.presenter.PushFilter
import app.push.presenter.RouterPushFilter
import app.push.router.PushRouter
import ru.obretec.mobile.ebs.core.component.navigation.Router
import ru.obretec.mobile.ebs.navigation.action.ShowScreenAction

/**
 * Пуш-уведомления: куда ведёт нажатие на пуш.
 */
class SessionModule {
    fun provideSession(router: Router): PushRouter = ShowScreenAction(router)

    fun provideTokenStore(pushRouter: PushRouter): PushFilter = RouterPushFilter(pushRouter)
}
