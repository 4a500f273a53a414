/*
 * Shows the user's subscription plan and lets them buy or restore a premium subscription through
 * the BillingClientUtil singleton, and opens help articles in WebActivity. onCreate disables both
 * billing buttons first; a subscribed user just sees the expiry, while for others the flow runs
 * enablePurhase, then checkLatestRecipt, then getRecipt as a fallback. Depending on those results
 * the subscribe button shows a pending state that links to the Play Store, or _setPurchase wires
 * purchase and restore and then queries the price. In the purchase path the buttons first become
 * usable when that price query succeeds. The isClicked flag is shared by the three help buttons
 * and is cleared in onResume.
 */
package jp.velrilio.mizutamatodo

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.android.billingclient.api.SkuDetails
import com.solvalia.mizutamatodo.data.Config
import com.solvalia.mizutamatodo.data.Director
import com.solvalia.mizutamatodo.util.BillingClientUtil

import org.jetbrains.anko.alert

class PlanActivity : AppCompatActivity() {

    /**
     * Guard shared by the three help buttons: the first tap sets it, so repeated taps don't launch
     * several WebActivity instances, and onResume clears it when the user comes back.
     */
    var isClicked = false
    /**
     * Article numbers appended to the help URL; each guide has a Japanese and an English number,
     * and showUsagePage picks one of the pair.
     */
    val subscribeGuide_ID_JP = 589
    val subscribeGuide_ID_EN = 789
    val moreIllustsGuide_ID_JP = 594
    val moreIllustsGuide_ID_EN = 794
    val passcodeLockGuide_ID_JP = 587
    val passcodeLockGuide_ID_EN = 770

    override fun onResume() {
        super.onResume()
        // Cleared here because returning from WebActivity resumes this activity, which re-arms the
        // help buttons.
        isClicked  = false
    }

    /**
     * Uses the English number for any locale that Director.isLangJapanese rejects; for example,
     * passing 589 and 789 on an English device gives a URL ending in ?p=789.
     */
    fun showUsagePage(articleID_JP: Int, articleID_EN: Int) {
        var urlSuffix = articleID_JP
        val intent = Intent(this, WebActivity::class.java)

        if (!Director.isLangJapanese(this)) {
            urlSuffix = articleID_EN
        }
        intent.putExtra(Config.IntentKey.WEB_URL.name, "https://help.example/?p=" + urlSuffix)
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_plan)

        // Both buttons start disabled, with restore dimmed to 0.3, so nothing can be tapped before
        // the billing state is known.
        enableBtn(enabled = false)

        if (! Director.isLangJapanese(this)){
            findViewById<ImageView>(R.id.planheaderImage).setImageResource(R.mipmap.planheader_en)
        }

