/*
 * Connects RemoteStoriesFragment to Moxy through one presenter field named "presenter" with a null
 * tag and type StoriesPresenter. Moxy gets the instance from the fragment's providePresenter() and
 * writes it back into the fragment's presenter property.
 */
package ru.obretec.mobile.ebs.ui.stories

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

import ru.obretec.mobile.ebs.presentation.stories.StoriesPresenter

class `RemoteStoriesFragment$$PresentersBinder` : PresenterBinder<RemoteStoriesFragment>() {
    class PresenterFieldBinding : PresenterField<RemoteStoriesFragment>(
            "presenter",
            null,
            StoriesPresenter::class.java
    ) {
        override fun bind(target: RemoteStoriesFragment, presenter: MvpPresenter<*>) {
            // The cast throws ClassCastException if Moxy passes anything other than a
            // StoriesPresenter.
            target.presenter = presenter as StoriesPresenter
        }

        override fun providePresenter(target: RemoteStoriesFragment): MvpPresenter<*> = target.providePresenter()
    }

    override fun getPresenterFields(): List<PresenterField<in RemoteStoriesFragment>> = arrayListOf(
            PresenterFieldBinding()
    )
}
