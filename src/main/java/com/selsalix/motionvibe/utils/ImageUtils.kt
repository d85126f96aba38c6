package com.selsalix.motionvibe.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import androidx.annotation.DrawableRes
import java.io.IOException
import java.net.URL
import java.util.concurrent.Executors
import kotlin.math.min

private val loader = Executors.newCachedThreadPool()
private val mainThread = Handler(Looper.getMainLooper())

/** Shows the picture at [url], darkened when [hasOverlay]. */
fun ImageView.loadUrl(url: String, hasOverlay: Boolean = false) {
    if (hasOverlay) setColorFilter(Color.argb(0x66, 0, 0, 0), PorterDuff.Mode.SRC_ATOP) else clearColorFilter()
    load(url) { it }
}

/** Shows the picture at [url] cut, from its top, to a height of its width times [imageHeightRatio]. */
fun loadUrlCrop(imageView: ImageView, url: String?, imageHeightRatio: Float) {
    imageView.clearColorFilter()
    imageView.load(url) { Bitmap.createBitmap(it, 0, 0, it.width, min(it.height, (it.width * imageHeightRatio).toInt())) }
}

/**
 * Shows a bundled drawable. One that [hasBanner] carries its own banner, so the picture is raised
 * above the row's cover and title instead of being dimmed by them.
 */
fun ImageView.loadDrawable(@DrawableRes drawable: Int, hasBanner: Boolean = false) {
    tag = null
    clearColorFilter()
    translationZ = if (hasBanner) 1f else 0f
    setImageResource(drawable)
}

/**
 * Reads and decodes the picture off the main thread and shows it on the main thread, unless the
 * view was given another picture meanwhile (rows are recycled). One that can't be read leaves the
 * view empty.
 */
private fun ImageView.load(url: String?, transform: (Bitmap) -> Bitmap) {
    tag = url
    translationZ = 0f
    setImageDrawable(null)
    if (url == null) return
    loader.execute {
        val bitmap = try {
            URL(url).openStream().use { BitmapFactory.decodeStream(it) }?.let(transform)
        } catch (e: IOException) {
            null
        }
        mainThread.post { if (bitmap != null && tag == url) setImageBitmap(bitmap) }
    }
}
