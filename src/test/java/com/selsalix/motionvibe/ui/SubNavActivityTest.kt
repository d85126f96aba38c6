/*
 * Robolectric tests of SubNavActivity. start launches the activity with organisation 5 and user 9,
 * row reaches a RecyclerView child, and linkOf taps a lone row and reads the URL of the activity
 * it starts. Tests change BuildConfig.FLAVOR and NETWORK_ID, which are global, so
 * restoreBuildConfig puts back the values captured when the test instance was made. Picture loads
 * and list diffs finish on the main looper after background work, so idleUntil polls while idling
 * that looper.
 */
package com.selsalix.motionvibe.ui

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selsalix.motionvibe.BuildConfig
import com.selsalix.motionvibe.R
import com.selsalix.motionvibe.api.model.DepartmentImage
import com.selsalix.motionvibe.ui.adapter.SubNavItemDisplayableItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/**
 * Runs under Robolectric, so activities, views and the main looper work on the JVM.
 */
@RunWith(RobolectricTestRunner::class)
class SubNavActivityTest {
    /**
     * JUnit makes one instance per test, so these hold the values from before that test changed
     * them.
     */
    private val flavor = BuildConfig.FLAVOR
    private val networkId = BuildConfig.NETWORK_ID
    /**
     * A file: URI, so URL(...).openStream() reads the PNG from disk; the tests expect it to decode
     * 60 pixels wide.
     */
    private val picture = File("src/main/res/drawable/mayfair_virtual.png").toURI().toString()

    @After
    fun restoreBuildConfig() {
        BuildConfig.FLAVOR = flavor
        BuildConfig.NETWORK_ID = networkId
    }

    /** A department with a bundled picture, which bind needs where there is no URL. */
    private fun tile(name: String, departmentID: Int? = null, networkScheduleID: Int? = null, networkCategoryID: Int? = null,
                     imageURL: String? = null, departmentLink: String? = null) =
        DepartmentImage(name, departmentID, networkScheduleID, networkCategoryID, imageURL, R.drawable.mayfair_virtual, departmentLink)

