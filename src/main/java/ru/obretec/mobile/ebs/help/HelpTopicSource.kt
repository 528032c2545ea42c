/*
 * Declares two asynchronous sources of AboutMenuItem topic lists: a plain one and a biometrics
 * variant.
 */
package ru.obretec.mobile.ebs.help

import io.reactivex.Single
import ru.obretec.mobile.ebs.u0.c.menu.AboutMenuItem

interface HelpTopicSource {

    fun getTopics(): Single<List<AboutMenuItem>>

    fun getTopicsWithBiometrics(): Single<List<AboutMenuItem>>
}
