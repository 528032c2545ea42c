/*
 * Builds the help menu list by fetching the registration status first and letting it choose which
 * topic set to load, then adapting and scheduling the result.
 */
package ru.obretec.mobile.ebs.feature.interactor.help

import io.reactivex.Single
import app.rx.Schedulers
import app.rx.adaptSingle as adapt
import app.rx.applySchedulers
import app.registration.service.RegistrationRepository
import ru.obretec.mobile.ebs.help.HelpTopicSource
import ru.obretec.mobile.ebs.u0.c.menu.AboutMenuItem

class HelpItemsImpl(
  private val helpRepository: HelpTopicSource,
  private val registrationInteractor: RegistrationRepository,
  private val schedulersProvider: Schedulers
) : HelpItems {

  override fun loadHelpItems(): Single<List<AboutMenuItem>> {
    return registrationInteractor.getRegistrationStatus()
        .flatMap {
          // When the status reports ebs, the biometrics topics are loaded, and otherwise the plain
          // topics, so each call follows a fresh status fetch.
          if (it.ebs) {
            helpRepository.getTopicsWithBiometrics()
          } else {
            helpRepository.getTopics()
          }
        }
        .adapt()
        .applySchedulers(schedulersProvider)
  }
}
