/*
 * Holds one department tile's data, with every field optional; it is Serializable so a list of
 * them can travel as an Intent extra.
 */
package com.selsalix.motionvibe.api.model

import androidx.annotation.DrawableRes
import java.io.Serializable

data class DepartmentImage(
    val departmentName: String? = null,
    val departmentID: Int? = null,
    val networkScheduleID: Int? = null,
    val networkCategoryID: Int? = null,
    val imageURL: String? = null,
    @get:DrawableRes val imageDrawable: Int? = null,
    val departmentLink: String? = null
) : Serializable
