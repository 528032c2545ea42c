/*
 * Tells Moxy how to supply the fragment's presenter and attach it: a single field entry has the
 * fragment build a StoriesPresenter through createPresenter and then writes the instance into its
 * presenter property.
 */
package ru.obretec.mobile.ebs.ui.stories

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.obretec.mobile.ebs.presentation.stories.StoriesPresenter

class `LocalStoriesFragment$$PresentersBinder` : PresenterBinder<LocalStoriesFragment>() {

    /**  Presenters block  */

    inner class StoriesPresenterField :
        PresenterField<LocalStoriesFragment>(
            "presenter",
            null,
            StoriesPresenter::class.java
        ) {

        override fun bind(target: LocalStoriesFragment, presenter: MvpPresenter<*>) {
            // The cast throws ClassCastException if any other presenter type is passed in.
            target.presenter = presenter as StoriesPresenter
        }

        override fun providePresenter(delegateTarget: LocalStoriesFragment): MvpPresenter<*> {
            return delegateTarget.createPresenter()
        }
    }

    /**  Binder block  */

    override fun getPresenterFields(): MutableList<PresenterField<in LocalStoriesFragment>> {
        return mutableListOf<PresenterField<in LocalStoriesFragment>>(
            StoriesPresenterField()
        )
    }
}
