/*
 * Loads story sections with their stories and hands them to a Moxy view, either as the list of
 * non-empty sections or as one section alone. Each load zips two interactor Singles, so the view
 * gets data only after both succeed. Errors become retryable errors whose retry repeats the same
 * load.
 */
package ru.obretec.mobile.ebs.presentation.stories

import io.reactivex.Single
import io.reactivex.functions.BiFunction
import moxy.InjectViewState
import timber.log.Timber
import ru.obretec.mobile.ebs.core.interactor.stories.StoriesInteractor
import ru.obretec.mobile.ebs.stories.dto.StoriesSection
import ru.obretec.mobile.ebs.model.entity.stories.Story
import ru.obretec.mobile.ebs.core.component.navigation.Router
import ru.obretec.mobile.ebs.presentation.base.BasePresenter
import ru.obretec.mobile.ebs.presentation.error.ErrorHandler2

@InjectViewState
class StoriesSectionsPresenter(
    private val appRouter: Router,
    private val storiesInteractor: StoriesInteractor,
    private val errorHandler: ErrorHandler2
) : BasePresenter<StoriesSectionsView>() {

    /**
     * Last id given to loadStories, which handleError's retry reloads; stays -1 until loadStories
     * first runs.
     */
    private var selectedSectionId: Int = -1

    fun onBackPressed() {
        appRouter.exit()
    }

    fun loadStories(selectedSectionId: Int) {

        this.selectedSectionId = selectedSectionId

        addToComposite(
            Single.zip(
                storiesInteractor.getSections(false),
                storiesInteractor.fetchStories().map { it.stories },
                BiFunction { storiesSections: List<StoriesSection>, stories: List<Story> ->
                    Pair(storiesSections, stories)
                }
            )
                .doOnSubscribe {
                    viewState.hideErrorInfo()
                    viewState.setLoading(true)
                }
                .subscribe({
                    viewState.setLoading(false)
                    // Only sections that contain at least one story are shown
                    val sections = it.first.filter { section ->
                        it.second.any { story -> section.id == story.sectionId }
                    }
                    // Example: with sections 1, 2 and 3 and stories only in 1 and 3, the list is
                    // [1, 3]; selecting 3 shows it starting at index 1, while selecting 2 goes to
                    // the error path.
                    if (sections.any { section -> section.id == selectedSectionId }) {
                        viewState.setItems(
                            sections,
                            sections.indexOfFirst { section -> section.id == selectedSectionId })
                    } else {
                        // A selected section without stories gets the same retryable error as a
                        // failed request.
                        handleError(IllegalStateException("There is no stories for selected section"))
                    }
                }, ::handleError)
        )
    }

    /**
     * The view receives a one-item list, so setItems starts at its default index 0; doFinally
     * hides loading on success and failure.
     */
    fun selectSection(sectionId: Int) {
        addToComposite(
            Single.zip(
                storiesInteractor.getSection(sectionId),
                storiesInteractor.getAllStories(),
                BiFunction { storiesSection: StoriesSection, stories: List<Story> ->
                    Pair(storiesSection, stories)
                }
            )
                .doOnSubscribe {
                    viewState.hideErrorInfo()
                    viewState.setLoading(true)
                }
                .doFinally {
                    viewState.setLoading(false)
                }
                .subscribe({
                    viewState.setItems(listOf(it.first))
                }, {
                    // The retry here repeats this sectionId, not the stored selectedSectionId.
                    Timber.e(it)
                    errorHandler.showRetryableError(viewState, it) {
                        selectSection(sectionId)
                    }
                })
        )
    }

    private fun handleError(throwable: Throwable) {
        errorHandler.showRetryableError(viewState, throwable) {
            loadStories(selectedSectionId)
        }
    }
}
