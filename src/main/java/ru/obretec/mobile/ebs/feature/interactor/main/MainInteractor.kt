/*
 * Contract for the main screen: a stream of story sections, and a single load of screen data that
 * can be refreshed.
 */
package ru.obretec.mobile.ebs.feature.interactor.main

import io.reactivex.Observable
import io.reactivex.Single
import ru.obretec.mobile.ebs.stories.dto.MainScreenData
import ru.obretec.mobile.ebs.stories.dto.StoriesSection

interface MainInteractor {

  fun getStories(): Observable<List<StoriesSection>>

  fun getMainData(refresh: Boolean): Single<MainScreenData>

}
