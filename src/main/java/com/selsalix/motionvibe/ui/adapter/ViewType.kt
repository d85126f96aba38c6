/*
 * Ties each row kind to its layout; the adapter uses ordinals.
 */
package com.selsalix.motionvibe.ui.adapter

import androidx.annotation.LayoutRes
import com.selsalix.motionvibe.R

enum class ViewType(@LayoutRes val layout: Int) {
    SUB_NAV_ITEM(R.layout.item_sub_nav)
}
