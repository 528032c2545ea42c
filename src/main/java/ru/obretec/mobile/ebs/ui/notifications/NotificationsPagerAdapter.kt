/*
 * Builds a two-page notifications pager: page 0 is the history list and page 1 is the messages
 * list, each with a tab title from string resources. getPageTitle and getItem must keep the same
 * position order so each tab title sits above the right page.
 */
package ru.obretec.mobile.ebs.ui.notifications

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import ru.obretec.mobile.ebs.android.R

class NotificationsPagerAdapter(
    fm: FragmentManager, private val context: Context
) : FragmentPagerAdapter(fm) {

    override fun getCount(): Int = 2

    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            0 -> context.resources.getString(
                R.string.notifications_history_tab_item_title
            )
            1 -> context.resources.getString(
                R.string.notifications_messages_tab_item_title
            )
            else -> null
        }
    }

    /**
     * Each call makes a new fragment through that class's FACTORY. Since getCount returns 2, the
     * pager asks only for positions 0 and 1, so the plain Fragment branch is not reached.
     */
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> NotificationHistoryFragment.FACTORY.newInstance()
            1 -> NotificationMessagesFragment.FACTORY.newInstance()
            else -> Fragment()
        }
    }
}