    /**
     * Every launch passes organisation 5 and user 9, which is why the expected links end with
     * organizationID=5&userID=9; setup drives create through resume and makes the activity
     * visible.
     */
    private fun start(vararg departments: DepartmentImage, expandItem: Boolean = false): SubNavActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), SubNavActivity::class.java)
            .putExtra(SubNavActivity.EXTRA_DEPARTMENTS, arrayListOf(*departments))
            .putExtra(SubNavActivity.EXTRA_FAVORITE_ORGANIZATION_ID, 5)
            .putExtra(SubNavActivity.EXTRA_APP_USER_ID, 9)
            .putExtra(SubNavActivity.EXTRA_EXPAND_ITEM, expandItem)
        return Robolectric.buildActivity(SubNavActivity::class.java, intent).setup().get()
    }

    /**
     * The RecyclerView is the only child of the content frame; getChildAt reaches only rows that
     * have been laid out.
     */
    private fun SubNavActivity.row(position: Int): View =
        (findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as RecyclerView).getChildAt(position)

    /**
     * Defaults to the plain title, and other ids read the row's alternative title or subtitle.
     */
    private fun View.title(id: Int = R.id.subNavItemTitle) = findViewById<TextView>(id)
    private fun View.image() = findViewById<ImageView>(R.id.subNavItemImage)

    /**
     * Polls for up to 5000 ms, idling the main looper every 10 ms so posted work runs; on timeout
     * it returns anyway and the following assertion fails.
     */
    private fun idleUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * Null if no picture arrived in time.
     */
    private fun View.shownBitmap(): BitmapDrawable? {
        idleUntil { image().drawable != null }
        return image().drawable as BitmapDrawable?
    }

    /** The link that tapping the only row opens, or null when the row has no click handler. */
    private fun linkOf(department: DepartmentImage, network: Int): String? {
        // Set before the activity starts and undone by restoreBuildConfig.
        BuildConfig.NETWORK_ID = network
        val activity = start(department)
        // A row with no click listener stands for no link, so linkOf returns null.
        if (!activity.row(0).hasOnClickListeners()) return null
        activity.row(0).performClick()
        return shadowOf(activity).nextStartedActivity.dataString
    }

    // The jobs

    @Test
    fun showsEachDepartmentWithTitleAndPicture() {
        val activity = start(
            DepartmentImage(departmentName = "Cycle", imageURL = picture),
            DepartmentImage(departmentName = "Onelife\nAnywhere", imageDrawable = R.drawable.mayfair_virtual)
        )
        assertEquals("Cycle", activity.row(0).title(R.id.subNavItemTitleOneLife).text.toString())
        assertEquals(View.GONE, activity.row(0).title(R.id.subNavItemSubtitle).visibility)
        // The URL picture comes from a background load, so shownBitmap waits for it.
        assertEquals(60, activity.row(0).shownBitmap()!!.bitmap.width)
        // The on-demand tile gets the subtitle.
        assertEquals("On Demand", activity.row(1).title(R.id.subNavItemSubtitle).text.toString())
        assertEquals(View.VISIBLE, activity.row(1).title(R.id.subNavItemSubtitle).visibility)
        // Checked at once, with no wait for a background load.
        assertNotNull(activity.row(1).image().drawable)
    }

    /**
     * At w360dp and xxhdpi (3x) the screen is 1080 px wide, and two dp is 6 px, so expanded rows
     * should be 1074 px wide.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun expandedRowsSpanTheScreenLessTwoDp() {
        val activity = start(tile("Cycle"), tile("Boxing"),
            expandItem = true)
        assertEquals(1080 - 6, activity.row(0).layoutParams.width)
        assertEquals(1080 - 6, activity.row(1).layoutParams.width)
    }

    @Test
    fun tappingARowOpensItsLink() {
        // Network 1 uses the plain department link: id 7 with organisation 5 and user 9 gives
        // department/7?organizationID=5&userID=9. The title extra gets the name with its newline
        // turned into a space.
        BuildConfig.NETWORK_ID = 1
        val activity = start(tile("Personal\nTraining", departmentID = 7),
            tile("Lobby"))
        activity.row(0).performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://www.example.com/department/7?organizationID=5&userID=9", opened.dataString)
        assertEquals("Personal Training", opened.getStringExtra(Intent.EXTRA_TITLE))
        // Lobby has no departmentID and is expected to get no click handler.
        assertFalse(activity.row(1).hasOnClickListeners())
        // A nameless department keeps its (empty) link on a network that names its links.
        assertEquals("", linkOf(DepartmentImage(imageDrawable = R.drawable.mayfair_virtual), 159))
    }

    @Test
    fun aNewListRebindsEveryRow() {
        val activity = start(tile("Cycle"), tile("Boxing"))
        // Items built by hand with a no-op callback skip the Intent; index 1 is marked last.
        activity.adapter.submitList(listOf("Aquatics", "Zone 4").mapIndexed { index, name ->
            SubNavItemDisplayableItem(tile(name), 5, index, false, 9, { _, _, _ -> }, index == 1)
        })
        // ListAdapter diffs off the main thread and applies the result on the main looper, hence
        // the polling.
        idleUntil { activity.row(0).title().text == "Aquatics" }
        assertEquals("Aquatics", activity.row(0).title().text.toString())
        assertEquals("Zone 4", activity.row(1).title().text.toString())
    }

    // The network link tables

    @Test
    fun network159LinksByName() {
        // On 159 links go by name. Cycle is expected to open onelife index 3, a tile with a
        // departmentLink opens that link unchanged, and an unmatched name gets an empty link even
        // when it has a departmentID.
        assertEquals("https://www.example.com/onelife/department/3?organizationID=5&userID=9",
            linkOf(tile("Cycle"), 159))
        assertEquals("https://club.example.org/anywhere",
            linkOf(tile("Onelife\nAnywhere", departmentLink = "https://club.example.org/anywhere"), 159))
        assertEquals("", linkOf(tile("Spin", departmentID = 3), 159))
    }

    @Test
    fun network1160OpensTheProsPageAndFallsBackOnIds() {
        // On 1160 the pros tile opens the pros page and other tiles fall back to
        // networkCategoryID; a tile with no ids gets no handler, so linkOf returns null.
        assertEquals("https://www.example.com/pros?organizationID=5&userID=9",
            linkOf(tile("Our Fitness Pros", departmentID = 1), 1160))
        assertEquals("https://www.example.com/department/12?organizationID=5&userID=9",
            linkOf(tile("Yoga", networkCategoryID = 12), 1160))
        assertNull(linkOf(tile("Yoga"), 1160))
    }

    @Test
    fun network116OpensTheTennisPageOnlyForFeeBasedDepartments() {
        // The same 4 opens mobiletennis/4 as a departmentID but the plain department page as a
        // networkScheduleID.
        assertEquals("https://www.example.com/mobiletennis/4?organizationID=5&userID=9",
            linkOf(tile("Tennis", departmentID = 4), 116))
        assertEquals("https://www.example.com/department/4?organizationID=5&userID=9",
            linkOf(tile("Tennis", networkScheduleID = 4), 116))
    }

    @Test
    fun network2311OpensStorePages() {
        // Department 95 is expected to open a store search with its name lower-cased and the space
        // encoded as %20, while 97 gets the plain department page.
        assertEquals("https://play.google.com/store/search?q=my%20zone&c=apps",
            linkOf(tile("My Zone", departmentID = 95), 2311))
        assertEquals("https://www.example.com/department/97?organizationID=5&userID=9",
            linkOf(tile("Gym", departmentID = 97), 2311))
    }

    // The flavour layouts

    @Test
    fun crossroadfitnessBreaksTheTitleAtItsFirstSpace() {
        BuildConfig.FLAVOR = "crossroadfitness"
        val activity = start(tile("Group Fitness Studio"))
        // Only the first space becomes a line break.
        assertEquals("Group\nFitness Studio", activity.row(0).title().text.toString())
    }

    @Test
    fun copperunionLeavesNoMarginAtTheListEdges() {
        BuildConfig.FLAVOR = "copperunion"
        val activity = start(tile("Gym"), tile("Pool"),
            tile("Spa"))
        val margins = (0..2).map { (activity.row(it).layoutParams as ViewGroup.MarginLayoutParams).let { p -> p.topMargin to p.bottomMargin } }
        // No top margin on the first row, no bottom margin on the last, 1 px elsewhere.
        assertEquals(listOf(0 to 1, 1 to 1, 1 to 0), margins)
    }

    @Test
    fun mayfairShowsTheBundledDrawableForDepartment100() {
        BuildConfig.FLAVOR = "mayfair"
        // Department 100 points at a file that does not exist, yet should show the bundled picture
        // with CENTER_CROP; department 5 loads its URL and uses FIT_CENTER.
        val activity = start(tile("Virtual", departmentID = 100, imageURL = "file:/missing.png"),
            tile("Gym", departmentID = 5, imageURL = picture))
        assertEquals(ImageView.ScaleType.CENTER_CROP, activity.row(0).image().scaleType)
        // Read without waiting: the bundled drawable is expected to be in place synchronously.
        assertEquals(60, (activity.row(0).image().drawable as BitmapDrawable).bitmap.width)
        assertEquals(ImageView.ScaleType.FIT_CENTER, activity.row(1).image().scaleType)
        assertNotNull(activity.row(1).shownBitmap())
    }

    @Test
    fun fitnessformulaCutsThePictureToASquare() {
        BuildConfig.FLAVOR = "fitnessformula"
        val activity = start(tile("Gym", departmentID = 5, imageURL = picture))
        // loadUrlCrop keeps min(height, width × ratio) rows from the top, so a height equal to the
        // 60 px width means a square cut.
        val bitmap = activity.row(0).shownBitmap()!!.bitmap
        assertEquals(60, bitmap.width)
        assertEquals(60, bitmap.height)
    }

    @Test
    fun cambridgegroupDarkensPicturesButThePros() {
        BuildConfig.FLAVOR = "cambridgegroup"
        val activity = start(tile("Gym", departmentID = 5, imageURL = picture),
            tile("Our Fitness Pros", departmentID = 6, imageURL = picture))
        // The overlay view is hidden and the darkening comes from the image's colour filter
        // instead; the pros tile gets no filter.
        assertEquals(View.GONE, activity.row(0).findViewById<View>(R.id.subNavItemOverlay).visibility)
        assertNotNull(activity.row(0).image().colorFilter)
        assertNull(activity.row(1).image().colorFilter)
    }
}
