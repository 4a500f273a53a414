// Stand-in for Google Play Billing (not rebuilt): a store with no payment behind it. By default
// billing is available, the app's subscription is for sale at a plain price, the user owns nothing
// and every purchase flow ends unpaid with the store's message, so the app stays unpaid. Only a
// test's own calls to the *ForTest methods below change that; the app never calls them. Answers
// arrive later on the main thread, as from the real store.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BillingClient {
    public static class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ERROR = 6;
    }

    public static class SkuType {
        public static final String SUBS = "subs";
    }

    private static boolean availableForTest = true;
    private static boolean paidForTest = false;
    private static final List<SkuDetails> productsForTest = new ArrayList<>();
    private static final List<Purchase> purchasesForTest = new ArrayList<>();
    static {
        resetForTest();
    }

    // Test only: whether the store can be reached.
    public static synchronized void setBillingAvailableForTest(boolean available) {
        availableForTest = available;
    }

    // Test only: the products the store sells.
    public static synchronized void setProductsForTest(List<SkuDetails> products) {
        productsForTest.clear();
        productsForTest.addAll(products);
    }

    // Test only: the purchases the store holds for the user.
    public static synchronized void setPurchasesForTest(List<Purchase> purchases) {
        purchasesForTest.clear();
        purchasesForTest.addAll(purchases);
    }

    // Test only: whether the user pays in the next purchase flows, instead of cancelling.
    public static synchronized void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    // Test only: back to the defaults above.
    public static synchronized void resetForTest() {
        availableForTest = true;
        paidForTest = false;
        productsForTest.clear();
        purchasesForTest.clear();
        try {
            productsForTest.add(new SkuDetails("{\"productId\": \"jp.velrilio.mizutamatodo.subscribe\", \"type\": \"subs\", \"price\": \"$1.99\"}"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean connected = false;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored here, whereas the real builder keeps it to bind to the Play Store's
     * billing service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing here. In the real library this call turns on support for pending purchases,
         * and build() refuses to run without it.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public boolean isReady() {
        synchronized (BillingClient.class) {
            return connected && availableForTest;
        }
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        mainHandler.post(() -> {
            BillingResult result;
            synchronized (BillingClient.class) {
                connected = availableForTest;
                result = connected
                        ? new BillingResult(BillingResponseCode.OK, "")
                        : new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE, "Billing is unavailable.");
            }
            stateListener.onBillingSetupFinished(result);
        });
    }

    public void querySkuDetailsAsync(final SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final boolean ready = isReady();
        final List<SkuDetails> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (SkuDetails details : productsForTest) {
                if (params.skusList.contains(details.getSku()) && params.skuType.equals(details.getType())) {
                    found.add(details);
                }
            }
        }
        mainHandler.post(() -> {
            if (ready) {
                responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), found);
            } else {
                responseListener.onSkuDetailsResponse(disconnected(), null);
            }
        });
    }

    /**
     * The activity is ignored and no purchase screen appears. The real client shows Google Play's
     * purchase screen over the activity and the user decides there, while here setPaidForTest
     * decides.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!isReady()) {
            return disconnected();
        }
        final boolean paid;
        synchronized (BillingClient.class) {
            paid = paidForTest;
        }
        if (!paid) {
            mainHandler.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.ERROR, "This store takes no payment."), null));
            return new BillingResult(BillingResponseCode.OK, "");
        }
        final Purchase purchase;
        try {
            JSONObject json = new JSONObject();
            json.put("productId", params.skuDetails.getSku());
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", Purchase.PurchaseState.PURCHASED);
            json.put("purchaseToken", UUID.randomUUID().toString());
            purchase = new Purchase(json.toString(), "");
        } catch (JSONException e) {
            return new BillingResult(BillingResponseCode.ERROR, e.getMessage());
        }
        synchronized (BillingClient.class) {
            purchasesForTest.add(purchase);
        }
        final List<Purchase> purchases = new ArrayList<>();
        purchases.add(purchase);
        mainHandler.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), purchases));
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!isReady()) {
            return new Purchase.PurchasesResult(disconnected(), null);
        }
        synchronized (BillingClient.class) {
            return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK, ""), new ArrayList<>(purchasesForTest));
        }
    }

    private static BillingResult disconnected() {
        return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Billing service is not connected.");
    }
}
