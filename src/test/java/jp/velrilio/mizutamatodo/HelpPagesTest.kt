/*
 * Tests the help screens: the usage list, the web page and the inquiry mail. The usage test starts
 * a HelpServer before the screen so the screen's request is answered, and stops it in finally;
 * without the server the same screen shows the network alert and closes. awaitAnswer spins the
 * main looper until either outcome shows up, and assertNetworkAlertCloses checks the alert text,
 * presses OK and expects the screen to finish. The web test feeds page-finished and error
 * callbacks by hand through the shadow WebView's client, and the inquiry test reads the mail
 * intent out of the chooser.
 */
package jp.velrilio.mizutamatodo

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.solvalia.mizutamatodo.data.Config
import helpserver.HelpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class HelpPagesTest {

    // Runs the main looper until the help answer has arrived, within a bound.
    private fun awaitAnswer(usage: UsageActivity) {
        // Gives up after 15 seconds; if neither a list adapter nor a dialog has appeared by then,
        // the assertions that follow fail.
        val deadline = System.currentTimeMillis() + 15_000
        while (usage.findViewById<ExpandableListView>(R.id.usageList).expandableListAdapter == null
            && latestDialogText() == null && System.currentTimeMillis() < deadline) {
            // The wait sleeps between rounds so work done off the main thread has time to post its
            // result, and idle then runs it.
            Thread.sleep(20)
            idle()
        }
    }

    private fun assertNetworkAlertCloses(screen: Activity) {
        // The dialog must carry the network error text before its positive button is pressed.
        assertEquals(screen.getString(R.string.networkerrormsg), latestDialogText())
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun usageListsTheServedSectionsAndOpensTheArticle() {
        val server = HelpServer()
        // The finally block stops the server even when an assertion fails, so no later test finds
        // it still serving.
        try {
            val usage = Robolectric.buildActivity(UsageActivity::class.java).setup().get()
            awaitAnswer(usage)
            val list = usage.findViewById<ExpandableListView>(R.id.usageList)
            // The list's children are read in layout order: a section header has
            // imageListSectionText and an article row has usageTitleText, so either one supplies
            // the row's text.
            assertEquals(listOf("Getting started", "Add a category", "Add a todo", "Premium", "Passcode lock"),
                (0 until list.childCount).map {
                    list.getChildAt(it).let { row -> (row.findViewById<TextView>(R.id.imageListSectionText) ?: row.findViewById(R.id.usageTitleText)).text.toString() }
                })
            clickListRow(list, list.getChildAt(2))
            val started = shadowOf(usage).nextStartedActivity
            assertEquals(WebActivity::class.java.name, started.component!!.className)
            assertEquals("https://help.example/?p=102", started.getStringExtra(Config.IntentKey.WEB_URL.name))
        } finally {
            server.stop()
        }
    }

    @Test
    fun usageWithoutTheServerShowsTheNetworkAlertAndCloses() {
        // No server is started here, so the request fails and the alert path runs.
        val usage = Robolectric.buildActivity(UsageActivity::class.java).setup().get()
        awaitAnswer(usage)
        assertNetworkAlertCloses(usage)
    }

    @Test
    fun webPageLoadsAndFollowsItsHistory() {
        val url = "https://help.example/?p=102"
        val web = Robolectric.buildActivity(WebActivity::class.java,
            Intent().putExtra(Config.IntentKey.WEB_URL.name, url)).setup().get()
        val view = web.findViewById<WebView>(R.id.webView)
        val back = web.findViewById<ImageButton>(R.id.webBackBtn)
        val forward = web.findViewById<ImageButton>(R.id.webForwardBtn)
        assertEquals(url, shadowOf(view).lastLoadedUrl)
        // On first load neither direction is enabled and the back button is faded to 0.1.
        assertFalse(back.isEnabled || forward.isEnabled)
        assertEquals(0.1f, back.alpha)

        // The back button follows canGoBack, read when onPageFinished is called, so the flag must
        // be set before that call.
        shadowOf(view).setCanGoBack(true)
        shadowOf(view).webViewClient.onPageFinished(view, url)
        assertTrue(back.isEnabled)
        assertEquals(1.0f, back.alpha)
        assertFalse(forward.isEnabled)
        back.performClick()
        assertEquals(1, shadowOf(view).goBackInvocations)

        // Builds a request for the test URL; only the main-frame flag differs between the two
        // error calls.
        fun request(mainFrame: Boolean) = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = mainFrame
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        val error = object : WebResourceError() {
            override fun getErrorCode() = android.webkit.WebViewClient.ERROR_HOST_LOOKUP
            override fun getDescription() = "host lookup"
        }
        // A failed image of a loaded page leaves it open; a failed page shows the alert and closes.
        shadowOf(view).webViewClient.onReceivedError(view, request(false), error)
        idle()
        assertNull(latestDialogText())
        // The main-frame request is the one that must close the screen.
        shadowOf(view).webViewClient.onReceivedError(view, request(true), error)
        idle()
        assertNetworkAlertCloses(web)
    }

    @Test
    fun inquiryMailsTheChosenTopicAndDetailsButNotABlankOne() {
        val inquiry = Robolectric.buildActivity(InquiryActivity::class.java).setup().get()
        // The mail warning text starts empty.
        assertEquals("", inquiry.findViewById<TextView>(R.id.mailwarningText).text.toString())

        inquiry.findViewById<Button>(R.id.topicBtn).performClick()
        idle()
        val topics = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        assertEquals(listOf("How to use", "Problem", "Request", "Other"), (0 until topics.count).map { topics.adapter.getItem(it) })
        // Chooses position 1, which the screen shows as the topic "Problem".
        topics.performItemClick(topics.getChildAt(1), 1, 1)
        idle()
        assertEquals("Problem", inquiry.findViewById<TextView>(R.id.suportTopicText).text.toString())

        // Details of only spaces count as blank: the send shows the support_detail alert and
        // starts no mail.
        inquiry.findViewById<EditText>(R.id.supportDetailEditText).setText("  ")
        inquiry.findViewById<Button>(R.id.sendBtn).performClick()
        idle()
        assertEquals(inquiry.getString(R.string.support_detail), latestDialogText())
        assertNull(shadowOf(inquiry).nextStartedActivity)

        inquiry.findViewById<EditText>(R.id.supportDetailEditText).setText("It stops.")
        inquiry.findViewById<Button>(R.id.sendBtn).performClick()
        // The mail is wrapped in a chooser, so the mail intent is read from its EXTRA_INTENT.
        val chooser = shadowOf(inquiry).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("message/rfc822", mail.type)
        assertEquals(listOf(Config.SUPPORT_MAIL), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        // The subject joins the app name, the version in parentheses and the topic in brackets.
        assertEquals(inquiry.getString(R.string.app_name) + "(v.1.9.0):[Problem]", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        val body = mail.getStringExtra(Intent.EXTRA_TEXT)!!
        // The body is passed as the assertion message so a failure prints it; it must open with
        // the details and a newline and carry the warning text.
        assertTrue(body, body.startsWith("It stops.\n") && body.contains(inquiry.getString(R.string.support_warning)))
        // The uuid comes from the default preferences, the same key the launch screen writes.
        val uuid = android.preference.PreferenceManager.getDefaultSharedPreferences(inquiry).getString(Config.Pref.uuid.name, null)
        assertTrue(body, body.contains("uuid: $uuid\n"))
        // After the mail is handed off, the inquiry screen finishes.
        assertTrue(inquiry.isFinishing)
    }
}
