/*
 * Keeps one BillingClient for the whole process behind getInstance and sends every request through
 * connect, which answers at once when the client is ready and otherwise after setup finishes. The
 * purchase queries pick the newest purchase of the product and hand it to storePurchase before
 * they answer, because expires and isSubscribed read back the stored receipt, not billing's
 * answer. A purchase started by purchase parks its callback in purchaseCallback until billing
 * calls onPurchasesUpdated, which takes it and clears it, so each purchase answers once.
 * storePurchase also sends a local ACTION_SUBSCRIBED broadcast when the stored state turns from
 * unsubscribed to subscribed.
 */
package com.solvalia.mizutamatodo.util

import android.app.Activity
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.solvalia.mizutamatodo.data.Config
import com.solvalia.mizutamatodo.data.Director
import java.util.Calendar
import jp.velrilio.mizutamatodo.MizutamaTodoApplication
import jp.velrilio.mizutamatodo.R
import jp.velrilio.mizutamatodo.util.CommonUtil
import jp.velrilio.mizutamatodo.util.DateUtil
import org.json.JSONException

/**
 * Talks to Play Billing for the one subscription, Config.PRODUCTID. The latest purchase is kept
 * through Director (sku, signature, receipt, purchaseToken), so the state is known at start before
 * billing answers. A purchase counts for one month from its purchase time.
 *
 * The receipt callbacks take (done, expires, isPending, pendingKind, errorMsg). pendingKind tells a
 * pending payment apart: 0 for a first subscription, 1 when an earlier subscription is recorded.
 */
class BillingClientUtil private constructor() : PurchasesUpdatedListener {

    companion object {
        private const val SUBSCRIPTION_MONTHS = 1
        /**
         * The lazy delegate builds the single instance, and with it the BillingClient, on the
         * first getInstance call, so the application context must be available by then.
         */
        private val sharedInstance by lazy { BillingClientUtil() }

        fun getInstance(): BillingClientUtil {
            return sharedInstance
        }
    }

    /**
     * With this object as listener, purchase results arrive in onPurchasesUpdated.
     * enablePendingPurchases lets billing report PENDING purchases, which the receipt methods
     * answer with isPending true and do not store.
     */
    private val billingClient = BillingClient.newBuilder(MizutamaTodoApplication.getContext())
            .setListener(this)
            .enablePendingPurchases()
            .build()

    /**
     * The callback of the purchase in flight, or null when none is in flight. It is set just
     * before launchBillingFlow and cleared either there on failure or in onPurchasesUpdated. A
     * second purchase started before the first answers replaces it.
     */
    private var purchaseCallback: ((Boolean, Long, String) -> Unit)? = null

    /**
     * The end of the paid month of the stored purchase in epoch milliseconds, or -1 when none is
     * stored.
     */
    val expires: Long
        get() = expiresOf(storedPurchase())

    // The expiry date as the app shows dates, or "" when no purchase is stored.
    val expiresString: String
        get() {
            val time = expires
            return if (time == -1L) "" else DateUtil.epoc2YYYYMMDDString(MizutamaTodoApplication.getContext(), time)
        }

    /**
     * With no stored purchase, expires is -1, so this is false.
     */
    val isSubscribed: Boolean
        get() = CommonUtil.currentTime() < expires

    // Connects to billing; answers false when billing can't be used.
    fun enablePurhase(callback: (Boolean) -> Unit) {
        // The connection's error message is dropped; only the success flag reaches the caller.
        connect { success, _ -> callback(success) }
    }

    // Asks billing for the latest purchase and stores it. Done is false on an error or when the
    // latest purchase still waits for payment.
    fun checkLatestRecipt(checkRecipt: (Boolean, Long, Boolean, Int, String) -> Unit) {
        // A pending purchase is not stored, so the expires it answers and pendingKind both still
        // describe the purchase stored earlier.
        queryLatestPurchase { success, purchase, errorMsg ->
            when {
                !success -> checkRecipt(false, expires, false, 0, errorMsg)
                // Billing holds no purchase of the product, so the stored one is cleared and
                // expires becomes -1.
                purchase == null -> {
                    storePurchase(null)
                    checkRecipt(true, expires, false, 0, "")
                }
                purchase.purchaseState == Purchase.PurchaseState.PENDING ->
                    checkRecipt(false, expires, true, pendingKind(), "")
                else -> {
                    storePurchase(purchase)
                    checkRecipt(true, expires, false, 0, "")
                }
            }
        }
    }