        if (! BillingClientUtil.getInstance().isSubscribed) {
            BillingClientUtil.getInstance().enablePurhase {
                // it is the result of enablePurhase; false shows the maintenance text and leaves
                // both buttons disabled.
                if (it) {
                    BillingClientUtil.getInstance().checkLatestRecipt { check_completed, _, _, _, _ ->
                        val progressBar = findViewById<ProgressBar>(R.id.progressBar)
                        progressBar.visibility = View.INVISIBLE

                        // A completed check either shows the expiry or, when the user is not
                        // subscribed, sets up the purchase flow.
                        if (check_completed) {
                            if (BillingClientUtil.getInstance().isSubscribed) {
                                findViewById<Button>(R.id.subscribeBtn).text = String.format(
                                    getString(R.string.plan_current_premium),
                                    BillingClientUtil.getInstance().expiresString
                                )
                            }
                            else {
                                _setPurchase()
                            }
                        }
                        else {
                            // Reached only when the receipt check did not complete; purcaseState
                            // values 0 and 1 pick different pending messages, and both make the
                            // subscribe button open the Play Store subscriptions page for
                            // Config.PRODUCTID instead of purchasing.
                            BillingClientUtil.getInstance().getRecipt {  is_success, _, is_pending, purcaseState, errorMsg ->
                                if (is_success && !BillingClientUtil.getInstance().isSubscribed && is_pending && purcaseState == 0) {
                                    findViewById<Button>(R.id.subscribeBtn).text = getString(R.string.pending_message)
                                    findViewById<Button>(R.id.subscribeBtn).setOnClickListener {
                                        val url =
                                            "https://play.google.com/store/account/subscriptions?sku=" + Config.PRODUCTID + "&package=" + packageName
                                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                                        // resolveActivity returns null when no app handles the
                                        // URL, and startActivity would then throw
                                        // ActivityNotFoundException.
                                        if (intent.resolveActivity(packageManager) != null) {
                                            startActivity(intent)
                                        }
                                    }
                                    // Only the subscribe button is enabled; restoreBtn stays
                                    // disabled from the earlier enableBtn(false).
                                    findViewById<Button>(R.id.subscribeBtn).isEnabled = true
                                }
                                else if (is_success && !BillingClientUtil.getInstance().isSubscribed && is_pending && purcaseState == 1) {
                                    findViewById<Button>(R.id.subscribeBtn).text = getString(R.string.pendingsub_message)
                                    findViewById<Button>(R.id.subscribeBtn).setOnClickListener {
                                        val url =
                                            "https://play.google.com/store/account/subscriptions?sku=" + Config.PRODUCTID + "&package=" + packageName
                                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                                        if (intent.resolveActivity(packageManager) != null) {
                                            startActivity(intent)
                                        }
                                    }
                                    findViewById<Button>(R.id.subscribeBtn).isEnabled = true
                                }
                                else {
                                    // Any other result, including an unsuccessful getRecipt, falls
                                    // back to the normal purchase flow.
                                    _setPurchase()
                                }
                            }
                        }
                    }
                }
                else {
                    val progressBar = findViewById<ProgressBar>(R.id.progressBar)
                    progressBar.visibility = View.INVISIBLE

                    findViewById<Button>(R.id.subscribeBtn).text = getString(R.string.upgrade_maintenance)
                }
            }
        }
        else {
            // expiresString fills the placeholder in plan_current_premium, and the button stays
            // disabled as set at the start.
            findViewById<Button>(R.id.subscribeBtn).text = String.format(
                getString(R.string.plan_current_premium),
                BillingClientUtil.getInstance().expiresString
            )

            val progressBar = findViewById<ProgressBar>(R.id.progressBar)
            progressBar.visibility = View.INVISIBLE
        }


        // Help listeners are attached whatever the billing outcome, so the guides open even in the
        // maintenance state.
        val explainSubscriptionBtn = findViewById<Button>(R.id.explainSubscriptionBtn)
        explainSubscriptionBtn.setOnClickListener {
            if (!isClicked) {
                isClicked = true
                showUsagePage(subscribeGuide_ID_JP, subscribeGuide_ID_EN)
            }
        }

        val moreillustsBtn = findViewById<Button>(R.id.moreillustDetailBtn)
        moreillustsBtn.setOnClickListener {
            if (!isClicked) {
                isClicked = true
                showUsagePage(moreIllustsGuide_ID_JP, moreIllustsGuide_ID_EN)
            }
        }

