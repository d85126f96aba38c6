/*
 * Binds one department tile of a sub-navigation RecyclerView row. It styles the row for the build
 * flavor, sets the title, loads the tile image, and sets a click that reports the department's
 * name, a resolved URL and its ID. The item holds a DepartmentImage plus the favorite organization
 * ID and user ID, which feed every URL builder, along with the row's index and flags for
 * full-width and last-row layout. bind works in a fixed order: flavor layout, optional widening,
 * title text, image, then link resolution. The link depends on BuildConfig.NETWORK_ID, not on the
 * flavor, and getDepartmentLink is the fallback resolver.
 */
package com.selsalix.motionvibe.ui.adapter

import android.app.Activity
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView
import com.selsalix.motionvibe.BuildConfig
import com.selsalix.motionvibe.Flavor
import com.selsalix.motionvibe.Links
import com.selsalix.motionvibe.R
import com.selsalix.motionvibe.api.model.DepartmentImage
import com.selsalix.motionvibe.ui.adapter.diffUtil.DiffUtilDisplayableItem
import com.selsalix.motionvibe.utils.px
import com.selsalix.motionvibe.utils.loadDrawable
import com.selsalix.motionvibe.utils.loadUrl
import com.selsalix.motionvibe.utils.loadUrlCrop
import com.selsalix.motionvibe.utils.setupMargin

/**
 * index and isLast only change the copperunion margins, and expandItem only controls the
 * full-screen-width step in bind.
 */