    // Reads the latest purchase, for a payment that is still pending. Success means billing
    // answered.
    fun getRecipt(callback: (Boolean, Long, Boolean, Int, String) -> Unit) {
        queryLatestPurchase { success, purchase, errorMsg ->
            if (success && purchase != null && purchase.purchaseState == Purchase.PurchaseState.PENDING) {
                callback(true, expires, true, pendingKind(), "")
            } else {
                // Unlike checkLatestRecipt, a failure or an empty answer leaves the stored
                // purchase as it was.
                if (success && purchase != null) {
                    storePurchase(purchase)
                }
                callback(success, expires, false, 0, errorMsg)
            }
        }
    }

    /**
     * Succeeds only when billing holds a subscription that has not expired. Otherwise errorMsg is
     * empty when nothing was found (expires is -1) or the found one has expired.
     */
    fun restore(callback: (Boolean, Long, Boolean, Int, String) -> Unit) {
        queryLatestPurchase { success, purchase, errorMsg ->
            when {
                !success -> callback(false, expires, false, 0, errorMsg)
                purchase != null && purchase.purchaseState == Purchase.PurchaseState.PENDING ->
                    callback(false, expires, true, pendingKind(),
                            MizutamaTodoApplication.getContext().getString(R.string.pending_message))
                else -> {
                    // This branch also takes a null purchase, which clears the stored one, so the
                    // callback answers false with expires -1.
                    storePurchase(purchase)
                    callback(isSubscribed, expires, false, 0, "")
                }
            }
        }
    }

