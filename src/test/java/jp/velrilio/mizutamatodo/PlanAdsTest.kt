package jp.velrilio.mizutamatodo

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.google.android.gms.ads.AdView
import com.solvalia.mizutamatodo.data.Config
import com.solvalia.mizutamatodo.data.SQLiteUtil
import com.solvalia.mizutamatodo.util.BillingClientUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config as RoboConfig

/**
 * h1200dp gives a screen 1200dp tall. The drawer helpers only see rows that are laid out as
 * children, so the tall screen keeps the rows they look for on screen.
 */
@RunWith(RobolectricTestRunner::class)
@RoboConfig(qualifiers = "h1200dp")
class PlanAdsTest {

    @After
    fun resetBilling() = BillingClient.resetForTest()

    /**
     * Builds the activity through create, start, resume and first layout, then idles so that
     * posted answers, such as the store's connection and price replies, have been handled before
     * the caller asserts.
     */
    private fun <T : Activity> open(screen: Class<T>, intent: Intent? = null): T {
        val activity = Robolectric.buildActivity(screen, intent).setup().get()
        idle()
        return activity
    }

    private fun button(activity: Activity, id: Int) = activity.findViewById<Button>(id)

    /**
     * Gives the container's only child as an AdView, or null when the container is empty or holds
     * more than one child.
     */
    private fun banner(activity: Activity) =
        activity.findViewById<FrameLayout>(R.id.ad_view_container).let { if (it.childCount == 1) it.getChildAt(0) as AdView else null }

    private fun todoScreens(): List<Activity> {
        SQLiteUtil(RuntimeEnvironment.getApplication()).insertCategory("plan", 1, 0, false, false, -1)
        val categoryId = SQLiteUtil(RuntimeEnvironment.getApplication()).groupCategoryIDs(-1)[0].category_id
        return listOf(
            open(CategoryActivity::class.java),
            open(TodoActivity::class.java, Intent().putExtra(Config.IntentKey.CATEGORY_ID.name, categoryId)),
            open(GroupActivity::class.java),
            open(SummaryActivity::class.java),
            open(SummaryDetailActivity::class.java, Intent().putExtra(Config.IntentKey.SUMMARY_TYPE.name, R.string.summary_cell_unchecked))
        )
    }

    /**
     * Polls for up to 10 seconds, sleeping 20 ms and idling between checks, because the image
     * list's adapter need not be set when setup returns. After the deadline the screen is returned
     * as it is.
     */
    private fun catalogue(): CategoryImageSelectActivity {
        val screen = open(CategoryImageSelectActivity::class.java)
        val deadline = System.currentTimeMillis() + 10_000
        while (screen.findViewById<ListView>(R.id.imageListView).adapter == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            idle()
        }
        return screen
    }

    @Test
    fun unpaidPlanShowsThePriceAndMeetsTheStoresUnpaidAnswer() {
        val plan = open(PlanActivity::class.java)
        // An invisible progress bar shows that the store's answers have been handled. The $1.99
        // comes from the one product the billing client offers after a reset.
        assertEquals(View.INVISIBLE, plan.findViewById<ProgressBar>(R.id.progressBar).visibility)
        assertEquals("Subscribe ($1.99)", button(plan, R.id.subscribeBtn).text)
        assertEquals("Price: $1.99", plan.findViewById<TextView>(R.id.priceText).text)
        assertTrue(button(plan, R.id.subscribeBtn).isEnabled && button(plan, R.id.restoreBtn).isEnabled)

        button(plan, R.id.subscribeBtn).performClick()
        idle()
        // The refused purchase flow's message reaches the user as a dialog, and both buttons can
        // be used again.
        assertEquals("This store takes no payment.", latestDialogText())
        assertTrue(button(plan, R.id.subscribeBtn).isEnabled && button(plan, R.id.restoreBtn).isEnabled)
        assertFalse(BillingClientUtil.getInstance().isSubscribed)

        button(plan, R.id.restoreBtn).performClick()
        idle()
        assertEquals(plan.getString(R.string.upgrade_restored_empty), latestDialogText())

        // Each guide button starts WebActivity with its help article as the URL extra. Clearing
        // isClicked between taps lets every button be tried on the same screen without leaving it.
        for ((id, article) in listOf(R.id.explainSubscriptionBtn to 789, R.id.moreillustDetailBtn to 794, R.id.passcodeDetailBtn to 770)) {
            button(plan, id).performClick()
            val started = shadowOf(plan).nextStartedActivity
            assertEquals(WebActivity::class.java.name, started.component!!.className)
            assertEquals("https://help.example/?p=$article", started.getStringExtra(Config.IntentKey.WEB_URL.name))
            plan.isClicked = false
        }
    }

