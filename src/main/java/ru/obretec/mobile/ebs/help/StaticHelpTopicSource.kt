/*
 * Serves both topic lists from fixed in-memory lists, each wrapped in Single.just so it emits at
 * once on subscription with no I/O.
 */
package ru.obretec.mobile.ebs.help

import io.reactivex.Single
import ru.obretec.mobile.ebs.u0.c.menu.AboutMenuItem

class StaticHelpTopicSource : HelpTopicSource {

    override fun getTopics() =
        Single.just(listOf(
            AboutMenuItem.WHY_IS_IT_NECESSARY,
            AboutMenuItem.HOW_TO_USE,
            AboutMenuItem.WHAT_SERVICES_WILL_BE_AVAILABLE,
            AboutMenuItem.DEMO_MODE,
            AboutMenuItem.FAQ))

    /**
     * Keeps the five-entry order of getTopics, but the third slot holds WHERE_UPDATE_BIOMETRICS.
     */
    override fun getTopicsWithBiometrics() =
        Single.just(listOf(
            AboutMenuItem.WHY_IS_IT_NECESSARY,
            AboutMenuItem.HOW_TO_USE,
            AboutMenuItem.WHERE_UPDATE_BIOMETRICS,
            AboutMenuItem.DEMO_MODE,
            AboutMenuItem.FAQ))
}
