package ru.obretec.mobile.ebs.ui.about.faq

import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import kotlinx.android.synthetic.main.fragment_faq.*

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

import ru.rt.omni_ui.receivers.NetworkChangeReceiver
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.base.BaseFragment
import ru.obretec.mobile.ebs.common.faq.FaqItem
import ru.obretec.mobile.ebs.common.faq.FaqItemType
import ru.obretec.mobile.ebs.support.model.about.FaqCategories
import ru.obretec.mobile.ebs.support.model.about.FaqContent
import ru.obretec.mobile.ebs.extensions.fragmentToBaseApp
import ru.obretec.mobile.ebs.extensions.nullToEmpty
import ru.obretec.mobile.ebs.extensions.toGone
import ru.obretec.mobile.ebs.extensions.toVisible
import ru.obretec.mobile.ebs.presentation.about.faq.FaqPresenter
import ru.obretec.mobile.ebs.presentation.about.faq.FaqView
import ru.obretec.mobile.ebs.ui.about.faq.adapter.FaqAdapter

class FaqFragment : BaseFragment(), FaqView, NetworkChangeReceiver.OnNetworkChange {

    private val networkReceiver = NetworkChangeReceiver(this)
    private var reloadPending = false

    @InjectPresenter
    lateinit var presenter: FaqPresenter

    override val layoutId: Int = R.layout.fragment_faq

    override val screenName: String = "faq"

    override val trackingEnabled: Boolean = true

    private var adapter: FaqAdapter? = null

    override fun onContentReady(screenStateRestored: Bundle?) {
        /**
         * Toolbar
         * */
        val title = getString(R.string.faq_toolbar_title_text)
        setupToolbar(vToolbar, title)
        vToolbar.setNavigationOnClickListener { retry() }

        /**
         * RecyclerView
         * */
        vFragFaqRecyclerView.layoutManager = LinearLayoutManager(context)
        adapter = FaqAdapter(arrayListOf())
        vFragFaqRecyclerView.adapter = adapter

        /**
         * FAB
         * */
        vFragFaqOmniChatButton.setOnClickListener { presenter.onOpenChatClicked() }

        presenter.refresh()
    }

    @ProvidePresenter
    fun createPresenter(): FaqPresenter =
        fragmentToBaseApp().injector.getUserPresentComponent().faqPresenter()

    companion object Factory {

        fun create() = FaqFragment()
    }

    /**
     * FaqView
     */
    override fun setRefreshing(isRefreshing: Boolean) {
        vFragFaqRecyclerView.visibility = if (isRefreshing) View.VISIBLE else View.GONE
        vFragFaqOmniChatButton.visibility = if (isRefreshing) View.VISIBLE else View.GONE
    }

    override fun showUnreadBadge() {
        vFragFaqOmniChatButton.setImageResource(R.drawable.v2_vd_ic_chat_unread_message)
    }

    override fun showEmpty() {
        vFragFaqOmniChatButton.setImageResource(R.drawable.v2_vd_ic_chat)
    }

    override fun showFaq(faqCategories: FaqCategories) {

        // The last item of a category gets position -1, the others their index
        fun addFaqItems(adapterItems: ArrayList<FaqItem>, contents: List<FaqContent>) {
            contents.forEachIndexed { index, item ->
                if (index == contents.lastIndex) {
                    adapterItems.add(
                        FaqItem(
                            type = FaqItemType.ITEM,
                            content = item,
                            position = -1
                        )
                    )
                } else {
                    adapterItems.add(
                        FaqItem(
                            type = FaqItemType.ITEM,
                            content = item,
                            position = index
                        )
                    )
                }
            }
        }

        val adapterItems = ArrayList<FaqItem>()

        faqCategories.categories
            ?.filter { !it.contents.isNullOrEmpty() }
            ?.forEach {
                adapterItems.add(
                    FaqItem(
                        type = FaqItemType.TITLE,
                        title = it.title.nullToEmpty()
                    )
                )
                addFaqItems(adapterItems, it.contents ?: listOf())
            }
        adapter?.setItems(adapterItems)
    }

    override fun showLoading() {
        if (isViewCreated()) {
            vLoading.toVisible()
        }
    }

    override fun hideLoading() {
        if (isViewCreated()) {
            vLoading.toGone()
        }
    }

    override fun onErrorShown() {
        if (isViewCreated()) {
            vFragFaqRecyclerView.toGone()
            vFragFaqOmniChatButton.toGone()
        }
    }

    override fun onErrorHidden() {
        if (isViewCreated()) {
            vFragFaqRecyclerView.toVisible()
            vFragFaqOmniChatButton.toVisible()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.stopChatService()
    }

    override fun onNetworkConnected() {
        if (reloadPending) {
            presenter.startUnreadTracking()
            reloadPending = false
        }
    }

    override fun onNetworkDisconnected() {
        presenter.disposeUnreadMessages()
        reloadPending = true
    }

    override fun onPause() {
        super.onPause()
        context?.unregisterReceiver(networkReceiver)
        presenter.disposeUnreadMessages()
    }

    override fun onResume() {
        super.onResume()
        presenter.startUnreadTracking()
        val filter = IntentFilter()
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        context?.registerReceiver(networkReceiver, filter)
    }

    override fun onStart() {
        super.onStart()
        showMainMenu()
        setupStatusBar(R.color.white, true, true)
    }
}
