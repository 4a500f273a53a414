/*
 * Drives the settings drawer on real activities. It checks the section and row titles against
 * Config, and checks that each screen row starts its activity. It checks that each related-app row
 * logs an analytics event and opens the store page. It also checks that the two switches change
 * what Director reports, which screen MainActivity forwards to, and the order that new categories
 * get. Rows are found by their shown title, so the tall screen set by the class qualifiers must
 * keep them all laid out.
 */
package jp.velrilio.mizutamatodo

import android.content.Intent
import android.widget.Switch
import com.android.billingclient.api.BillingClient
import com.google.firebase.analytics.FirebaseAnalytics
import com.solvalia.mizutamatodo.data.Config
import com.solvalia.mizutamatodo.data.Director
import com.solvalia.mizutamatodo.data.SQLiteUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config as RoboConfig

@RunWith(RobolectricTestRunner::class)
@RoboConfig(qualifiers = "h1200dp")
class SettingsDrawerTest {

    @After
    fun resetBilling() = BillingClient.resetForTest()

    @Test
    fun drawerRowsOpenTheirScreensAndStorePages() {
        val controller = Robolectric.buildActivity(CategoryActivity::class.java).setup()
        val activity = controller.get()
        idle()
        val list = openSettingsDrawer(activity)
        val app = RuntimeEnvironment.getApplication()
        // While unpaid, the rows are exactly settingRowData_normal's titles, flattened across its
        // sections, in order.
        assertEquals(Config.settingSectionData.map { app.getString(it) }, listTexts(list, R.id.groupText))
        assertEquals(Config.settingRowData_normal.flatten().map { app.getString(it.titleRes) }, listTexts(list, R.id.settingText))

        val screens = mapOf(
            R.string.setting_premium to PlanActivity::class.java,
            R.string.setting_usage to UsageActivity::class.java,
            R.string.setting_mail to InquiryActivity::class.java,
            R.string.setting_privacypolicy to WebActivity::class.java,
            R.string.setting_garbage to GarbageActivity::class.java,
            R.string.setting_fontsize to FontSizeActivity::class.java,
            R.string.setting_height to HeightActivity::class.java
        )
        // After each tap the screen is paused and resumed, as coming back from the started screen
        // would do, before the next row is tapped.
        for ((title, screen) in screens) {
            clickListRow(list, drawerRow(list, title))
            val started = shadowOf(activity).nextStartedActivity
            assertEquals(screen.name, started.component!!.className)
            // Only the privacy policy row in this map opens a web page, so only its intent is
            // checked for a URL.
            if (screen == WebActivity::class.java) {
                assertEquals("https://help.example/?page_id=322", started.getStringExtra(Config.IntentKey.WEB_URL.name))
            }
            controller.pause().resume()
        }

        val apps = listOf(
            Triple(R.string.setting_relatedapp1, "tap_todo", "jp.velrilio.insistenttodo"),
            Triple(R.string.setting_relatedapp2, "tap_qmplus", "jp.velrilio.quickmemo"),
            Triple(R.string.setting_relatedapp3, "tap_medical", "com.solvalia.medicalalarm")
        )
        for ((title, event, appId) in apps) {
            clickListRow(list, drawerRow(list, title))
            // Each related-app row logs its own event name, checked as the last event logged, and
            // opens that app's store page through a market URI carrying its id.
            assertEquals(event, FirebaseAnalytics.getInstance(app).loggedEvents.last().first)
            val started = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, started.action)
            assertEquals("market://details?id=$appId", started.dataString)
            controller.pause().resume()
        }
    }

    @Test
    fun switchesStoreTheirSettingsAndTheAppFollows() {
        val activity = Robolectric.buildActivity(GroupActivity::class.java).setup().get()
        idle()
        val list = openSettingsDrawer(activity)
        drawerRow(list, R.string.setting_default_group_disp).findViewById<Switch>(R.id.settingSwitch).performClick()
        drawerRow(list, R.string.setting_addtobottom).findViewById<Switch>(R.id.settingSwitch).performClick()
        assertTrue(Director.isGroupFirstScreen())
        assertTrue(Director.isAddBottom())
        // A tap on a switch row opens nothing and leaves the next row's tap working.
        clickListRow(list, drawerRow(list, R.string.setting_addtobottom))
        clickListRow(list, drawerRow(list, R.string.setting_fontsize))
        assertEquals(FontSizeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // With group-first on, MainActivity starts GroupActivity, which is read from the
        // application's recorded starts.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertEquals(GroupActivity::class.java.name,
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)

        val db = SQLiteUtil(activity)
        db.insertCategory("first", 1, 0, false, false, -1)
        db.insertCategory("second", 1, 0, false, false, -1)
        // With add-to-bottom on, each new category takes the next order number: the first gets 0
        // and the second gets 1.
        assertEquals(listOf("first" to 0, "second" to 1), db.groupCategoryIDs(-1).map { it.name to it.order_no })
    }
}
