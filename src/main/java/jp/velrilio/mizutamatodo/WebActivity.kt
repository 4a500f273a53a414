/*
 * Shows a single web page whose address comes from the intent extra keyed by
 * Config.IntentKey.WEB_URL.name. A WebViewClient shows the progress bar while a page loads. It
 * also calls setBackAndForwardBtnStatus when a page finishes. If the main page fails to load, it
 * shows an alert whose OK button closes the screen. The back and forward buttons move through the
 * WebView's history, and setBackAndForwardBtnStatus runs at start, after each page finishes and
 * after each button press, so the buttons follow what the history allows.
 */
package jp.velrilio.mizutamatodo

import android.graphics.Bitmap
import android.os.Bundle
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import com.solvalia.mizutamatodo.data.Config
import jp.velrilio.mizutamatodo.util.CommonUtil
import org.jetbrains.anko.alert

class WebActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)

        // getStringExtra returns null when the extra is absent.
        val url = intent.getStringExtra(Config.IntentKey.WEB_URL.name)
        findViewById<WebView>(R.id.webView).loadUrl(url)
        // MIXED_CONTENT_ALWAYS_ALLOW lets a page loaded over HTTPS also load HTTP images and
        // scripts.
        findViewById<WebView>(R.id.webView).settings.mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        findViewById<WebView>(R.id.webView).webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Shown at every page start, including back and forward navigations, and hidden
                // again in onPageFinished.
                findViewById<ProgressBar>(R.id.progressBar).visibility = android.widget.ProgressBar.VISIBLE
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // History only changes once a navigation completes, so the buttons are refreshed
                // here as well as after each tap.
                setBackAndForwardBtnStatus()
                findViewById<ProgressBar>(R.id.progressBar).visibility = android.widget.ProgressBar.INVISIBLE
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                // An error of the page itself shows the message and closes the screen when OK is
                // pressed; a failed image, script or icon of a loaded page does not.
                super.onReceivedError(view, request, error)
                // When request is null, the comparison is false and the alert is still shown.
                if (request?.isForMainFrame == false) {
                    return
                }
                // 読み込みエラー時はメッセージを表示して画面を閉じる
                val str_msgbody = getString(R.string.networkerrormsg)
                alert(str_msgbody){
                    positiveButton(android.R.string.ok) {
                        finish()
                    }
                }.show()
            }
        }
        // Before any page has finished there is no history, so both buttons start disabled at
        // alpha 0.1.
        setBackAndForwardBtnStatus()

        findViewById<ImageButton>(R.id.webBackBtn).setOnClickListener {
            CommonUtil.tapVivrate(this)
            if (findViewById<WebView>(R.id.webView).canGoBack()) {
                findViewById<WebView>(R.id.webView).goBack()
                // goBack only starts the navigation, and onPageFinished refreshes the buttons
                // again once the previous page has loaded.
                setBackAndForwardBtnStatus()
            }
        }
        findViewById<ImageButton>(R.id.webForwardBtn).setOnClickListener {
            CommonUtil.tapVivrate(this)
            if (findViewById<WebView>(R.id.webView).canGoForward()) {
                findViewById<WebView>(R.id.webView).goForward()
                // Refreshes the buttons as on the back button, and onPageFinished updates them
                // again after the page loads.
                setBackAndForwardBtnStatus()
            }
        }
    }

    fun setBackAndForwardBtnStatus() {
        // Each button is enabled and fully opaque when its history direction is available, and
        // otherwise disabled and faded to alpha 0.1.
        findViewById<ImageButton>(R.id.webBackBtn).isEnabled = findViewById<WebView>(R.id.webView).canGoBack()
        if (findViewById<WebView>(R.id.webView).canGoBack()) {
            findViewById<ImageButton>(R.id.webBackBtn).alpha = 1.0f
        } else {
            findViewById<ImageButton>(R.id.webBackBtn).alpha = 0.1f
        }
        findViewById<ImageButton>(R.id.webForwardBtn).isEnabled = findViewById<WebView>(R.id.webView).canGoForward()
        if (findViewById<WebView>(R.id.webView).canGoForward()) {
            findViewById<ImageButton>(R.id.webForwardBtn).alpha = 1.0f
        } else {
            findViewById<ImageButton>(R.id.webForwardBtn).alpha = 0.1f
        }
    }
}
