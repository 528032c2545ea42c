/*
 * Holder for the row shown for OfferItem.EmptyOffer; it inflates its layout without attaching it
 * to the parent and binds nothing.
 */
package ru.obretec.mobile.ebs.ui.main.items

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import ru.obretec.mobile.ebs.android.R

class OfferErrorViewHolder(containerView: View) : ContainerViewHolder(containerView) {

    companion object {
        fun create(parent: ViewGroup): OfferErrorViewHolder {
            return OfferErrorViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_offer_error_placeholder, parent, false))
        }
    }
}
