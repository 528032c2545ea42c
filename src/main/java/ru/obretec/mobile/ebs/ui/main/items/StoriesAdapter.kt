/*
 * Shows story sections in a RecyclerView and picks each row's layout from the item's type.
 * getItemViewType returns the ordinal of the item's StoriesSectionType, and onCreateViewHolder
 * turns the LOCAL and REMOTE ordinals into their holders and every other ordinal into a
 * placeholder. onBindViewHolder binds only items that are StoriesSection. Local holders show a
 * bundled image resource and remote ones load a picture with Glide; both use a bordered background
 * for an unread section and a borderless one once it is read. Lists arrive through submitItems and
 * are diffed by id, then by equality.
 */
package ru.obretec.mobile.ebs.ui.main.items

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.google.android.material.card.MaterialCardView
import kotlinx.android.extensions.LayoutContainer
import com.bumptech.glide.Glide
import ru.obretec.mobile.ebs.Id
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.extensions.toBioProfileUrl
import ru.obretec.mobile.ebs.stories.dto.StoriesItem
import ru.obretec.mobile.ebs.stories.dto.StoriesSection
import ru.obretec.mobile.ebs.stories.dto.StoriesSectionType

class StoriesAdapter(
    private val onItemClickListener: (StoriesSection) -> Unit
) : ListAdapter<StoriesItem, StoriesAdapter.StoriesViewHolder>(getDiffCallback()) {

    override fun onBindViewHolder(holder: StoriesViewHolder, position: Int) {
        val item = getItem(position)
        // Items that are not StoriesSection are left unbound and keep whatever their holder's
        // layout already shows.
        if (item is StoriesSection) {
            holder.bind(item, onItemClickListener)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoriesViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            // View types are enum ordinals, and getItemViewType and this method both read ordinal
            // at runtime, so the two sides stay in step even if the enum is reordered.
            StoriesSectionType.LOCAL.ordinal -> {
                LocalStoriesViewHolder(inflater.inflate(R.layout.item_stories_section_local, parent, false))
            }
            StoriesSectionType.REMOTE.ordinal -> {
                RemoteStoriesViewHolder(inflater.inflate(R.layout.item_stories_section_remote, parent, false))
            }
            else -> {
                // Any other ordinal gets the placeholder layout, whose bind does nothing.
                PlaceholderStoriesViewHolder(inflater.inflate(R.layout.item_stories_section_placeholder, parent, false))
            }
        }
    }

    fun submitItems(items: List<StoriesItem>) {
        submitList(items)
    }

    override fun getItemViewType(position: Int): Int = getItem(position).type.ordinal

    companion object {
        private fun getDiffCallback(): DiffUtil.ItemCallback<StoriesItem> {
            return object : DiffUtil.ItemCallback<StoriesItem>() {

                override fun areContentsTheSame(oldItem: StoriesItem, newItem: StoriesItem): Boolean {
                    return oldItem == newItem
                }

                override fun areItemsTheSame(oldItem: StoriesItem, newItem: StoriesItem): Boolean {
                    // Matching ids let DiffUtil keep a section's row in place and rebind it only
                    // when areContentsTheSame finds a change, for example when isRead flips.
                    return oldItem.id == newItem.id
                }
            }
        }
    }

    /**
     * Common base that lets onBindViewHolder bind any holder through one bind call; containerView
     * is the inflated row root.
     */
    abstract class StoriesViewHolder(
        override val containerView: View
    ) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        abstract fun bind(item: StoriesSection, onItemClickListener: (StoriesSection) -> Unit)
    }

    class LocalStoriesViewHolder(containerView: View) : StoriesViewHolder(containerView) {

        override fun bind(item: StoriesSection, onItemClickListener: (StoriesSection) -> Unit) {
            // The background is set on every bind, not only for unread sections, because a
            // recycled holder may still carry the border from an unread section it showed before.
            containerView.findViewById<ConstraintLayout>(Id.item_stories_root)!!
                .setBackgroundResource(
                    if (item.isRead) {
                        R.drawable.v2_bg_item_stories_without_border
                    } else {
                        R.drawable.v2_bg_item_stories_with_border
                    }
                )
            containerView.findViewById<AppCompatTextView>(Id.item_stories_tv)!!.text = item.title
            containerView.findViewById<AppCompatImageView>(Id.item_stories_iv)!!.apply {
                // Local sections must have a non-null imageResId, or this throws.
                setImageResource(item.imageResId!!)
            }

            // The click listener is set again on each bind, so it always reports the section
            // currently shown.
            containerView.findViewById<ConstraintLayout>(Id.item_stories_root)!!.setOnClickListener(LocalStoriesClickListener(onItemClickListener, item))
        }

        private class LocalStoriesClickListener(
            private val onItemClickListener: (StoriesSection) -> Unit,
            private val item: StoriesSection
        ) : View.OnClickListener {
            override fun onClick(view: View) {
                onItemClickListener(item)
            }
        }
    }

    class RemoteStoriesViewHolder(containerView: View) : StoriesViewHolder(containerView) {

        override fun bind(item: StoriesSection, onItemClickListener: (StoriesSection) -> Unit) {
            // The root card gets the same read or unread background as local rows, and it also
            // takes the click.
            containerView.findViewById<MaterialCardView>(Id.item_stories_remote_root)!!.apply {
                setBackgroundResource(if (item.isRead) {
                    R.drawable.v2_bg_item_stories_without_border
                } else {
                    R.drawable.v2_bg_item_stories_with_border
                })
                setOnClickListener(RemoteStoriesClickListener(item, onItemClickListener))
            }
            containerView.findViewById<AppCompatTextView>(Id.item_stories_remote_tv)!!.text = item.title
            // An unread section insets the image by the border margin so the border stays visible
            // around it; a read section uses 0, which also clears a margin left over from
            // recycling.
            val margin = if (item.isRead) {
                0
            } else {
                containerView.resources.getDimensionPixelOffset(R.dimen.v2_main_screen_side_stories_item_border_margin)
            }
            containerView.findViewById<AppCompatImageView>(Id.item_stories_remote_iv)!!.apply {
                // The cast requires the image's parent to be a ConstraintLayout; setLayoutParams
                // applies the changed margins and requests a new layout.
                val layoutParams: ConstraintLayout.LayoutParams = layoutParams as ConstraintLayout.LayoutParams
                layoutParams.topMargin = margin
                layoutParams.bottomMargin = margin
                layoutParams.leftMargin = margin
                layoutParams.rightMargin = margin
                setLayoutParams(layoutParams)
            }

            // Glide crops the picture to fill the view and then rounds it by the inner corner
            // radius; a failed load shows the borderless error drawable. Loading into the same
            // view replaces any earlier request on it, so a recycled row does not end up showing
            // an older picture.
            Glide.with(containerView.context)
                .load(item.picture.toBioProfileUrl())
                .error(R.drawable.v2_bg_item_stories_without_border_error)
                .transform(
                    CenterCrop(),
                    RoundedCorners(containerView.resources.getDimensionPixelOffset(R.dimen.v2_main_screen_side_stories_item_inner_corner_radius))
                )
                .into(containerView.findViewById<AppCompatImageView>(Id.item_stories_remote_iv)!!)
        }

        private class RemoteStoriesClickListener(
            private val item: StoriesSection,
            private val onItemClickListener: (StoriesSection) -> Unit
        ) : View.OnClickListener {
            override fun onClick(view: View) {
                onItemClickListener(item)
            }
        }
    }

    class PlaceholderStoriesViewHolder(containerView: View) : StoriesViewHolder(containerView) {

        /**
         * The placeholder layout is fixed, so there is nothing to set here.
         */
        override fun bind(item: StoriesSection, onItemClickListener: (StoriesSection) -> Unit) {

        }
    }
}
