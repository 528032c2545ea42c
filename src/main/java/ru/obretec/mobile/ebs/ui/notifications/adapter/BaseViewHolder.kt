/*
 * Common holder type for every notifications row, so one adapter can hold all three row kinds.
 */
package ru.obretec.mobile.ebs.ui.notifications.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.extensions.LayoutContainer

abstract class BaseViewHolder(
    override val containerView: View
) : RecyclerView.ViewHolder(containerView), LayoutContainer
