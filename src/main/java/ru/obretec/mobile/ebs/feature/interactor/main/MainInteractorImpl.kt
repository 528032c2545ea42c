/*
 * Assembles main screen data by zipping user info, stories and offers into one MainScreenData. The
 * private helpers turn stories and offers failures into entities that carry an empty list and the
 * error. The combined result is observed on the UI scheduler.
 */
package ru.obretec.mobile.ebs.feature.interactor.main

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Function3
import app.rx.RxAdapters
import app.rx.Schedulers
import app.rx.applyObservableSchedulers
import app.rx.applySchedulers
import app.registration.service.RegistrationRepository
import app.registration.model.UserInfo
import ru.obretec.mobile.ebs.offers.OffersSource
import ru.obretec.mobile.ebs.stories.dto.MainScreenData
import ru.obretec.mobile.ebs.stories.dto.OffersEntity
import ru.obretec.mobile.ebs.stories.dto.StoriesSection
import ru.obretec.mobile.ebs.stories.dto.StoriesSectionEntity
import ru.obretec.mobile.ebs.core.interactor.stories.StoriesInteractor

class MainInteractorImpl(
  private val mainRepository: OffersSource,
  private val schedulersProvider: Schedulers,
  private val registrationInteractor: RegistrationRepository,
  private val storiesInteractor: StoriesInteractor
) : MainInteractor {

  /**
   * A failure does not propagate from here. For example, a load error becomes
   * OffersEntity(emptyList(), error), so the zip in getMainData can still emit and the screen sees
   * the error inside the entity.
   */
  private fun loadOffers(): Single<OffersEntity> {
    return mainRepository.loadOffers()
        .map { OffersEntity(it, null) }
        .onErrorReturn {
          OffersEntity(emptyList(), it)
        }
        .let(RxAdapters::adaptSingle)
        .applySchedulers(schedulersProvider)
  }

  /**
   * Uses the same error capture as loadOffers, and passes the refresh flag on to the stories
   * interactor.
   */
  private fun loadStories(refresh: Boolean): Single<StoriesSectionEntity> {
    return storiesInteractor.loadStories(refresh)
        .map { StoriesSectionEntity(it, null) }
        .onErrorReturn {
          StoriesSectionEntity(emptyList(), it)
        }
        .applySchedulers(schedulersProvider)
  }

  override fun getStories(): Observable<List<StoriesSection>> {
    return storiesInteractor.getStories()
        .applyObservableSchedulers(schedulersProvider)
  }

  override fun getMainData(refresh: Boolean): Single<MainScreenData> {
    // Zip emits only after all three sources succeed. Stories and offers catch their own errors,
    // so among these sources only a getUserInfo error reaches the subscriber. The refresh flag
    // drives user info and stories, while offers take no flag.
    return Single.zip(
        registrationInteractor.getUserInfo(refresh),
        loadStories(refresh),
        loadOffers(),
        Function3<UserInfo, StoriesSectionEntity, OffersEntity, MainScreenData>
        { userInfo: UserInfo,
          stories: StoriesSectionEntity,
          offers: OffersEntity ->
          MainScreenData(userInfo.person, userInfo.registrationStatus, stories, offers)
        }
    )
        .observeOn(schedulersProvider.ui())
  }
}
