/*
 * A RecyclerView adapter lists bank services, one row each with a logo, bank name, title, up to
 * three conditions and an action area chosen by the registration status. setItems swaps the whole
 * list and redraws every row. onBindViewHolder passes the item, the current registrationStatus and
 * the click callback to the view holder, which fills the row. onViewAttachedToWindow reports each
 * row that comes on screen through onDisplayItem. registrationStatus is a public var that is read
 * only at bind time, so changing it alone does not redraw rows already bound.
 */
package ru.obretec.mobile.ebs.ui.bank_service.adapter

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.registration.model.RegistrationStatus
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_bank_service.*
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.app.model.services.BankService
import ru.obretec.mobile.ebs.extensions.loadImage
import ru.obretec.mobile.ebs.extensions.toBioProfileUrl
import ru.obretec.mobile.ebs.extensions.toGone
import ru.obretec.mobile.ebs.extensions.toVisible
import ru.obretec.mobile.ebs.extensions.toVisibleOrGone
import timber.log.Timber

/**
 * onButtonClickListener is shared by the action button and the clickable hint. onDisplayItem gets
 * an item each time its row is attached.
 */
class BankServiceAdapter(
    private var items: List<BankService> = emptyList(),
    var registrationStatus: RegistrationStatus = RegistrationStatus(),
    private val onButtonClickListener: (item: BankService) -> Unit,
    private val onDisplayItem: (item: BankService) -> Unit
) : RecyclerView.Adapter<BankServiceAdapter.BankServiceViewHolder>() {
    /**
     * The status is read here on every bind, so a rebind is what picks up a new
     * registrationStatus.
     */
    override fun onBindViewHolder(holder: BankServiceViewHolder, position: Int) =
        holder.bindItem(items[position], registrationStatus, onButtonClickListener)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        BankServiceViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_bank_service, parent, false)
        )

    override fun onViewAttachedToWindow(holder: BankServiceViewHolder) {
        super.onViewAttachedToWindow(holder)

        try {
            // Runs each time a row is attached to the window, not on every bind. adapterPosition
            // can be -1, or past the end after setItems swaps in a shorter list. The lookup then
            // throws IndexOutOfBoundsException, which is caught and passed to Timber.e instead of
            // crashing.
            onDisplayItem.invoke(items[holder.adapterPosition])
        } catch (error: Exception) {
            Timber.e(error)
        }
    }

    /**
     * notifyDataSetChanged rebinds every visible row without diffing, so per-row animations are
     * lost. Previous rows may still report a stale adapterPosition until the next layout pass.
     */
    fun setItems(items: List<BankService>) {
        this.items = items

        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * As a LayoutContainer, the holder lets the synthetic item_bank_service_* properties resolve
     * against containerView and cache those lookups.
     */
    class BankServiceViewHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {
        /**
         * Holders are recycled, so every branch below sets the visibility, and where used the text
         * and click listener, of each view it touches. Otherwise a row would keep state left over
         * from an earlier item.
         */
        fun bindItem(
            item: BankService,
            registrationStatus: RegistrationStatus,
            onButtonClickListener: (item: BankService) -> Unit
        ) {
            // The gray placeholder shows while the image loads, and the "empty" variant replaces
            // it if loading fails.
            item_bank_service_iv.loadImage(
                item.logo.toBioProfileUrl(),
                R.drawable.v2_vd_pic_service_placeholder_gray,
                errorResId = R.drawable.v2_vd_pic_service_placeholder_gray_empty
            )

            item_bank_service_bank.text = item.bankName
            item_bank_service_title.text = item.title

            // Shows at most the first three conditions and ignores any beyond that. For example,
            // with two conditions the first and second pairs are visible and the third is gone.
            // With an empty list all three pairs are hidden. A null list also hides all six views,
            // through the run block.
            item.conditions?.let { conditions ->
                conditions.isNotEmpty().let { isNotEmpty ->
                    if (isNotEmpty) {
                        item_bank_service_first_condition_title.text = conditions[0].title
                        item_bank_service_first_condition_message.text = conditions[0].message
                    }

                    item_bank_service_first_condition_title.toVisibleOrGone(isNotEmpty)
                    item_bank_service_first_condition_message.toVisibleOrGone(isNotEmpty)
                }

                (conditions.size > 1).let { isNotEmpty ->
                    if (isNotEmpty) {
                        item_bank_service_second_condition_title.text = conditions[1].title
                        item_bank_service_second_condition_message.text = conditions[1].message
                    }

                    item_bank_service_second_condition_title.toVisibleOrGone(isNotEmpty)
                    item_bank_service_second_condition_message.toVisibleOrGone(isNotEmpty)
                }

                (conditions.size > 2).let { isNotEmpty ->
                    if (isNotEmpty) {
                        item_bank_service_third_condition_title.text = conditions[2].title
                        item_bank_service_third_condition_message.text = conditions[2].message
                    }

                    item_bank_service_third_condition_title.toVisibleOrGone(isNotEmpty)
                    item_bank_service_third_condition_message.toVisibleOrGone(isNotEmpty)
                }
            } ?: run {
                item_bank_service_first_condition_title.toGone()
                item_bank_service_first_condition_message.toGone()
                item_bank_service_second_condition_title.toGone()
                item_bank_service_second_condition_message.toGone()
                item_bank_service_third_condition_title.toGone()
                item_bank_service_third_condition_message.toGone()
            }

            // There are three cases. If both ebs and esia are set, the action button shows. If
            // only ebs is set, a plain waiting hint shows. In any other case, including esia
            // alone, a clickable registration hint shows instead.
            if (registrationStatus.ebs && registrationStatus.esia) {
                item_bank_service_button.toVisible()
                item_bank_service_button.setOnClickListener { onButtonClickListener.invoke(item) }

                item_bank_service_button_hint.toGone()
                // This clears a listener that a recycled holder may still carry from the third
                // branch.
                item_bank_service_button_hint.setOnClickListener(null)
            } else if (registrationStatus.ebs && !registrationStatus.esia) {
                item_bank_service_button.toGone()
                item_bank_service_button.setOnClickListener(null)

                item_bank_service_button_hint.text =
                    containerView.context.getString(R.string.bank_service_screen_button_hint_wait_bio_activation)
                item_bank_service_button_hint.setOnClickListener(null)

                item_bank_service_button_hint.toVisible()
            } else {
                item_bank_service_button.toGone()
                item_bank_service_button.setOnClickListener(null)

                // Builds a two-line hint. Only the second string gets the col_violet_1 foreground
                // color, so that line looks like a link.
                val linkSpan = SpannableStringBuilder()
                val linkText =
                    linkSpan.append(containerView.context.getString(R.string.bank_service_screen_button_hint_register_bio_1))
                        .append("\n")
                        .append(
                            containerView.context.getString(R.string.bank_service_screen_button_hint_register_bio_2),
                            ForegroundColorSpan(
                                ContextCompat.getColor(
                                    containerView.context,
                                    R.color.col_violet_1
                                )
                            ),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                item_bank_service_button_hint.text = linkText

                // In this case the hint acts as the button and triggers the same callback with
                // this item.
                item_bank_service_button_hint.setOnClickListener { onButtonClickListener.invoke(item) }

                item_bank_service_button_hint.toVisible()
            }
        }
    }
}
