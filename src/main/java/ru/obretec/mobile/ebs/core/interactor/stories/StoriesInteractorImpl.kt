/*
 * Feeds the stories screens from ServiceRepository and the registration repository, moving each
 * load onto the io scheduler and delivering most of them on the ui scheduler. Read state lives in
 * the repository. sendView stores the viewed story first and then checks, once, whether that story
 * closed its section.
 */
package ru.obretec.mobile.ebs.core.interactor.stories

import app.registration.model.RegistrationStatus
import app.registration.service.RegistrationRepository
import app.rx.Schedulers
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import ru.obretec.mobile.ebs.model.entity.stories.Story
import ru.obretec.mobile.ebs.model.entity.stories.StoryInfo
import ru.obretec.mobile.ebs.stories.dto.StoriesItem
import ru.obretec.mobile.ebs.stories.dto.StoriesSection
import ru.obretec.mobile.ebs.stories.repository.ServiceRepository
import timber.log.Timber

class StoriesInteractorImpl(
    private val repository: ServiceRepository,
    private val schedulers: Schedulers,
    private val registrationRepository: RegistrationRepository
) : StoriesInteractor {

    /**
     * Unlike getSections there is no observeOn here, so results arrive on the io scheduler. Each
     * section is cast to StoriesItem, and a section that is not one throws ClassCastException
     * inside the stream.
     */
    override fun loadStories(refresh: Boolean): Single<List<StoriesItem>> =
        repository.loadServicesByState(refresh)
            .map { sections -> sections.map { it as StoriesItem } }
            .subscribeOn(schedulers.io())

    /**
     * No scheduler is applied, so emissions come on whatever thread the repository emits them.
     */
    override fun getStories(): Observable<List<StoriesSection>> = repository.observeServices()

    override fun getSections(refresh: Boolean): Single<List<StoriesSection>> =
        repository.loadServicesByState(refresh)
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())

    override fun getSection(sectionId: Int): Single<StoriesSection> =
        repository.loadServiceById(sectionId)
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())

    override fun getAllStories(): Single<List<Story>> =
        repository.loadAllOffices()
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())

    /**
     * zip waits for both sources and emits a single StoriesData; if either source fails, the whole
     * Single fails with that error.
     */
    override fun fetchStories(): Single<StoriesInteractor.StoriesData> =
        Single.zip(
            repository.loadActiveOffices(),
            registrationRepository.getUserInfo(false).map { it.registrationStatus },
            BiFunction<List<Story>, RegistrationStatus, StoriesInteractor.StoriesData> { stories, status ->
                StoriesInteractor.StoriesData(stories, status)
            }
        )
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())

    /**
     * Only completion or failure of the load is passed on; the loaded list itself is dropped.
     */
    override fun loadNextStories(sectionId: Int): Completable =
        repository.loadActiveOffices()
            .ignoreElement()
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())

    override fun isThemeFinished(sectionId: Int): Boolean = repository.isServiceEnabled(sectionId)

    override fun getCurrentStoryId(sectionId: Int): Int? = repository.getCountByType(sectionId)

    /**
     * Takes the current story list once, counts the section's stories and clears the section when
     * position reaches the last index; with 5 stories, position 4 clears it and position 3 does
     * not. A section with no stories gives total 0, so any position of -1 or more clears it. The
     * subscription is not kept, and errors are only logged.
     */
    override fun sendView(storyInfo: StoryInfo) {
        // Runs on the caller's thread, before the read check is started.
        repository.saveServiceItem(storyInfo)
        // The section becomes read when its last story has been shown.
        repository.observeOfficeList()
            .firstOrError()
            .map { stories -> stories.count { it.themeId == storyInfo.sectionId } }
            .filter { total -> storyInfo.position >= total - 1 }
            .flatMapCompletable { repository.deleteServiceById(storyInfo.sectionId) }
            .subscribeOn(schedulers.io())
            .subscribe({}, { Timber.e(it) })
    }
}
