/*
 * Lets Moxy create and attach StoriesSectionsFragment's presenter. It lists one presenter field,
 * builds the presenter through the fragment's providePresenter and assigns the result to the
 * fragment's presenter property.
 */
package ru.obretec.mobile.ebs.ui.stories

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.obretec.mobile.ebs.presentation.stories.StoriesSectionsPresenter

class `StoriesSectionsFragment$$PresentersBinder` :
    PresenterBinder<StoriesSectionsFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<in StoriesSectionsFragment>> =
        arrayListOf(StoriesPresenterField())

    /**
     * Describes the presenter property by its name and presenter class, with a null tag.
     */
    inner class StoriesPresenterField : PresenterField<StoriesSectionsFragment>(
        "presenter",
        null,
        StoriesSectionsPresenter::class.java
    ) {

        override fun bind(target: StoriesSectionsFragment, presenter: MvpPresenter<*>) {
            // The cast throws if a presenter of another type is passed.
            target.presenter = presenter as StoriesSectionsPresenter
        }

        override fun providePresenter(target: StoriesSectionsFragment): MvpPresenter<*> =
            target.providePresenter()
    }
}
