/*
 * Displays DiffUtilDisplayableItem rows. The item's ViewType ordinal is the view type,
 * onCreateViewHolder maps it back through values() to a layout, and onBindViewHolder lets the item
 * fill its view. ItemCallback passes diffing to the items, so ListAdapter rebinds only the rows
 * they report as changed.
 */
package com.selsalix.motionvibe.ui.adapter.diffUtil

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.selsalix.motionvibe.ui.adapter.ViewType

class DiffUtilAdapter : ListAdapter<DiffUtilDisplayableItem, DiffUtilAdapter.ViewHolder>(ItemCallback) {

    /**
     * A plain holder; every view lookup happens in the item's bind.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * The ordinal is mapped back by values()[viewType] in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int = getItem(position).getViewType().ordinal

    // Inflated into the RecyclerView without attaching, so each row gets RecyclerView.LayoutParams.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(ViewType.values()[viewType].layout, parent, false))

    /**
     * A recycled row is bound by whichever item now sits at its position.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        getItem(position).bind(holder.itemView)
    }

    private object ItemCallback : DiffUtil.ItemCallback<DiffUtilDisplayableItem>() {
        override fun areItemsTheSame(oldItem: DiffUtilDisplayableItem, newItem: DiffUtilDisplayableItem) =
            oldItem.isSameItem(newItem)

        override fun areContentsTheSame(oldItem: DiffUtilDisplayableItem, newItem: DiffUtilDisplayableItem) =
            oldItem.isSameContent(newItem)
    }
}
