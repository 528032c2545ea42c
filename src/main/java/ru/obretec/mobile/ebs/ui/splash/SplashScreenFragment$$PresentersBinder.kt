/*
 * Lets Moxy fill SplashScreenFragment's presenter field. It lists a single field binding for
 * SplashScreenPresenter. Moxy obtains the instance through providePresenter, which calls the
 * fragment's createPresenter. It then assigns the instance to the fragment's lateinit field
 * through bind.
 */
package ru.obretec.mobile.ebs.ui.splash

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.obretec.mobile.ebs.presentation.splash.SplashScreenPresenter

class `SplashScreenFragment$$PresentersBinder` : PresenterBinder<SplashScreenFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<in SplashScreenFragment>> {
        val list: MutableList<PresenterField<in SplashScreenFragment>> = mutableListOf()
        list.add(PresenterFieldBinding())
        return list
    }

    inner class PresenterFieldBinding : PresenterField<SplashScreenFragment>(
        "presenter", null, SplashScreenPresenter::class.java
    ) {
        override fun bind(target: SplashScreenFragment, presenter: MvpPresenter<*>?) {
            // The cast throws if Moxy passes null or any other presenter type.
            target.presenter = presenter as SplashScreenPresenter
        }

        override fun providePresenter(delegateTarget: SplashScreenFragment): MvpPresenter<*> {
            return delegateTarget.createPresenter()
        }
    }
}