        val passcodeBtn = findViewById<Button>(R.id.passcodeDetailBtn)
        passcodeBtn.setOnClickListener {
            if (!isClicked) {
                isClicked = true
                showUsagePage(passcodeLockGuide_ID_JP, passcodeLockGuide_ID_EN)
            }
        }
    }

    /**
     * Sets the enabled state of both buttons but changes the alpha of restoreBtn only.
     */
    fun enableBtn(enabled: Boolean) {
        findViewById<Button>(R.id.restoreBtn).isEnabled = enabled
        findViewById<Button>(R.id.subscribeBtn).isEnabled = enabled

        if (!enabled){
            findViewById<Button>(R.id.restoreBtn).alpha = 0.3F
        }
        else {
            findViewById<Button>(R.id.restoreBtn).alpha = 1.0F
        }
    }

    /**
     * Called only for users who are not subscribed; it replaces the subscribe button's listener
     * with the purchase flow, wires restore, then requests the price, and the buttons stay
     * disabled until that request succeeds.
     */
    fun _setPurchase() {

        findViewById<Button>(R.id.subscribeBtn).setOnClickListener {

            // Disabling before purchase stops a second tap from starting another purchase while
            // the first is still running.
            enableBtn(false)
            val progressBar = findViewById<ProgressBar>(R.id.progressBar)
            progressBar.visibility = View.VISIBLE

            BillingClientUtil.getInstance().purchase(this, Config.PRODUCTID) { purchase_success, _, errorMsg ->
                progressBar.visibility = View.INVISIBLE

                // On success the buttons stay disabled and show the new expiry; on failure they
                // are re-enabled for a retry, and an alert appears only when errorMsg is
                // non-empty.
                if (purchase_success) {
                    findViewById<Button>(R.id.subscribeBtn).text = String.format(
                        getString(R.string.plan_current_premium),
                        BillingClientUtil.getInstance().expiresString
                    )
                }
                else {
                    enableBtn(true)

                    if (errorMsg != "") {
                    alert (errorMsg) {
                            positiveButton(android.R.string.ok) { }
                        }.show()
                    }
                }
            }
        }

        findViewById<Button>(R.id.restoreBtn).setOnClickListener {

            enableBtn(false)
            BillingClientUtil.getInstance().restore { restore_success, _, _, _, errorMsg ->
                if (restore_success) {
                    // Restore success dims restoreBtn further than enableBtn does; enableBtn(true)
                    // is never called on this path, so subscribeBtn also stays disabled.
                    findViewById<Button>(R.id.restoreBtn).isEnabled = false
                    findViewById<Button>(R.id.restoreBtn).alpha = 0.1F
                    findViewById<Button>(R.id.subscribeBtn).text = String.format(
                        getString(R.string.plan_current_premium),
                        BillingClientUtil.getInstance().expiresString
                    )
                    alert (getString(R.string.upgrade_restored_success)) {
                        positiveButton(android.R.string.ok) { }
                    }.show()
                }
                else {
                    // エラー時
                    if (errorMsg != "") {
                        // The three checks run in order, so an error message hides the
                        // empty-history and expired cases; the buttons are re-enabled after
                        // whichever alert is shown.
                        alert(errorMsg) {
                            positiveButton(android.R.string.ok) { }
                        }.show()
                    }
                    // 購入履歴が見当たらない時
                    else if (BillingClientUtil.getInstance().expires == -1L) {
                        alert (getString(R.string.upgrade_restored_empty)) {
                            positiveButton(android.R.string.ok) { }
                        }.show()
                    }
                    // 期限切れの時
                    else {
                        alert (String.format(getString(R.string.upgrade_restored_expired), BillingClientUtil.getInstance().expiresString)) {
                            positiveButton(android.R.string.ok) { }
                        }.show()
                    }
                    enableBtn(true)
                }
            }
        }

        // Looks up Config.PRODUCTID; on success the first SkuDetails price fills both the button
        // label and the price text, and both buttons become usable.
        BillingClientUtil.getInstance()
            .querySkuDetails(
                listOf (Config.PRODUCTID)
            ) { is_succes, skuDetailsList: List<SkuDetails>? ->
                if (is_succes){
                    findViewById<Button>(R.id.subscribeBtn).text = String.format(resources.getString(R.string.plan_premiumbtn), skuDetailsList!![0].price)
                    findViewById<TextView>(R.id.priceText).text = String.format(resources.getString(R.string.plan_premium_price), skuDetailsList[0].price)
                    enableBtn(true)
                }
                else {
                    // On failure both buttons stay disabled, so neither purchase nor restore can
                    // start from this screen.
                    alert (getString(R.string.upgrade_noproducts)) {
                        positiveButton(android.R.string.ok) { }
                    }.show()
                }
            }
    }
}
