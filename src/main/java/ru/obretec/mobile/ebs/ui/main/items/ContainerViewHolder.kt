/*
 * Sealed base for the offer list's row holders, exposing the inflated root view as containerView.
 */
package ru.obretec.mobile.ebs.ui.main.items

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer

sealed class ContainerViewHolder(
    override val containerView: View
) : RecyclerView.ViewHolder(containerView), LayoutContainer
