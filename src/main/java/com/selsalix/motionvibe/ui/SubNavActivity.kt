/*
 * Shows a list of department tiles. onCreate reads the departments, organisation, user and expand
 * flag from the Intent, wraps each department in a SubNavItemDisplayableItem, and submits the list
 * to a DiffUtilAdapter. Each item is handed openLink as its callback, which starts a VIEW intent
 * for a URL.
 */
package com.selsalix.motionvibe.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selsalix.motionvibe.api.model.DepartmentImage
import com.selsalix.motionvibe.ui.adapter.SubNavItemDisplayableItem
import com.selsalix.motionvibe.ui.adapter.diffUtil.DiffUtilAdapter

/**
 * The sub-navigation screen: one tile per department of [EXTRA_DEPARTMENTS], each opening its
 * link in the browser.
 */
class SubNavActivity : Activity() {

    val adapter = DiffUtilAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The RecyclerView is built in code and is the whole content view, laid out by a vertical
        // LinearLayoutManager.
        setContentView(RecyclerView(this).also {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        })

        // A missing extra, or one of another type, gives an empty list and no rows; the elements
        // themselves are not checked.
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val departments = intent.getSerializableExtra(EXTRA_DEPARTMENTS) as? List<DepartmentImage> ?: emptyList()
        // Missing ids default to 0.
        val favoriteOrganizationID = intent.getIntExtra(EXTRA_FAVORITE_ORGANIZATION_ID, 0)
        val appUserId = intent.getIntExtra(EXTRA_APP_USER_ID, 0)
        val expandItem = intent.getBooleanExtra(EXTRA_EXPAND_ITEM, false)
        // Each item gets its position and a last-row flag; for three departments only index 2 is
        // marked last.
        adapter.submitList(departments.mapIndexed { index, department ->
            SubNavItemDisplayableItem(department, favoriteOrganizationID, index, expandItem, appUserId,
                ::openLink, index == departments.lastIndex)
        })
    }

    /**
     * The department name goes along as EXTRA_TITLE.
     */
    private fun openLink(name: String, url: String, departmentId: Int?) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).putExtra(Intent.EXTRA_TITLE, name))
    }

    companion object {
        /** A java.util.ArrayList of DepartmentImage. */
        const val EXTRA_DEPARTMENTS = "departments"
        const val EXTRA_FAVORITE_ORGANIZATION_ID = "favoriteOrganizationID"
        const val EXTRA_APP_USER_ID = "appUserId"
        const val EXTRA_EXPAND_ITEM = "expandItem"
    }
}
