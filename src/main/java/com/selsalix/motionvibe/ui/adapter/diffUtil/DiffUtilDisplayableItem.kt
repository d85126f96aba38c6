package com.selsalix.motionvibe.ui.adapter.diffUtil

import android.view.View
import com.selsalix.motionvibe.ui.adapter.ViewType

/**
 * A row of a [DiffUtilAdapter]: the adapter diffs rows with [isSameItem] and [isSameContent],
 * inflates the layout of [getViewType] and hands the row's view to [bind].
 */
interface DiffUtilDisplayableItem {
    fun isSameItem(other: DiffUtilDisplayableItem): Boolean
    fun isSameContent(other: DiffUtilDisplayableItem): Boolean
    fun getViewType(): ViewType
    fun bind(view: View)
}
