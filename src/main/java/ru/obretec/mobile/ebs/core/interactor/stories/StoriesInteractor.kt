package ru.obretec.mobile.ebs.core.interactor.stories

import app.registration.model.RegistrationStatus
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import ru.obretec.mobile.ebs.model.entity.stories.Story
import ru.obretec.mobile.ebs.model.entity.stories.StoryInfo
import ru.obretec.mobile.ebs.stories.dto.StoriesItem
import ru.obretec.mobile.ebs.stories.dto.StoriesSection

/**
 * Stories sections and pages for the main screen and the stories viewer.
 */
interface StoriesInteractor {

    /** Sections for the main screen, with read marks and in display order. */
    fun loadStories(refresh: Boolean): Single<List<StoriesItem>>

    /** Every later change of the sections (read marks, order). */
    fun getStories(): Observable<List<StoriesSection>>

    fun getSections(refresh: Boolean): Single<List<StoriesSection>>

    /** One local section. */
    fun getSection(sectionId: Int): Single<StoriesSection>

    /** The local stories. */
    fun getAllStories(): Single<List<Story>>

    /** Local and remote stories, with the user's registration status. */
    fun fetchStories(): Single<StoriesData>

    /** Loads the section's stories again from the server. */
    fun loadNextStories(sectionId: Int): Completable

    /** True once every story of the section has been viewed. */
    fun isThemeFinished(sectionId: Int): Boolean

    /** Id of the story last viewed in the section, or null. */
    fun getCurrentStoryId(sectionId: Int): Int?

    /** Records a viewed story; viewing the last story of a section marks the section read. */
    fun sendView(storyInfo: StoryInfo)

    data class StoriesData(
        val stories: List<Story>,
        val progressState: RegistrationStatus
    )
}
