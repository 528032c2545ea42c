/*
 * Contract for loading the about-menu items as a list.
 */
package ru.obretec.mobile.ebs.feature.interactor.help

import io.reactivex.Single
import ru.obretec.mobile.ebs.u0.c.menu.AboutMenuItem

interface HelpItems {

  fun loadHelpItems(): Single<List<AboutMenuItem>>

}
