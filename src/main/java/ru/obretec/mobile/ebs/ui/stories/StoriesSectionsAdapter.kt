/*
 * Pager adapter that makes one page fragment per stories section and records which fragment
 * instance lives at each position, so the container can call the page on screen. setSections
 * resets that record and the pager contents together. instantiateItem and destroyItem then fill
 * and clear slots as the pager creates and drops pages. Only the current page is resumed, per
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT.
 */
package ru.obretec.mobile.ebs.ui.stories

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import ru.obretec.mobile.ebs.stories.dto.StoriesSection
import ru.obretec.mobile.ebs.stories.dto.StoriesSectionType

class StoriesSectionsAdapter(manager: FragmentManager) : FragmentStatePagerAdapter(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private var sections: List<StoriesSection> = emptyList()

    private var singleSection = false

    private var fragments: MutableList<BaseStoriesFragment<*>?> = mutableListOf()

    fun setSections(sections: List<StoriesSection>, singleSection: Boolean) {
        this.sections = sections
        this.singleSection = singleSection
        // One null slot per section, so the list size matches getCount and instances from an older
        // list are dropped.
        fragments = MutableList(sections.size) { null }
        notifyDataSetChanged()
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        val fragment = super.instantiateItem(container, position) as BaseStoriesFragment<*>

        fragments[position] = fragment

        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        fragments[position] = null
        super.destroyItem(container, position, obj)
    }

    /**
     * Returns null for an out-of-range position, such as position - 1 at page 0 or position + 1 at
     * the last page, and for a slot not yet created or already destroyed.
     */
    fun getFragmentAt(position: Int): BaseStoriesFragment<*>? {
        return if (fragments.isEmpty() ||
            position < 0 || fragments.size <= position) null
        else fragments[position]
    }

    override fun getCount(): Int = sections.size

    override fun getItem(position: Int): Fragment {

        val section = sections[position]
        return when (section.type) {
            StoriesSectionType.LOCAL ->
                LocalStoriesFragment.newInstance(section.id, singleSection)
            else ->
                RemoteStoriesFragment.Factory.newInstance(section.id, singleSection)
        }
    }
}
