/*
 * Fills an offer row from an OfferItem.Offer: four text fields, an image loaded from a built
 * address, and a click handler that passes the bound offer to the adapter's callback.
 */
package ru.obretec.mobile.ebs.ui.main.items

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import ru.obretec.mobile.ebs.Id
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.extensions.loadImage
import ru.obretec.mobile.ebs.extensions.nullToEmpty
import ru.obretec.mobile.ebs.extensions.toBioProfileUrl
import ru.obretec.mobile.ebs.stories.dto.OfferItem

class OfferViewHolder(containerView: View) : ContainerViewHolder(containerView) {

    /**
     * Every lookup uses !!, so the item_offer layout must contain all five ids or binding throws.
     */
    fun bind(item: OfferItem.Offer, onItemClickListener: (OfferItem.Offer) -> Unit) {
        containerView.findViewById<AppCompatTextView>(Id.item_offer_tv_bank)!!.text = item.organization
        containerView.findViewById<AppCompatTextView>(Id.item_offer_tv_name)!!.text = item.name
        containerView.findViewById<AppCompatTextView>(Id.item_offer_tv_title)!!.text = item.title
        containerView.findViewById<AppCompatTextView>(Id.item_offer_tv_message)!!.text = item.message

        // A null image path becomes an empty string before toBioProfileUrl builds the address, and
        // the placeholder drawable is passed to loadImage along with it.
        containerView.findViewById<AppCompatImageView>(Id.item_offer_iv)!!.apply {
            loadImage(
                item.imageUrlWithoutHost.nullToEmpty().toBioProfileUrl(),
                R.drawable.v2_vd_ic_service_placeholder_white
            )
        }

        // The listener is replaced on every bind, so a recycled row reports the offer it is bound
        // to now and not an earlier one.
        itemView.setOnClickListener(OfferClickListener(onItemClickListener, item))
    }

    private class OfferClickListener(
        private val onItemClickListener: (OfferItem.Offer) -> Unit,
        private val item: OfferItem.Offer
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            onItemClickListener(item)
        }
    }

    companion object {
        fun create(parent: ViewGroup): OfferViewHolder {
            return OfferViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_offer, parent, false))
        }
    }
}
