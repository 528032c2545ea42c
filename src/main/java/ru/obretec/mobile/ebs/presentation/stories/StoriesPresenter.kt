package ru.obretec.mobile.ebs.presentation.stories

import androidx.annotation.VisibleForTesting
import androidx.core.os.bundleOf
import app.ui.events.EventTracker
import app.registration.model.RegistrationStatus
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import moxy.InjectViewState
import ru.obretec.mobile.ebs.AllBankServicesScreen
import ru.obretec.mobile.ebs.BankServicesScreen
import ru.obretec.mobile.ebs.PartnersRegistrationMapScreen
import ru.obretec.mobile.ebs.model.entity.stories.Story
import ru.obretec.mobile.ebs.model.entity.stories.StoryInfo
import ru.obretec.mobile.ebs.core.interactor.stories.StoriesInteractor
import ru.obretec.mobile.ebs.dto.AllBankServicesDto
import ru.obretec.mobile.ebs.dto.BankServiceDto
import ru.obretec.mobile.ebs.core.component.navigation.Router
import ru.obretec.mobile.ebs.presentation.error.ErrorHandler2
import ru.obretec.mobile.ebs.presentation.verification.VerificationPresenter
import ru.obretec.mobile.ebs.ui.widget.Direction
import java.util.concurrent.TimeUnit

/**
 * Презентер просмотра историй.
 */