class SubNavItemDisplayableItem(
    private val departmentImage: DepartmentImage,
    private val favoriteOrganizationID: Int,
    private val index: Int,
    private val expandItem: Boolean,
    private val appUserId: Int,
    private val onLinkClicked: (name: String, url: String, departmentId: Int?) -> Unit,
    private val isLast: Boolean
) : DiffUtilDisplayableItem {
    /**
     * Returns false for every comparison, so no two tiles ever count as having the same content,
     * even if they wrap equal data.
     */
    override fun isSameContent(other: DiffUtilDisplayableItem): Boolean {
        return false
    }

    /**
     * Also returns false for every comparison, so a tile is never treated as the same item as any
     * other instance.
     */
    override fun isSameItem(other: DiffUtilDisplayableItem): Boolean {
        return false
    }

    override fun getViewType(): ViewType {
        return ViewType.SUB_NAV_ITEM
    }

    /**
     * Expects a view inflated for ViewType.SUB_NAV_ITEM that contains subNavItemTitle,
     * subNavItemTitleOneLife, subNavItemSubtitle, subNavItemImage and subNavItemOverlay. The
     * parent must give it RecyclerView.LayoutParams. The title views also need
     * RelativeLayout.LayoutParams wherever a branch casts them.
     */
    override fun bind(view: View) {
        // First pass is flavor-specific layout only. Any title text set here is overwritten
        // further down, except for the OneLife title view.
        when (Flavor.flavor) {
            // These flavors hide the regular title and use the alternate title view instead. If
            // departmentName is null, the alternate title and subtitle keep whatever they showed
            // before.
            Flavor.shgoogle, Flavor.johnreed -> {
                view.findViewById<TextView>(R.id.subNavItemTitle).visibility = View.GONE
                view.findViewById<TextView>(R.id.subNavItemTitleOneLife).visibility = View.VISIBLE
                departmentImage.departmentName?.let { deptName ->

                    view.findViewById<TextView>(R.id.subNavItemTitleOneLife).text = deptName

                    // The subtitle appears only when the name contains the subNavItem_title
                    // string. Otherwise it is hidden again, which matters because a recycled view
                    // may still show it from an earlier bind.
                    if (deptName.contains(view.context.getString(R.string.subNavItem_title))) {
                        view.findViewById<TextView>(R.id.subNavItemSubtitle).visibility = View.VISIBLE
                        view.findViewById<TextView>(R.id.subNavItemSubtitle).text = view.context.getString(R.string.subNavItem_onDemandTile_subtitle)
                    } else
                        view.findViewById<TextView>(R.id.subNavItemSubtitle).visibility = View.GONE
                }
            }
            // Same title handling as the branch above. In addition, the row gets 1-unit vertical
            // margins and a fixed height of 140 in px units.
            Flavor.onelifegoogle -> {
                view.findViewById<TextView>(R.id.subNavItemTitle).visibility = View.GONE
                view.findViewById<TextView>(R.id.subNavItemTitleOneLife).visibility = View.VISIBLE
                departmentImage.departmentName?.let { deptName ->
                    view.findViewById<TextView>(R.id.subNavItemTitleOneLife).text = deptName
                    if (deptName.contains(view.context.getString(R.string.subNavItem_title))) {
                        view.findViewById<TextView>(R.id.subNavItemSubtitle).visibility = View.VISIBLE
                        view.findViewById<TextView>(R.id.subNavItemSubtitle).text = view.context.getString(R.string.subNavItem_onDemandTile_subtitle)
                    } else
                        view.findViewById<TextView>(R.id.subNavItemSubtitle).visibility = View.GONE
                }
                setupMargin(view, 0, 1.px.toInt(), 0, 1.px.toInt())
                // Reads the current params, changes the height, then assigns them back so that the
                // new height takes effect.
                val layoutParams = view.layoutParams
                layoutParams.height = 140.px.toInt()
                view.layoutParams = layoutParams
            }
            // Moves the title from bottom-aligned to vertically centered and indents it on the
            // left. The rule must be removed as well as added, or the two alignments conflict.
            Flavor.p2pfitness, Flavor.merritgoogle -> {
                val params = view.findViewById<TextView>(R.id.subNavItemTitle).layoutParams as RelativeLayout.LayoutParams
                params.addRule(RelativeLayout.CENTER_VERTICAL)
                params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                view.findViewById<TextView>(R.id.subNavItemTitle).layoutParams = params
                view.findViewById<TextView>(R.id.subNavItemTitle).setPadding(16.px.toInt(), 0, 0, 0)
            }
            // Fits the whole image inside the tile instead of cropping it. For ymcaoldcolony, the
            // image step further down switches this back to CENTER_CROP.
            Flavor.ymcaoldcolony, Flavor.dynamicdimensions -> {
                view.findViewById<ImageView>(R.id.subNavItemImage).scaleType = ImageView.ScaleType.FIT_CENTER
            }
            // Hides the darkening overlay view for this flavor, so any overlay comes only from
            // loadUrl's hasOverlay flag.
            Flavor.cambridgegroup -> {
                view.findViewById<View>(R.id.subNavItemOverlay).visibility = View.GONE
            }
            // Caps the title width at 200 px units and centers it vertically, with left and bottom
            // padding.
            Flavor.newmexicosportswellness -> {
                val params = view.findViewById<TextView>(R.id.subNavItemTitle).layoutParams as RelativeLayout.LayoutParams
                params.width = 200.px.toInt()
                params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                params.addRule(RelativeLayout.CENTER_VERTICAL)
                view.findViewById<TextView>(R.id.subNavItemTitle).layoutParams = params
                view.findViewById<TextView>(R.id.subNavItemTitle).setPadding(16.px.toInt(), 0, 0, 16.px.toInt())
                setupMargin(view, 0, 1.px.toInt(), 0, 1.px.toInt())
            }
            // The same 140-unit height and margins as onelifegoogle, plus a larger bottom title
            // padding of 32. For crossroadfitness, the title is also split onto two lines further
            // down.
            Flavor.crossroadfitness, Flavor.fitnessformula -> {
                setupMargin(view, 0, 1.px.toInt(), 0, 1.px.toInt())
                val layoutParams = view.layoutParams
                layoutParams.height = 140.px.toInt()
                view.layoutParams = layoutParams
                view.findViewById<TextView>(R.id.subNavItemTitle).setPadding(16.px.toInt(), 0, 0, 32.px.toInt())
            }
            // Sets the height directly on the existing params object without reassigning it. The
            // margin call that follows applies the change.
            Flavor.ymcaaustin, Flavor.ymcaboston, Flavor.ymcafoothills -> {
                view.layoutParams.height = 120.px.toInt()
                setupMargin(view, 0, 1.px.toInt(), 0, 1.px.toInt())
                view.findViewById<TextView>(R.id.subNavItemTitle).setPadding(16.px.toInt(), 0, 0, 16.px.toInt())
            }
            // Positions the title only when a name exists. After that, the index and isLast values
            // choose margins so that the first and last rows lose their outer gap.
            Flavor.copperunion -> {
                departmentImage.departmentName?.let {
                    view.findViewById<TextView>(R.id.subNavItemTitle).setPadding(16.px.toInt(), 0, 0, 0)
                    val params = view.findViewById<TextView>(R.id.subNavItemTitle).layoutParams as RelativeLayout.LayoutParams
                    params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                    params.addRule(RelativeLayout.CENTER_VERTICAL)
                    view.findViewById<TextView>(R.id.subNavItemTitle).layoutParams = params
                }
                // Index 0 gets a zero second margin value and a 1-unit fourth value. The last row
                // gets the reverse. Middle rows get 1 on both, so neighbouring rows sit 2 units
                // apart.
                when (index) {
                    0 -> {
                        setupMargin(view, 0, 0.px.toInt(), 0, 1.px.toInt())
                    }
                    else -> {
                        if (isLast)
                            setupMargin(view, 0, 1.px.toInt(), 0, 0)
                        else
                            setupMargin(view, 0, 1.px.toInt(), 0, 1.px.toInt())
                    }
                }
            }
            else -> {
                // Default layout: left-padded, vertically centered title. The text set here is
                // replaced by the common title step below.
                view.findViewById<TextView>(R.id.subNavItemTitle).text = departmentImage.departmentName
                view.findViewById<TextView>(R.id.subNavItemTitle).setPadding(16.px.toInt(), 0, 0, 0)
                val params = view.findViewById<TextView>(R.id.subNavItemTitle).layoutParams as RelativeLayout.LayoutParams
                params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                params.addRule(RelativeLayout.CENTER_VERTICAL)
                view.findViewById<TextView>(R.id.subNavItemTitle).layoutParams = params
            }
        }

        // Stretches the row to nearly the full screen width. This requires view.context to be an
        // Activity, because the cast does not check. For example, on a 1080-pixel screen the width
        // becomes 1080 minus the px value of 2.
        if (expandItem) {
            val metrics: DisplayMetrics = DisplayMetrics()
            (view.context as Activity).windowManager
                .defaultDisplay
                .getMetrics(metrics)
            val width = metrics.widthPixels

            val params: RecyclerView.LayoutParams =
                (view.layoutParams as RecyclerView.LayoutParams)
            params.width = width - 2.px.toInt()
            // Editing the params in place does not trigger a layout pass by itself, so
            // requestLayout makes the new width apply.
            view.requestLayout()
        }


        // For crossroadfitness, only the first space becomes a line break. For example, "Group
        // Fitness" becomes "Group\nFitness", and "A B C" becomes "A\nB C". A null name clears the
        // title.
        if (Flavor.flavor == Flavor.crossroadfitness) {
            view.findViewById<TextView>(R.id.subNavItemTitle).text =
                departmentImage.departmentName?.replaceFirst(" ", "\n")
        } else {
            view.findViewById<TextView>(R.id.subNavItemTitle).text =
                departmentImage.departmentName
        }

        // Second flavor switch, used only for the image. Every path ends in loadImage or
        // loadUrlCrop, so the image is always reloaded on rebind.
        when (Flavor.flavor) {
            Flavor.mayfair -> {
                // Department 100 shows a bundled drawable with a banner and cropped scaling. Every
                // other department uses FIT_CENTER. Both branches set the scale type, so a
                // recycled ImageView never keeps the other branch's setting.
                if (departmentImage.departmentID == 100) {
                    view.findViewById<ImageView>(R.id.subNavItemImage).scaleType = ImageView.ScaleType.CENTER_CROP
                    view.loadImage(drawable = R.drawable.mayfair_virtual, hasBanner = true)
                } else {
                    view.findViewById<ImageView>(R.id.subNavItemImage).scaleType = ImageView.ScaleType.FIT_CENTER
                    view.loadImage(departmentImage.imageURL)
                }
            }
            // Tiles that have a departmentID are cropped through loadUrlCrop with a height ratio
            // of 1. Tiles without one fall back to loadImage, which can use the bundled drawable
            // when the URL is missing.
            Flavor.fitnessformula -> {
                if (departmentImage.departmentID != null) {
                    val imageView: ImageView = view.findViewById(R.id.subNavItemImage)
                    loadUrlCrop(imageView, departmentImage.imageURL, imageHeightRatio = 1f)
                } else {
                    view.loadImage(departmentImage.imageURL)
                }
            }
            // Reapplies the centered, left-padded title that the flavor switch above does not set
            // for this flavor.
            Flavor.ymcaoldcolony -> {
                view.findViewById<ImageView>(R.id.subNavItemImage).scaleType = ImageView.ScaleType.CENTER_CROP
                view.loadImage(departmentImage.imageURL)
                view.findViewById<TextView>(R.id.subNavItemTitle).setPadding(16.px.toInt(), 0, 0, 0)
                val params = view.findViewById<TextView>(R.id.subNavItemTitle).layoutParams as RelativeLayout.LayoutParams
                params.addRule(RelativeLayout.CENTER_VERTICAL)
                params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                view.findViewById<TextView>(R.id.subNavItemTitle).layoutParams = params
            }
            else -> {
                view.loadImage(departmentImage.imageURL)
            }
        }

        // Resolves the click URL from the network ID. A null result leaves the tile unclickable.
        // An empty string still sets a click listener, which passes the empty URL to
        // onLinkClicked.
        val navItemLink: String? = when (BuildConfig.NETWORK_ID) {
            // Matches exact names, including the embedded newlines. For example, "Cycle" becomes
            // departmentOneLife(3, ...). Unknown names and a null name both give "".
            159 -> {
                departmentImage.departmentName?.let { deptName ->
                    when (deptName) {
                        "All Classes" -> Links.departmentOneLife(0, favoriteOrganizationID, appUserId)
                        "Group Studio" -> Links.departmentOneLife(1, favoriteOrganizationID, appUserId)
                        "Mind + Body" -> Links.departmentOneLife(2, favoriteOrganizationID, appUserId)
                        "Cycle" -> Links.departmentOneLife(3, favoriteOrganizationID, appUserId)
                        "Boxing" -> Links.departmentOneLife(4, favoriteOrganizationID, appUserId)
                        "Zone 4" -> Links.departmentOneLife(5, favoriteOrganizationID, appUserId)
                        "Aquatics" -> Links.departmentOneLife(6, favoriteOrganizationID, appUserId)
                        "Personal\nTraining" -> Links.departmentOneLife(7, favoriteOrganizationID, appUserId)
                        "Tennis &\nRacquet" -> Links.departmentOneLife(8, favoriteOrganizationID, appUserId)
                        "Onelife\nAnywhere" -> departmentImage.departmentLink
                        else -> ""
                    }
                } ?: ""
            }
            // Same name table as the branch above, but "Boxing" has no entry here, so a tile with
            // that name gets "".
            89 -> {
                departmentImage.departmentName?.let { deptName ->
                    when (deptName) {
                        "All Classes" -> Links.departmentOneLife(0, favoriteOrganizationID, appUserId)
                        "Group Studio" -> Links.departmentOneLife(1, favoriteOrganizationID, appUserId)
                        "Mind + Body" -> Links.departmentOneLife(2, favoriteOrganizationID, appUserId)
                        "Cycle" -> Links.departmentOneLife(3, favoriteOrganizationID, appUserId)
                        "Zone 4" -> Links.departmentOneLife(5, favoriteOrganizationID, appUserId)
                        "Aquatics" -> Links.departmentOneLife(6, favoriteOrganizationID, appUserId)
                        "Personal\nTraining" -> Links.departmentOneLife(7, favoriteOrganizationID, appUserId)
                        "Tennis &\nRacquet" -> Links.departmentOneLife(8, favoriteOrganizationID, appUserId)
                        "Onelife\nAnywhere" -> departmentImage.departmentLink
                        else -> ""
                    }
                } ?: ""
            }

            // The pros tile uses its own link builder. Any other tile takes its ID from
            // departmentID, then networkScheduleID, then networkCategoryID. If all three are null,
            // the link is null and the tile cannot be clicked.
            1160 ->  {
                if (departmentImage.departmentName == "Our Fitness Pros") {
                    Links.vibeWithPros(appUserId, favoriteOrganizationID)
                } else {
                    var deptId: Int? = departmentImage.departmentID
                    if (deptId == null) {
                        deptId = departmentImage.networkScheduleID
                    }
                    if (deptId == null) {
                        deptId = departmentImage.networkCategoryID
                    }
                    deptId?.let { Links.department(it, favoriteOrganizationID, appUserId) }
                }
            }
            // Department 99 goes to the program link. Every other tile goes through the shared
            // resolver.
            879 -> {
                if (departmentImage.departmentID == 99)
                    Links.programSsh(appUserId)
                else
                    getDepartmentLink()
            }
            // Departments 95 and 96 open fixed app-store URLs. All other IDs use the shared
            // resolver.
            2311 -> {
                when (departmentImage.departmentID) {
                    95 -> "https://play.google.com/store/search?q=my%20zone&c=apps"
                    96 -> "https://play.google.com/store/apps/details?id=com.trainerize.pushups2pinups"
                    else -> getDepartmentLink()
                }
            }
            // Maps tile names to department codes 1 to 5. For example, "Gymnasium" becomes code 2.
            // Any other name, or a null name, gives "".
            999 -> {
                departmentImage.departmentName?.let { deptName ->
                    when (deptName) {
                        "YMCA360: Virtual Fitness" -> Links.departmentYMCAAustin(4, favoriteOrganizationID, appUserId)
                        "Group Fitness" -> Links.departmentYMCAAustin(1, favoriteOrganizationID, appUserId)
                        "Gymnasium" -> Links.departmentYMCAAustin(2, favoriteOrganizationID, appUserId)
                        "Hot tub/Sauna" -> Links.departmentYMCAAustin(3, favoriteOrganizationID, appUserId)
                        "Recreational Swim" -> Links.departmentYMCAAustin(5, favoriteOrganizationID, appUserId)
                        else -> ""
                    }
                } ?: ""
            }
            // Uses the same names and codes as the branch above, except that code 4 is keyed by
            // "YMCA live".
            2317 -> {
                departmentImage.departmentName?.let { deptName ->
                    when (deptName) {
                        "YMCA live" -> Links.departmentYMCALosAlamos(4, favoriteOrganizationID, appUserId)
                        "Group Fitness" -> Links.departmentYMCALosAlamos(1, favoriteOrganizationID, appUserId)
                        "Gymnasium" -> Links.departmentYMCALosAlamos(2, favoriteOrganizationID, appUserId)
                        "Hot tub/Sauna" -> Links.departmentYMCALosAlamos(3, favoriteOrganizationID, appUserId)
                        "Recreational Swim" -> Links.departmentYMCALosAlamos(5, favoriteOrganizationID, appUserId)
                        else -> ""
                    }
                } ?: ""
            }
            // Matches on the name directly, so a null name also falls through to "". The name "SGT
            // / PILATES REFORMER\n(FEE BASED)" must contain the line break to match.
            1078 -> {
                when (departmentImage.departmentName) {
                    "VIRTUAL STREAMING" -> Links.departmentYMCAFoothills(0, favoriteOrganizationID, appUserId)
                    "GROUP FITNESS" -> Links.departmentYMCAFoothills(2, favoriteOrganizationID, appUserId)
                    "SGT / PILATES REFORMER\n(FEE BASED)" -> Links.departmentYMCAFoothills(5, favoriteOrganizationID, appUserId)
                    "AQUATICS" -> Links.departmentYMCAFoothills(4, favoriteOrganizationID, appUserId)

                    else -> ""
                }
            }

            else -> getDepartmentLink()
        }

        // Clears any listener left on a recycled view when there is no link, so an old tile's
        // click does not carry over.
        if (navItemLink == null)
            view.setOnClickListener(null)
        else {
            view.setOnClickListener {
                // Newlines in the name are turned into spaces for the callback; a missing name is
                // passed as empty.
                onLinkClicked(departmentImage.departmentName.orEmpty().replace("\n", " "), navItemLink, departmentImage.departmentID)
            }
        }
    }

    /**
     * Source priority: an explicit drawable first, then the item's imageDrawable when no URL is
     * given, then the URL. The imageDrawable path requires imageDrawable to be non-null, because
     * !! throws otherwise.
     */
    private fun View.loadImage(imageUrl: String? = null,
                               @DrawableRes drawable: Int? = null,
                               hasBanner: Boolean = false) {

        if (drawable != null)
            findViewById<ImageView>(R.id.subNavItemImage)
                .loadDrawable(drawable, hasBanner)
        else if (imageUrl == null)
            findViewById<ImageView>(R.id.subNavItemImage)
                .loadDrawable(departmentImage.imageDrawable!!)
        else {
            // The overlay is added only for cambridgegroup, and never on the "Our Fitness Pros"
            // tile.
            val isCambridgeWellness = Flavor.flavor == Flavor.cambridgegroup && departmentImage.departmentName != "Our Fitness Pros"
            findViewById<ImageView>(R.id.subNavItemImage)
                .loadUrl(imageUrl, hasOverlay = isCambridgeWellness)
        }
    }

    /**
     * Builds the default department link, or returns null when departmentID, networkScheduleID and
     * networkCategoryID are all null.
     */
    private fun getDepartmentLink() : String? {
        var deptId: Int? = departmentImage.departmentID
        if (deptId == null) {
            deptId = departmentImage.networkScheduleID
        }
        if (deptId == null) {
            deptId = departmentImage.networkCategoryID
        }

        // isFeeBased depends only on departmentID being present. It is false when deptId came from
        // a fallback field. For example, with departmentID null and networkScheduleID 4, network
        // 116 gets the plain link, not the tennis one.
        var isFeeBased = false
        if (departmentImage.departmentID != null)
            isFeeBased = true

        // The checks run in order, so the network-specific cases win over the generic ones.
        // Network 116 with a null deptId falls through to the null case below.
        return when {
            // On network 116, fee-based departments 4 and 5 pass an extra link type. Every other
            // ID gets the standard department link.
            BuildConfig.NETWORK_ID == 116 && deptId != null -> {
                when {
                    deptId == 4 && isFeeBased -> Links.department(deptId, favoriteOrganizationID, appUserId, "mobiletennis")
                    deptId == 5 && isFeeBased -> Links.department(deptId, favoriteOrganizationID, appUserId, "MobileSquash")
                    else -> Links.department(deptId, favoriteOrganizationID, appUserId)
                }
            }
            (BuildConfig.NETWORK_ID == 655 && deptId != null && isFeeBased) ->
                Links.departmentOntario(deptId, appUserId, favoriteOrganizationID)
            (BuildConfig.NETWORK_ID == 78 && deptId != null && deptId == 23 && isFeeBased) ->
                Links.contactMemberService()
            deptId == null -> null
            else -> {

                // Reached only when deptId is non-null and no network rule matched. This includes
                // network 655 or 78 tiles that are not fee-based.
                Links.department(deptId, favoriteOrganizationID, appUserId)
            }
        }
    }
}