    // Answers (success, expires, errorMsg). A cancelled purchase answers an empty errorMsg.
    fun purchase(activity: Activity, productId: String, callback: (Boolean, Long, String) -> Unit) {
        // A failed connection also ends here, so it answers the no-products message rather than
        // the connection's error.
        querySkuDetails(listOf(productId)) { success, skuDetailsList ->
            if (!success) {
                callback(false, expires, MizutamaTodoApplication.getContext().getString(R.string.upgrade_noproducts))
                return@querySkuDetails
            }
            // querySkuDetails reports success only with a non-empty list, so index 0 exists; the
            // first product found is the one bought.
            val params = BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList!![0]).build()
            // Set before the flow starts, so the callback is already in place when
            // onPurchasesUpdated arrives.
            purchaseCallback = callback
            val result = billingClient.launchBillingFlow(activity, params)
            // When the flow doesn't start, the callback is answered here and cleared, so a later
            // onPurchasesUpdated can't answer it a second time.
            if (result.responseCode != BillingClient.BillingResponseCode.OK) {
                purchaseCallback = null
                callback(false, expires, errorMessage(result))
            }
        }
    }

    // Success needs at least one product found.
    fun querySkuDetails(skuList: List<String>, callback: (Boolean, List<SkuDetails>?) -> Unit) {
        connect { connected, _ ->
            if (!connected) {
                callback(false, null)
                return@connect
            }
            val params = SkuDetailsParams.newBuilder()
                    .setSkusList(skuList)
                    .setType(BillingClient.SkuType.SUBS)
                    .build()
            billingClient.querySkuDetailsAsync(params) { result, skuDetailsList ->
                val found = result.responseCode == BillingClient.BillingResponseCode.OK && !skuDetailsList.isNullOrEmpty()
                callback(found, skuDetailsList)
            }
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        // The callback is taken and cleared before it runs, so a callback that starts another
        // purchase keeps its own new callback.
        val callback = purchaseCallback
        purchaseCallback = null
        // Only the newest purchase of Config.PRODUCTID counts, whatever productId was passed to
        // purchase.
        val purchase = purchases?.filter { it.sku == Config.PRODUCTID }?.maxByOrNull { it.purchaseTime }

        // The answer comes from the stored state. A purchase with a purchaseTime more than a month
        // back is stored, but it answers false.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchase != null
                && purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            storePurchase(purchase)
            callback?.invoke(isSubscribed, expires, "")
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchase != null) {
            callback?.invoke(false, expires, MizutamaTodoApplication.getContext().getString(R.string.pending_message))
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            callback?.invoke(false, expires, "")
        } else {
            callback?.invoke(false, expires, errorMessage(billingResult))
        }
    }

    /**
     * When the client is ready, the callback runs at once on the caller's thread; otherwise it
     * runs when setup finishes. Each call made while the client isn't ready starts a new
     * connection.
     */
    private fun connect(callback: (Boolean, String) -> Unit) {
        if (billingClient.isReady) {
            callback(true, "")
            return
        }
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                val connected = billingResult.responseCode == BillingClient.BillingResponseCode.OK
                callback(connected, if (connected) "" else errorMessage(billingResult))
            }

            // The next call connects again.
            override fun onBillingServiceDisconnected() {
            }
        })
    }

    // Answers the newest purchase of the subscription, or null when billing holds none.
    private fun queryLatestPurchase(callback: (Boolean, Purchase?, String) -> Unit) {
        connect { connected, errorMsg ->
            if (!connected) {
                callback(false, null, errorMsg)
                return@connect
            }
            // queryPurchases answers in place, so the callback below runs within this connect
            // callback.
            val result = billingClient.queryPurchases(BillingClient.SkuType.SUBS)
            if (result.billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                callback(false, null, errorMessage(result.billingResult))
                return@connect
            }
            // Purchases of other products are skipped. A null list or no match gives null, which
            // the callers read as "billing holds none".
            val purchase = result.purchasesList
                    ?.filter { it.sku == Config.PRODUCTID }
                    ?.maxByOrNull { it.purchaseTime }
            callback(true, purchase, "")
        }
    }

    // Keeps a paid purchase through Director, or clears the stored one. Tells the app when a
    // subscription starts.
    private fun storePurchase(purchase: Purchase?) {
        // Read before the stored fields change, so the state before and after can be compared.
        val wasSubscribed = isSubscribed
        // Only a PURCHASED purchase is kept. Null, pending or any other state clears all four
        // fields, and expires then becomes -1.
        if (purchase != null && purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            Director.sku = purchase.sku
            Director.signature = purchase.signature
            Director.receipt = purchase.originalJson
            Director.purchaseToken = purchase.purchaseToken
        } else {
            Director.sku = ""
            Director.signature = ""
            Director.receipt = ""
            Director.purchaseToken = ""
        }
        // The broadcast fires only on a change from not subscribed to subscribed. Storing the same
        // active purchase again, or clearing it, sends nothing.
        if (!wasSubscribed && isSubscribed) {
            val intent = Intent(Config.IntentKey.ACTION_SUBSCRIBED.name)
            LocalBroadcastManager.getInstance(MizutamaTodoApplication.getContext()).sendBroadcast(intent)
        }
    }

    // A stored receipt that can't be read counts as none.
    private fun storedPurchase(): Purchase? {
        if (Director.receipt == "") {
            return null
        }
        return try {
            Purchase(Director.receipt, Director.signature)
        } catch (e: JSONException) {
            null
        }
    }

    /**
     * The product and the PURCHASED state are checked again, so a stored receipt of another
     * product gives -1.
     */
    private fun expiresOf(purchase: Purchase?): Long {
        if (purchase == null || purchase.sku != Config.PRODUCTID
                || purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
            return -1
        }
        // Calendar adds a calendar month in the default time zone and clamps the day of month. For
        // example, a purchase on 31 January expires on 28 or 29 February at the same clock time.
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = purchase.purchaseTime
        calendar.add(Calendar.MONTH, SUBSCRIPTION_MONTHS)
        return calendar.timeInMillis
    }

    private fun pendingKind(): Int {
        // 1 means a receipt is stored at all, even one that has expired.
        return if (Director.receipt == "") 0 else 1
    }

    private fun errorMessage(billingResult: BillingResult): String {
        // Billing's own debug text is preferred; only an empty one falls back to the app's
        // maintenance string.
        if (billingResult.debugMessage.isNotEmpty()) {
            return billingResult.debugMessage
        }
        return MizutamaTodoApplication.getContext().getString(R.string.upgrade_maintenance)
    }
}
