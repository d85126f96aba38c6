package com.selsalix.motionvibe.utils

import android.content.res.Resources
import android.view.View
import android.view.ViewGroup

/** This many dp in pixels, at the display's density. */
val Int.px: Float
    get() = this * Resources.getSystem().displayMetrics.density

fun setupMargin(view: View, left: Int, top: Int, right: Int, bottom: Int) {
    val params = view.layoutParams as ViewGroup.MarginLayoutParams
    params.setMargins(left, top, right, bottom)
    view.layoutParams = params
}
