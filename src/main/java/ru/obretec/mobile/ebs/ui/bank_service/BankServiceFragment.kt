/*
 * Shows the services of one bank category in a horizontal list. The arguments carry a
 * BankServiceDto whose category and service ids go to BankServicePresenter.loadCategory. The
 * presenter then drives the view through clearServices, showProgress, showServices and
 * hideLoading, and each of these does nothing unless isViewAvailable. Adapter clicks open a
 * service, and displayed items are reported to the presenter for tracking.
 */
package ru.obretec.mobile.ebs.ui.bank_service

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.fragment_bank_services.*
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.base.BaseFragment
import ru.obretec.mobile.ebs.dto.BankServiceDto
import ru.obretec.mobile.ebs.extensions.fragmentToBaseApp
import ru.obretec.mobile.ebs.extensions.toGone
import ru.obretec.mobile.ebs.extensions.toVisible
import ru.obretec.mobile.ebs.extensions.toVisibleOrGone
import ru.obretec.mobile.ebs.presentation.base.getScreenData
import ru.obretec.mobile.ebs.presentation.bank_service.BankServicePresenter
import ru.obretec.mobile.ebs.presentation.bank_service.BankServiceView
import ru.obretec.mobile.ebs.app.model.services.BankService
import ru.obretec.mobile.ebs.ui.bank_service.adapter.BankServiceAdapter
import ru.obretec.mobile.ebs.utils.OffsetLinearLayoutManager
import ru.obretec.mobile.ebs.utils.SpacingItemDecoration
import app.registration.model.RegistrationStatus

class BankServiceFragment : BaseFragment(), BankServiceView {

    /**
     * Kept as a field so that showServices can give it the item count each time the list changes.
     */
    private lateinit var itemMarginDecorator: SpacingItemDecoration

    /**
     * Built together with the fragment, before the presenter is injected; the lambdas read
     * presenter only when they run, so they use the injected instance.
     */
    private val adapter = BankServiceAdapter(
        onButtonClickListener = { bankServiceDto ->
            presenter.openService(bankServiceDto)
        },
        onDisplayItem = { bankServiceDto ->
            presenter.trackServiceOpen(bankServiceDto)
        }
    )

    @InjectPresenter
    lateinit var presenter: BankServicePresenter

    override val layoutId: Int = R.layout.fragment_bank_services

    override val screenName: String =
        "categoryServices"

    override val trackingEnabled = true

    override fun onContentReady(savedInstanceState: Bundle?) {
        super.onContentReady(savedInstanceState)

        // The last argument is twice the side-margin dimension; for example, a 16px margin passes
        // 32px.
        val layoutManager = OffsetLinearLayoutManager(
            requireContext(),
            RecyclerView.HORIZONTAL,
            false,
            (fragment_bank_services_rv.resources.getDimensionPixelOffset(R.dimen.v2_bank_services_screen_side_margin) * 2)
        )

        fragment_bank_services_rv.layoutManager = layoutManager
        fragment_bank_services_rv.adapter = adapter
        itemMarginDecorator = SpacingItemDecoration(
            spaceRight = fragment_bank_services_rv.resources.getDimensionPixelOffset(R.dimen.v2_bank_services_screen_item_right_margin),
            spaceLastRight = fragment_bank_services_rv.resources.getDimensionPixelOffset(R.dimen.v2_bank_services_screen_side_margin)
        )
        fragment_bank_services_rv.addItemDecoration(itemMarginDecorator)

        // If the arguments are missing, a default BankServiceDto is used, so the toolbar and
        // loadCategory still get its default name and ids.
        val serviceDto = arguments.getScreenData<BankServiceDto>() ?: BankServiceDto()
        initToolbar(vToolbar, serviceDto.categoryName)
        // The toolbar's navigation button calls retry() and does not go back.
        vToolbar.setNavigationOnClickListener { retry() }
        presenter.loadCategory(serviceDto.categoryId, serviceDto.serviceId)
    }

    override fun onErrorShown() {
        fragment_bank_services_rv.toGone()
    }

    /**
     * Only shows the progress bar; the adapter keeps its old items until showServices replaces
     * them.
     */
    override fun clearServices() {
        if (isViewAvailable()) {
            fragment_bank_services_pb.toVisible()
        }
    }

    override fun showServices(
        registrationStatus: RegistrationStatus,
        items: List<BankService>,
        position: Int
    ) {
        if (isViewAvailable()) {
            adapter.registrationStatus = registrationStatus
            // The count is updated before setItems, so the decoration already has the new size
            // when the adapter refreshes.
            itemMarginDecorator.setItemCount(items.size)
            adapter.setItems(items)

            // Position 0 is already the start of the list, so only positive positions scroll;
            // negative values are ignored.
            if (position > 0) {
                fragment_bank_services_rv.scrollToPosition(position)
            }
        }
    }

    override fun showProgress(inProgress: Boolean) {
        if (isViewAvailable()) {
            // Hides the list while loading and shows it afterwards; the progress bar is toggled
            // separately by clearServices and hideLoading.
            fragment_bank_services_rv.toVisibleOrGone(!inProgress)
        }
    }

    override fun hideLoading() {
        if (isViewAvailable()) {
            fragment_bank_services_pb.toGone()
        }
    }

    /**
     * Nothing is restored here; after onErrorShown, the list becomes visible again only through
     * showProgress(false).
     */
    override fun onErrorHidden() {
    }

    @ProvidePresenter
    fun createPresenter(): BankServicePresenter = fragmentToBaseApp.appComponent().servicesComponent().bankServicePresenter()

    override fun onStart() {
        super.onStart()
        showMainMenu()
        applyScreenStyle(R.color.colorBackgroundWindow, withLogo = true,
            animated = true)
    }
}
