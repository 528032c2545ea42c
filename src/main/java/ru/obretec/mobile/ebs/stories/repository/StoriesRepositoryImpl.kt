/*
 * Supplies story sections and stories by joining a fixed local set with lists fetched from the
 * API, where a failed fetch becomes an empty list. Results are published through two
 * BehaviorSubjects, which act both as streams for observers and as in-memory caches. KeyStorage
 * holds the read section ids, per-section story info and a first-run flag. processSections applies
 * the read flags, sorts and publishes the sections. loadServicesByState chooses between a refetch
 * and reprocessing the cache, and deleteServiceById stores a read id and then reprocesses.
 */
package ru.obretec.mobile.ebs.stories.repository

import app.cache.ResourceManager
import sdk.core.base.data.storage.api.KeyStorage
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.internal.operators.single.SingleJust
import io.reactivex.subjects.BehaviorSubject
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.stories.dto.StoriesSection
import ru.obretec.mobile.ebs.model.entity.stories.Story
import ru.obretec.mobile.ebs.model.entity.stories.StoryCategory
import ru.obretec.mobile.ebs.model.entity.stories.StoryIds
import ru.obretec.mobile.ebs.model.entity.stories.StoryInfo
import ru.obretec.mobile.ebs.network.api.BankServicesApi

