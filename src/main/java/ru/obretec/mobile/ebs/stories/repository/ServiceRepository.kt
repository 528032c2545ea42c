/*
 * Declares access to stories data: Rx Single loaders for story lists, for one section by id and
 * for sections filtered by a read flag; Observable streams of sections and of the office list;
 * deletion as a Completable; and synchronous save, count-by-type and enabled checks, where the
 * count may be null.
 */
package ru.obretec.mobile.ebs.stories.repository

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import ru.obretec.mobile.ebs.stories.dto.StoriesSection
import ru.obretec.mobile.ebs.model.entity.stories.Story
import ru.obretec.mobile.ebs.model.entity.stories.StoryInfo

interface ServiceRepository {

    fun loadAllOffices(): Single<List<Story>>

    fun loadActiveOffices(): Single<List<Story>>

    fun loadServiceById(id: Int): Single<StoriesSection>

    fun loadServicesByState(read: Boolean): Single<List<StoriesSection>>

    fun saveServiceItem(serviceItem: StoryInfo)

    fun deleteServiceById(id: Int): Completable

    fun observeServices(): Observable<List<StoriesSection>>

    fun getCountByType(type: Int): Int?

    fun observeOfficeList(): Observable<List<Story>>

    fun isServiceEnabled(id: Int): Boolean
}