    /**
     * A method's qualifiers without a leading + replace the class's, so h1200dp is repeated next
     * to the ja locale.
     */
    @Test
    @RoboConfig(qualifiers = "ja-h1200dp")
    fun japaneseGuideOpensTheJapaneseArticle() {
        val plan = open(PlanActivity::class.java)
        button(plan, R.id.explainSubscriptionBtn).performClick()
        assertEquals("https://help.example/?p=589",
            shadowOf(plan).nextStartedActivity.getStringExtra(Config.IntentKey.WEB_URL.name))
    }

    @Test
    fun billingUnavailableShowsMaintenanceWithTheButtonsDisabled() {
        // Set before the screen opens, so the store is already unreachable when the screen first
        // connects.
        BillingClient.setBillingAvailableForTest(false)
        val plan = open(PlanActivity::class.java)
        assertEquals(plan.getString(R.string.upgrade_maintenance), button(plan, R.id.subscribeBtn).text)
        assertFalse(button(plan, R.id.subscribeBtn).isEnabled || button(plan, R.id.restoreBtn).isEnabled)
    }

    @Test
    fun unpaidScreensShowTheBannerAndLiftTheirAddButton() {
        val screens = todoScreens()
        for (screen in screens) {
            assertTrue(screen.javaClass.simpleName, banner(screen) != null)
        }
        val addButtons = listOf(R.id.addCategoryBtn, R.id.addTodoBtn, R.id.addGroupBtn)
        for ((screen, add) in screens.zip(addButtons)) {
            assertEquals(50, screen.findViewById<FrameLayout>(R.id.ad_view_container).layoutParams.height)
            assertEquals(55, (screen.findViewById<View>(add).layoutParams as ViewGroup.MarginLayoutParams).bottomMargin)
        }
        // On the summary screens the banner measures itself and the list keeps the rest.
        for ((screen, list) in screens.drop(3).zip(listOf(R.id.summaryListView, R.id.summaryDetailListView))) {
            // The banner measures 50dp in pixels: 50 at density 1.0, 75 at 1.5 and 100 at 2.0.
            assertEquals(Math.round(50 * screen.resources.displayMetrics.density), banner(screen)!!.height)
            assertTrue(screen.findViewById<View>(list).height > 0)
        }
    }

    @Test
    fun paidSubscriptionDropsTheBannersAndOpensThePremiumParts() {
        // Opened before paying, so its disabled season button and its item count serve as the
        // unpaid baseline for the end of the test.
        val unpaidCatalogue = catalogue()
        assertFalse(unpaidCatalogue.findViewById<ImageButton>(R.id.jump2seasonbtn).isEnabled)

        val category = Robolectric.buildActivity(CategoryActivity::class.java).setup()
        idle()
        val drawer = openSettingsDrawer(category.get())
        val passcodeRow = category.get().getString(R.string.setting_passcode)
        assertFalse(listTexts(drawer, R.id.settingText).contains(passcodeRow))
        clickListRow(drawer, drawerRow(drawer, R.string.setting_premium))
        val plan = open(PlanActivity::class.java, shadowOf(category.get()).nextStartedActivity)

        // Set before the tap, so this purchase flow ends paid and the store records the purchase.
        BillingClient.setPaidForTest(true)
        button(plan, R.id.subscribeBtn).performClick()
        idle()
        assertTrue(BillingClientUtil.getInstance().isSubscribed)
        assertEquals("Premium until " + BillingClientUtil.getInstance().expiresString, button(plan, R.id.subscribeBtn).text)
        // The drawer that stayed open now lists the passcode row without being reopened.
        assertTrue(listTexts(drawer, R.id.settingText).contains(passcodeRow))

        // The category screen keeps its banner until it is paused and resumed.
        assertTrue(banner(category.get()) != null)
        category.pause().resume()
        idle()
        assertNull(banner(category.get()))
        for (screen in todoScreens()) {
            assertEquals(screen.javaClass.simpleName, null, banner(screen))
        }
        val paidCatalogue = catalogue()
        assertTrue(paidCatalogue.findViewById<ImageButton>(R.id.jump2seasonbtn).isEnabled)
        assertTrue(paidCatalogue.itemList.size > unpaidCatalogue.itemList.size)
    }
}
