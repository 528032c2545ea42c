/*
 * Fulfils the PushRouter contract by telling the shared Router to go to MainScreen, passing false.
 */
package ru.obretec.mobile.ebs.navigation.action

import ru.obretec.mobile.ebs.MainScreen
import ru.obretec.mobile.ebs.core.component.navigation.Router
import app.push.router.PushRouter

class ShowScreenAction(
    private val router: Router
) : PushRouter {

    override fun openMainScreen() {
        router.navigate(MainScreen, false)
    }
}
