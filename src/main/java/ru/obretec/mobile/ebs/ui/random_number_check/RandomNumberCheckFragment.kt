/*
 * Shows a screen whose single button asks the presenter to check a random number, and implements
 * the view callbacks that swap the screen between its content and a progress bar. Moxy obtains the
 * presenter through providePresenter, which takes it from the app's presenter component. The click
 * listener is attached in onContentReady, so it relies on the view already being inflated.
 */
package ru.obretec.mobile.ebs.ui.random_number_check

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.obretec.mobile.ebs.Id
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.extensions.fragmentToBaseApp
import ru.obretec.mobile.ebs.extensions.toGone
import ru.obretec.mobile.ebs.extensions.toVisible
import ru.obretec.mobile.ebs.presentation.random_number_check.RandomNumberCheckPresenter
import ru.obretec.mobile.ebs.presentation.random_number_check.RandomNumberCheckView
import ru.obretec.mobile.ebs.base.BaseFragment

class RandomNumberCheckFragment : BaseFragment(), RandomNumberCheckView {

    @InjectPresenter
    lateinit var presenter: RandomNumberCheckPresenter

    @LayoutRes
    override val layoutId = R.layout.fragment_random_number_check

    /**
     * Called from onContentReady once the view exists; requireView throws IllegalStateException if
     * the view has not been created yet or has already been destroyed.
     */
    private fun setupClickListener() {
        requireView().findViewById<AppCompatTextView>(Id.fragment_random_number_button).setOnClickListener {
            presenter.checkRandomNumber()
        }
    }

    override fun onContentReady(savedInstanceState: Bundle?) {
        setupToolbar(requireView().findViewById<Toolbar>(Id.vToolbar), getString(R.string.random_number_check_toolbar_text))

        setupClickListener()
    }

    /**
     * Switches the screen to its loading state by hiding the toolbar, divider, content and bottom
     * blocks and showing only the progress bar. hideLoading undoes exactly these five visibility
     * changes, so the two methods must be changed together.
     */
    override fun showNumberAccepted() {
        requireView().findViewById<View>(Id.fragment_random_number_check_toolbar).toGone()
        requireView().findViewById<View>(Id.fragment_random_number_check_divider).toGone()
        requireView().findViewById<LinearLayout>(Id.fragment_random_number_ll).toGone()
        requireView().findViewById<View>(Id.fragment_random_number_check_bottom).toGone()

        requireView().findViewById<View>(Id.fragment_random_number_check_progress_bar).toVisible()
    }

    override fun hideLoading() {
        requireView().findViewById<View>(Id.fragment_random_number_check_toolbar).toVisible()
        requireView().findViewById<View>(Id.fragment_random_number_check_divider).toVisible()
        requireView().findViewById<LinearLayout>(Id.fragment_random_number_ll).toVisible()
        requireView().findViewById<View>(Id.fragment_random_number_check_bottom).toVisible()

        requireView().findViewById<View>(Id.fragment_random_number_check_progress_bar).toGone()
    }

    /**
     * Moxy calls this instead of constructing the presenter itself, so the instance comes from the
     * app-level dependency graph.
     */
    @ProvidePresenter
    fun providePresenter(): RandomNumberCheckPresenter {
        return fragmentToBaseApp(this).appComponent().presenterComponent().randomNumberCheckPresenter()
    }

    /**
     * Runs on every start, so the main menu and the status bar colour are reapplied whenever the
     * user returns to this screen.
     */
    override fun onStart() {
        super.onStart()
        showMainMenu()

        setupStatusBar(R.color.colorBackgroundWindow)
    }

    companion object {
        fun newInstance(): RandomNumberCheckFragment {
            return RandomNumberCheckFragment()
        }
    }

}
