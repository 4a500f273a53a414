/*
 * idle runs every task queued on the main looper, which is needed after each step because answers
 * are posted there. The list helpers read only the rows that the ExpandableListView has laid out
 * as children, so rows off screen are not found.
 */
package jp.velrilio.mizutamatodo

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

// Test helpers of the settings, plan and help screens.

fun idle() = shadowOf(Looper.getMainLooper()).idle()

// Taps the toolbar's settings button and runs the drawer's slide, which Robolectric draws no frames for.
fun openSettingsDrawer(activity: Activity): ExpandableListView {
    // Toolbar has no getter for its navigation button, so the child whose description matches the
    // navigation description is clicked; first throws if none matches.
    val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
    (0 until toolbar.childCount).map { toolbar.getChildAt(it) }
        .first { it.contentDescription == toolbar.navigationContentDescription }.performClick()
    val drawer = activity.findViewById<DrawerLayout>(R.id.drawerLayout)
    // 40 steps of 16 ms give the slide 640 ms of looper time.
    repeat(40) {
        drawer.computeScroll()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
    }
    assertTrue(drawer.isDrawerOpen(GravityCompat.START))
    return activity.findViewById(R.id.settingFragment)
}

fun listTexts(list: ExpandableListView, textId: Int): List<String> =
    (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(textId)?.text?.toString() }

/**
 * first throws NoSuchElementException when no laid-out row has that title.
 */
fun drawerRow(list: ExpandableListView, title: Int): View = (0 until list.childCount).map { list.getChildAt(it) }
    .first { it.findViewById<TextView>(R.id.settingText)?.text == list.context.getString(title) }

fun clickListRow(list: ExpandableListView, row: View) {
    list.performItemClick(row, list.getPositionForView(row), 0)
    idle()
}

/**
 * Null when no dialog was shown, when the latest one is dismissed, or when it has no message view.
 */
fun latestDialogText(): String? =
    ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(android.R.id.message)?.text?.toString()
