/*
 * Fragment that shows a partner address header above a list of that partner's places; it closes on
 * the close button or a downward swipe. Create it with newInstance so the address arrives in its
 * arguments. The host sets the item-click and close callbacks and calls showItems once the view
 * exists. onDestroyView resets both callbacks to no-ops, so the host must set them again if the
 * view is created anew.
 */
package ru.obretec.mobile.ebs.ui.partners.registrationmap.pointinfo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ru.obretec.mobile.ebs.Id
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.partner.PartnerPlace
import ru.obretec.mobile.ebs.utils.SwipeTouchListener

class PointInfoListFragment : Fragment() {

    companion object {
        private const val ADDRESS_KEY = "ADDRESS_KEY"

        fun newInstance(address: String): PointInfoListFragment {
            val pointInfoListFragment = PointInfoListFragment()

            pointInfoListFragment.arguments = Bundle().apply {
                putString(ADDRESS_KEY, address)
            }

            return pointInfoListFragment
        }
    }

    /**
     * Until the host sets a callback, these no-op defaults make taps and swipes do nothing.
     */
    private var itemClickAction: (point: PartnerPlace) -> Unit = {}
    private var closeAction: () -> Unit = {}

    fun setOnItemClickAction(onItemClickAction: (point: PartnerPlace) -> Unit) {
        itemClickAction = onItemClickAction
    }

    fun setOnCloseAction(onCloseAction: () -> Unit) {
        closeAction = onCloseAction
    }

    /**
     * The adapter captures itemClickAction when this runs, so setOnItemClickAction must be called
     * first to take effect. requireView throws if this is called before onCreateView or after
     * onDestroyView.
     */
    fun showItems(items: List<PartnerPlace>) {
        val pointAdapter = PointInfoAdapter(items, itemClickAction)

        requireView()
            .findViewById<RecyclerView>(Id.vMapPointInfoListRecycler)!!
            .apply {
                layoutManager = LinearLayoutManager(this@PointInfoListFragment.context)
                adapter = pointAdapter
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val fragmentView = inflater.inflate(R.layout.fragment_map_point_info_list, container, false)

        // If the fragment was not built by newInstance and has no arguments, the address text
        // keeps its layout default.
        arguments?.let {
            val address = it.getString(ADDRESS_KEY)
            fragmentView.findViewById<AppCompatTextView>(Id.vMapPointInfoListPartnerAddress)!!.text = address
        }

        fragmentView
            .findViewById<AppCompatImageView>(Id.vMapPointInfoListCloseImage)!!
            .setOnClickListener {
                closeAction()
            }

        // The swipe-to-close listener is attached only when a context is available.
        context?.also { context ->
            fragmentView.setOnTouchListener(object : SwipeTouchListener(context) {
                override fun onSwipeDown() {
                    closeAction()
                }
            })
        }

        return fragmentView
    }

    override fun onDestroyView() {
        // The host's lambdas are replaced with no-ops, so once the view is gone the fragment no
        // longer references them.
        itemClickAction = {}
        closeAction = {}

        super.onDestroyView()
    }

}