class StoriesRepositoryImpl(
        private val api: BankServicesApi,
        private val storiesPreferences: KeyStorage,
        private val resourceManager: ResourceManager
) : ServiceRepository {

    /**
     * Holds the latest processed, sorted sections and replays them to new subscribers;
     * cachedSections and hasDefaultSections read it as the cache.
     */
    private val sectionsSubject: BehaviorSubject<List<StoriesSection>> = BehaviorSubject.create()
    /**
     * Holds the latest stories; loadAllOffices seeds it only while it is empty, and
     * loadActiveOffices always overwrites it.
     */
    private val storiesSubject: BehaviorSubject<List<Story>> = BehaviorSubject.create()

    /**
     * Exposed without distinctUntilChanged, so equal lists are emitted again.
     */
    override fun observeOfficeList(): Observable<List<Story>> = storiesSubject

    /**
     * Drops a republished list that equals the previous one, for example when reprocessing changes
     * nothing.
     */
    override fun observeServices(): Observable<List<StoriesSection>> = sectionsSubject.distinctUntilChanged()

    /**
     * Локальные истории; публикуются в storiesSubject, если в нём ещё нет значения
     * */
    override fun loadAllOffices(): Single<List<Story>> = SingleJust<List<Story>>(defaultStories)
            .doOnSuccess { stories ->
                if (!storiesSubject.hasValue()) {
                    // Skipped once a value exists, so a combined local and remote list is not
                    // replaced by the local stories alone.
                    storiesSubject.onNext(stories)
                }
            }

    /**
     * Локальные истории вместе с историями, загруженными с сервера
     * */
    override fun loadActiveOffices(): Single<List<Story>> = Single.concat(loadAllOffices(), fetchServices())
            .flatMapIterable(StoriesIdentity)
            .toList()
            .doOnSuccess { stories ->
                storiesSubject.onNext(stories)
            }

    /**
     * Only the local sections, ids -2 and -1, can match; any other id fails the Single.
     * defaultSections builds new objects, so setting isRead here leaves the cached list untouched.
     */
    override fun loadServiceById(id: Int): Single<StoriesSection> = Single
            .fromCallable {
                    defaultSections
                            .firstOrNull { it.id == id }
                            ?.apply {
                                // Filled from the read-ids storage, the same way processSections
                                // sets it for listed sections.
                                isRead = isServiceEnabled(id)
                            }
            }


    /**
     * Returns the sections with read flags applied and sorted, either from a network refetch or
     * from the cache.
     */
    override fun loadServicesByState(forceRefresh: Boolean): Single<List<StoriesSection>> {
        // Refetches when forced, when nothing is cached yet, or when the cache holds only the two
        // local sections, as after a failed or empty remote fetch.
        if (forceRefresh || !sectionsSubject.hasValue() || hasDefaultSections()) {
            // Local sections come first, then remote ones; a failed fetch adds nothing, so the
            // result always holds at least the two local sections.
            return Single.concat(SingleJust<List<StoriesSection>>(defaultSections), fetchSections())
                    .toObservable()
                    .flatMapIterable(SectionsIdentity)
                    .processSections()
        } else {
            // Reprocesses the cached list: isRead is refreshed from storage and the list is
            // re-sorted, with no network call.
            return cachedSections()
        }
    }


    override fun getCountByType(sectionId: Int): Int? {
        val storyIds: List<StoryInfo> = storiesPreferences
                .getStringSet(KEY_LOCAL_STORIES_COUNT_PREFERENCE, emptySet())
                .map(StoryIds::fromString)
        // Returns null when no stored entry has this sectionId.
        return storyIds.firstOrNull { it.sectionId == sectionId }?.count
    }

    override fun saveServiceItem(currentStoryInfo: StoryInfo) {
        val storyIds: MutableList<StoryInfo> = storiesPreferences
                .getStringSet(KEY_LOCAL_STORIES_COUNT_PREFERENCE, emptySet())
                .map(StoryIds::fromString).toMutableList()
        // Keeps at most one entry per sectionId: a new section is added, and an existing entry is
        // replaced only by a strictly newer timestamp.
        val existingItem: StoryInfo? = storyIds.firstOrNull { it.sectionId == currentStoryInfo.sectionId }
        if (existingItem == null) {
            storyIds += currentStoryInfo.copy()
        } else {
            if (currentStoryInfo.timestamp > existingItem.timestamp) {
                storyIds.remove(existingItem)
                storyIds += currentStoryInfo.copy()
            }
        }
        // Rewrites the whole set; entries are written with StoryInfo.toString and read back
        // through StoryIds.fromString.
        storiesPreferences.putStringSet(KEY_LOCAL_STORIES_COUNT_PREFERENCE, storyIds.map(StoryInfo::toString).toSet()).save()
    }

    override fun deleteServiceById(serviceId: Int): Completable =
            Completable.fromAction {
                // Copies the stored set before adding, so the set returned by storage is not
                // changed in place; adding an id that is already present changes nothing.
                val storiesIds = HashSet(storiesPreferences.getStringSet(KEY_READ_STORIES_PREFERENCE, HashSet()))
                storiesIds.add(serviceId.toString())
                // After saving, cachedSections reprocesses and republishes the sections, so
                // observers see the new read flag.
                storiesPreferences.putStringSet(KEY_READ_STORIES_PREFERENCE, storiesIds).save()
            }.andThen(cachedSections().ignoreElement())


    /**
     * True when the id is in the read-ids set written by deleteServiceById; this value is copied
     * into isRead.
     */
    override fun isServiceEnabled(id: Int): Boolean {
        val storySet = storiesPreferences.getStringSet(KEY_READ_STORIES_PREFERENCE, emptySet())
        return storySet.contains(id.toString())
    }

    /**
     * Коллекция локальных историй
     * */
    private val defaultStories: List<Story>
        get() {
            // Built anew on every access. The five stories given -2 and the four given -1 match
            // the counts 5 and 4 in defaultSections.
            val whyIsNecessaryTitle = resourceManager.getString(R.string.stories__section__why_is_it_necessary__title)
            val nowToUiseTitle = resourceManager.getString(R.string.stories__section__now_to_use__title)
            return listOf(
                    Story.StoryData(1, -2, whyIsNecessaryTitle, imageRes = R.drawable.v2_vd_pic_any_time, titleRes = R.string.stories_screen_any_time_title, descriptionRes = R.string.stories_screen_any_time_descr, category = StoryCategory.WHY_IS_IT_NECESSARY),
                    Story.StoryData(2, -2, whyIsNecessaryTitle, imageRes = R.drawable.v2_vd_pic_any_place, titleRes = R.string.stories_screen_any_place_title, descriptionRes = R.string.stories_screen_any_place_descr, category = StoryCategory.WHY_IS_IT_NECESSARY),
                    Story.StoryData(3, -2, whyIsNecessaryTitle, imageRes = R.drawable.v2_vd_pic_without_paper_docs, titleRes = R.string.stories_screen_without_docs_paper_title, descriptionRes = R.string.stories_screen_without_docs_paper_descr, category = StoryCategory.WHY_IS_IT_NECESSARY),
                    Story.StoryData(4, -2, whyIsNecessaryTitle, imageRes = R.drawable.v2_vd_pic_best_deal, titleRes = R.string.stories_screen_best_deal_title, descriptionRes = R.string.stories_screen_best_deal_descr, category = StoryCategory.WHY_IS_IT_NECESSARY),
                    Story.StoryData(5, -2, whyIsNecessaryTitle, imageRes = null, titleRes = R.string.stories_screen_digital_freedom_title, descriptionRes = R.string.stories_screen_digital_freedom_descr, category = StoryCategory.WHY_IS_IT_NECESSARY, animationRes = R.raw.local_story_why_it_is_necessary_lottie_animation),
                    Story.StoryData(1, -1, nowToUiseTitle, imageRes = R.drawable.v2_vd_pic_select_bio_services, titleRes = R.string.stories_screen_select_bio_services_title, descriptionRes = R.string.stories_screen_select_bio_services_descr, category = StoryCategory.HOW_TO_USE),
                    Story.StoryData(2, -1, nowToUiseTitle, imageRes = R.drawable.v2_vd_pic_follow_instructions, titleRes = R.string.stories_screen_follow_instructions_title, descriptionRes = R.string.stories_screen_follow_instructions_descr, category = StoryCategory.HOW_TO_USE),
                    Story.StoryData(3, -1, nowToUiseTitle, imageRes = R.drawable.v2_vd_pic_make_sign_docs, titleRes = R.string.stories_screen_make_sign_docs_title, descriptionRes = R.string.stories_screen_make_sign_docs_descr, category = StoryCategory.HOW_TO_USE),
                    Story.StoryData(4, -1, nowToUiseTitle, imageRes = null, titleRes = R.string.stories_screen_you_are_client, descriptionRes = -1, category = StoryCategory.HOW_TO_USE, animationRes = R.raw.local_story_how_to_use_lottie_animation)
            )
        }

    /**
     * Разделы историй которые всегда будут доступны
     */
    private val defaultSections: List<StoriesSection>
        get() {
            // Each access returns fresh objects with isRead false, which processSections
            // overwrites from storage.
            val defaultSectionTitle = resourceManager.getString(R.string.stories__section__why_is_it_necessary__title)
            val nowToUseSectionTitle = resourceManager.getString(R.string.stories__section__now_to_use__title)
            return listOf(
                    StoriesSection(-2, defaultSectionTitle, defaultSectionTitle, "", -2, 5, R.drawable.v2_vd_local_stories_section_1, false),
                    StoriesSection(-1, nowToUseSectionTitle, nowToUseSectionTitle, "", -1, 4, R.drawable.v2_vd_local_stories_section_2, false)
            )
        }

    /**
     * Any API or mapping error becomes an empty list, so loadActiveOffices still returns the local
     * stories.
     */
    private fun fetchServices(): Single<List<Story>> = api
            .getStoriesPages()
            .map(StoriesResponseMapper)
            .onErrorReturn(EmptyStoriesOnError)


    /**
     * Errors become an empty list. That leaves hasDefaultSections true, so the next
     * loadServicesByState refetches.
     */
    private fun fetchSections(): Single<List<StoriesSection>> = api
            .getStoriesThemes()
            .map(SectionsResponseMapper)
            .onErrorReturn(EmptySectionsOnError)


    /**
     * Проверяет, состоит ли закэшированный список разделов только из локальных разделов
     * */
    private fun hasDefaultSections(): Boolean {
        // Null before the first publish, which gives false. The comparison relies on
        // StoriesSection equality, because defaultSections holds new objects.
        val sections = sectionsSubject.value
        var existDefaultSections = false
        if (sections != null) {
            existDefaultSections = sections.size == defaultSections.size && sections.containsAll(defaultSections)
        }
        return existDefaultSections
    }


    /**
     * Takes the subject's value at call time and runs it through processSections, which publishes
     * the re-sorted list back to the subject.
     */
    private fun cachedSections(): Single<List<StoriesSection>> = SingleJust<List<StoriesSection>>(sectionsSubject.value)
            .flattenAsObservable(SectionsPassThrough)
            .processSections()


    /**
     * Boolean keys sort false before true. Example: local -2 (sort -2), local -1 (sort -1) and
     * unread remote A (sort 1) give -2, -1, A on first launch. Later, with -2 read, the order is
     * -1, A, -2.
     */
    private fun sortSections(notes: List<StoriesSection>, isFirstLaunch: Boolean): List<StoriesSection> {

        return if (isFirstLaunch) {
            notes.sortedWith(compareBy(RemoteSectionFilter::isRemote, SectionOrderMapper::getOrder))
        } else {
            notes.sortedWith(compareBy(VisibleSectionFilter::isVisible, RemoteSectionPredicate::isRemote, SectionOrderSelector::getOrder))
        }
    }


    /**
     * Copies each section with isRead from storage, sorts the sections, and publishes them to
     * sectionsSubject.
     */
    private fun Observable<StoriesSection>.processSections(): Single<List<StoriesSection>> {
        // Builds new section objects rather than mutating the incoming ones, taking isRead from
        // storage.
        return this.map { section ->
            StoriesSection(section.id, section.title, section.name, section.picture, section.sort,
                    section.count, section.imageResId, isServiceEnabled(section.id))
        }.toList().map { notes ->
            val isFirstLaunch = storiesPreferences.getBoolean(KEY_IS_FIRST_APP_LAUNCH, true)
            // The flag is cleared on the first processing, so only that run uses the first-launch
            // order; every later run puts unread sections first.
            if (isFirstLaunch) {
                storiesPreferences.putBoolean(KEY_IS_FIRST_APP_LAUNCH, false).save()
            }
            sortSections(notes, isFirstLaunch)
        }.doOnSuccess { notes -> sectionsSubject.onNext(notes) }
    }

    /**
     * Storage keys for the read section ids, the per-section story info set and the first-launch
     * flag.
     */
    companion object {
        private const val KEY_READ_STORIES_PREFERENCE = "stories_sections_read_ids.v2"
        private const val KEY_LOCAL_STORIES_COUNT_PREFERENCE = "current_story_ids.v2"
        private const val KEY_IS_FIRST_APP_LAUNCH = "is_first_app_launch.v2"
    }
}