@InjectViewState
class StoriesPresenter(
    private val router: Router,
    private val storiesInteractor: StoriesInteractor,
    private val errorHandler: ErrorHandler2,
    private val analyticsManager: EventTracker
) : VerificationPresenter<StoryViewerView>() {

    /**
     * Elapsed display time of the current story in milliseconds, compared against TIMER_THREE_SEC.
     */
    private var progress = 0f
    private var isActive = false
    private var currentIndex = 0
    private var isStoryOpened = false
    private var isFirstLoad = true
    private var isPaused = true
    private var themeId = 0

    private var stories = arrayOf<Story>()
    private var progressState = RegistrationStatus()

    /**
     * This is null whenever the index is outside the loaded array, including before any stories
     * load. The tracking methods then send nothing.
     */
    private val currentStory: Story?
        get() =
            if (!isIndexOutOfBounds(currentIndex)) {
                stories[currentIndex]
            } else null

    private var timerDisposable: Disposable? = null

    /**
     * Возвращает признак выхода за границы страниц.
     *
     * @param index текущая страница
     * @return Выход за границы страниц
     */
    private fun isIndexOutOfBounds(index: Int) = index < 0 || index >= stories.size

    /**
     * Возвращает признак просмотра следующих историй.
     *
     * @return Признак просмотра следующих историй.
     */
    private fun hasMoreStories() = !isFirstLoad && !storiesInteractor.isThemeFinished(themeId)

    /**
     * Загружает следующие истории темы, если в ней остались непросмотренные.
     */
    private fun loadNextTheme() {
        if (hasMoreStories()) {
            addToComposite(
                storiesInteractor
                    .loadNextStories(themeId)
                    .subscribe()
            )
            // The view is sent for index 0 of the array currently held. It is skipped when that
            // array is empty.
            sendStoryView(0)
        }
    }

    /**
     * Выбрать непросмотренную историю.
     */
    private fun selectCurrentStory() {
        // A null current id becomes -1, so the search finds nothing unless a story has id -1, and
        // the first story is shown.
        val position = stories.indexOfFirst { it.id == (storiesInteractor.getCurrentStoryId(themeId) ?: -1) }

        /**
         * Открываем непросмотренную историю
         * при наличии истории без просмотров в данной теме.
         * Иначе показываем первую историю.
         */
        showStory(if (hasMoreStories() && position > 0) position else 0, skipSendViewOperation = true)
    }

    /**
     * Отправить показатель просмотра.
     *
     * @param position Позиция для отправки.
     */
    private fun sendStoryView(position: Int) {
        if (isIndexOutOfBounds(position)) return
        // The position sent is the index in the sorted, theme-filtered array.
        storiesInteractor.sendView(StoryInfo(themeId, stories[position].id, position))
    }

    /**
     * Показывает историю.
     *
     * @param position Позиция отображаемой истории.
     * @param skipSendViewOperation Признак пропуска отправки статистики просмотра величины.
     */
    private fun showStory(position: Int, skipSendViewOperation: Boolean) {
        if (isIndexOutOfBounds(position)) return

        // The index is stored before the isActive check, so a position asked for before loading
        // finishes is kept in currentIndex.
        currentIndex = position

        /** Не показываем историю, пока истории не загружены. */
        if (!isActive) return

        val story = stories[currentIndex]

        with(viewState) {
            showTitle(story.title)
            showStory(story, currentIndex, progressState.ebs)
        }

        // View statistics are sent only after the first load and only while the theme still has
        // unviewed stories.
        if (!skipSendViewOperation && hasMoreStories()) {
            sendStoryView(currentIndex)
        }
    }

    /**
     * Трек закрытой сторис
     *1 (текущая)
     *2 (предыдущая),
     *3 (следующая)
     * @param type тип закрытия
     */
    fun trackStoryClosed(type: Int) {
        // A close is tracked at most once per opening. trackStoryOpened re-arms it.
        if (!isStoryOpened) {
            isStoryOpened = true
            currentStory?.let {
                analyticsManager.event(
                    "clsScr_story",
                    bundleOf("theme_id" to it.themeId, "stories_id" to it.id, "type_id" to type)
                )
            }
        }
    }

    /**
     * Трек открытой сторис
     */
    fun trackStoryOpened() {
        isStoryOpened = false
        currentStory?.let {
            analyticsManager.event("opnScr_story", bundleOf("theme_id" to it.themeId, "stories_id" to it.id))
        }
    }

    /**
     * Трек просмотра сторис
     */
    fun trackStoryViewed() {
        currentStory?.let {
            analyticsManager.event("viewScr_story", bundleOf("theme_id" to it.themeId, "stories_id" to it.id))
        }
    }

    /**
     * Закрываем сторис
     */
    fun close() {
        trackStoryClosed(1)
        router.exit()
    }

    /**
     * Обрабатываем нажатие на кнопку удалённой истории.
     *
     * @param remoteStory Информация об истории.
     */
    fun openRemoteStory(remoteStory: Story.RemoteStory) {
        if (remoteStory.bankService != null) {
            router.navigateTo(
                screen = BankServicesScreen(
                    BankServiceDto(
                        categoryId = remoteStory.bankService.categoryId,
                        categoryName = remoteStory.bankService.categoryName,
                        serviceId = remoteStory.bankService.serviceId
                    )
                )
            )
        } else {
            if (!remoteStory.text.isNullOrEmpty()) {
                router.showMessage(remoteStory.text)
            }
        }
    }

    /**
     * Открываем новую сторис и грузим для нее данные,
     * останавливаем таймер и текущие подписки,
     * сбрасываем текущий индекс.
     * @param themeId Тема истории
     * @param isFirstLoad - флаг при первом нажатии
     *
     */
    fun loadStories(themeId: Int, isFirstLoad: Boolean) {
        // The timer is stopped and progress reset to 0 before the old subscriptions are dropped,
        // so no tick from the previous theme reaches the new one.
        stopTimer()
        clearSubscriptions()

        this.themeId = themeId
        this.isFirstLoad = isFirstLoad
        // The index is reset before the fetch, so currentStory refers to the new theme's list once
        // it arrives.
        currentIndex = 0

        addToComposite(
            storiesInteractor.fetchStories()
                .doOnSubscribe { viewState.hideErrorInfo() }
                .subscribe(
                    { response ->
                        isActive = true
                        progressState = response.progressState
                        // Only stories of the requested theme are kept, ordered by their order
                        // field.
                        stories = response.stories
                            .filter { it.themeId == themeId }
                            .sortedBy { it.order }
                            .toTypedArray()

                        viewState.showPage(stories.size)

                        // The unviewed story is selected here only when resume() was the last
                        // lifecycle call.
                        if (!this.isPaused) {
                            selectCurrentStory()
                        }
                    },
                    { t ->
                        isActive = false
                        stopTimer()

                        errorHandler.showRetryableError(viewState, t, false) {
                            // A retry repeats the load with the same theme and first-load flag.
                            loadStories(themeId, isFirstLoad)
                        }
                    }
                )
        )
    }

    /**
     * Показываем следующую сторис.
     */
    fun showNextStory() {
        if (!isActive) return

        if (stories.isEmpty()) return

        val nextIndex = currentIndex + 1

        if (nextIndex < stories.size) {
            showStory(nextIndex, skipSendViewOperation = false)
        } else {
            loadNextTheme()
            close()
        }
    }

    /** Открывает экран банковских услуг */
    fun onAudioToggle() {
        // When ebs is set, the current screen is replaced. Otherwise the bank services screen is
        // pushed with the flag set to true.
        if (progressState.ebs) {
            router.replaceScreen(AllBankServicesScreen(AllBankServicesDto(false)))
        } else {
            router.navigateTo(AllBankServicesScreen(AllBankServicesDto(true)))
        }
    }

    /** Переключиться на следующую сторис */
    fun onNextTheme() {
        if (!isActive) return

        if (stories.isEmpty()) return

        trackStoryClosed(3)

        val nextIndex = currentIndex + 1

        // Past the last story the next batch of the theme is requested and the view handles the
        // tap itself.
        if (nextIndex < stories.size) {
            showStory(nextIndex, skipSendViewOperation = false)
        } else {
            loadNextTheme()
            viewState.onStoryTap()
        }
    }

    /** Заменяет текущий экран экраном партнёров */
    fun openSettings() {
        router.replaceScreen(PartnersRegistrationMapScreen())
    }

    /** Переключиться на предыдущую сторис */
    fun showPreviousStory() {
        if (!isActive) return

        trackStoryClosed(2)

        val prevIndex = currentIndex - 1

        // Stepping back from the first story closes the viewer instead of wrapping.
        if (prevIndex >= 0) {
            showStory(prevIndex, skipSendViewOperation = false)
        } else {
            viewState.onStoryClose()
        }
    }

    /**
     * Включаем сторис с таймером
     */
    fun resume() {
        isPaused = false
    }

    /**
     * Отключаем сторис таймер
     */
    fun pause() {
        isPaused = true
    }

    /**
     * Cвайп по сторис
     * @param swipeDirection Направление свайпа
     */
    fun onSwipe(swipeDirection: Direction) {
        when (swipeDirection) {
            Direction.LEFT,
            Direction.NONE -> showStory(0, skipSendViewOperation = false)
            Direction.RIGHT -> {
                // Если сторис все прочитаны,
                // то крутим с самого конца
                if (storiesInteractor.isThemeFinished(themeId)) {
                    // With an empty list this asks for index -1, which showStory ignores.
                    showStory(stories.size - 1, skipSendViewOperation = false)
                } else {
                    //иначе последняя не прочитанная история
                    selectCurrentStory()
                }
            }
            else -> Unit
        }

    }

    /**
     * Перезапуск историй
     */
    fun restart() {
        showStory(0, skipSendViewOperation = false)
    }

    /**
     * Обработка запроса помощи
     */
    fun onHelp() {
        if (isNotAuthorized) {
            router.openHelp(primaryRequest)
        } else {
            router.openPath("path.help.main")
            router.closeHelp()
        }
    }

    /**
     * Таймер показа истории.
     * Каждые 10 ms добавляем 10 к [progress].
     */
    fun startTimer() {
        if (!isActive) return
        stopTimer()
        timerDisposable = Observable.interval(
            TIMER_PROGRESS_DELAY, TimeUnit.MILLISECONDS, Schedulers.computation()
        ).filter { !isPaused }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { addToComposite(it) }
            .subscribe {
                // Ticks that arrive after the presenter becomes inactive tear down the timer
                // instead of advancing it.
                if (!isActive) {
                    clearSubscriptions()
                    stopTimer()
                    return@subscribe
                }

                progress += TIMER_PROGRESS_DELAY

                // Progress goes up by whole milliseconds, and a float holds these integers
                // exactly, so the equality is reached after 1000 ticks (1000 × 10 = 10000). A step
                // that does not divide 10000 would never match.
                if (progress == TIMER_THREE_SEC) {
                    onNextTheme()
                } else {
                    // Passes a fraction from 0 to 1. For example, 2500 ms gives 0.25.
                    viewState.setProgress(progress / TIMER_THREE_SEC)
                }
            }
    }

    /** Остановить таймер. */
    fun stopTimer() {
        // Disposing does not clear timerDisposable. Progress and the view's progress bar both go
        // back to 0.
        timerDisposable?.dispose()
        progress = 0f
        viewState.setProgress(progress)
    }

    /**
     * Метод трека событий
     */
    fun trackPreviousStory() {
        trackStoryClosed(2)
    }

    /**
     * Метод трека событий
     */
    fun trackNextStory() {
        trackStoryClosed(3)
    }
}

/** Константы **/
/** Полная длительность показа истории, мс **/
@VisibleForTesting
internal const val TIMER_THREE_SEC = 10000f

/** Шаг таймера, мс **/
@VisibleForTesting
internal const val TIMER_PROGRESS_DELAY = 10L
