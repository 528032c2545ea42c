/*
 * Binds one Account into a menu row. It sets the title on the row's ImageTextImageView and makes
 * the left image visible. It loads the image from the URL built by toBioProfileUrl, with a violet
 * placeholder. Row clicks go back to the adapter's callback.
 */
package ru.obretec.mobile.ebs.ui.services.menu

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer
import ru.obretec.mobile.ebs.Id
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.extensions.loadImage
import ru.obretec.mobile.ebs.extensions.toBioProfileUrl
import ru.obretec.mobile.ebs.app.model.accounts.Account
import ru.obretec.mobile.ebs.ui.widget.ImageTextImageView

class MenuViewHolder(override val containerView: View) :
    RecyclerView.ViewHolder(containerView), LayoutContainer {

    fun bind(item: Account, onItemClickListener: (Account) -> Unit) {
        containerView.findViewById<ImageTextImageView>(Id.vMenuImageTextImageView)!!.run {
            text = item.title
            leftImageVisibility = View.VISIBLE
            // The lambda captures this item, so a recycled row reports the account it was last
            // bound to.
            setOnClickListener { onItemClickListener(item) }
        }
        containerView.findViewById<ImageTextImageView>(Id.vMenuImageTextImageView)!!
            .leftImageView.loadImage(
                item.imageUrl.toBioProfileUrl(),
                R.drawable.v2_vd_ic_service_placeholder_violet
            )
    }
}
