/*
 * Tests coins, the subscription and ads on MainPageActivity against the stub server, each with a
 * signed-in user on a tall screen. PaidBilling takes over the app's static billing processor
 * through reflection and keeps the app's own handler, so a tap on a pack or plan runs through the
 * app's purchase code at once. The coin tests sign Bob up first so that opening his profile shows
 * the coin counter, which leads to the pack list. unpaid runs after each test and puts back the
 * statics that install and the subscription change.
 */
package com.cylerex.borak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.PurchaseInfo;
import com.cylerex.borak.inappbillingv3.InAppBillingConfig;
import com.cylerex.borak.purchaseCoin.PurchaseCoinFragment;
import com.cylerex.borak.profile.me.MeProfileFragment;
import com.cylerex.borak.shout.ShoutsFragment;
import com.cylerex.borak.utils.DBRequestHandler;
import com.cylerex.borak.utils.ServerRequestHandler;
import com.cylerex.borak.utils.UserPreferences;
import com.cylerex.borak.utils.ViewUtils;
import com.google.android.gms.ads.AdView;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Coins, subscription and ads against the stub server. Billing answers unpaid here; a
 * test turns it paid with PaidBilling below, which lies among the tests alone.
 */
@Config(qualifiers = "w360dp-h2000dp")
public class MoneyTest extends SignedInTestBase {

    /**
     * Google Play answering paid, for tests only: every purchase and subscription goes through at
     * once with a "GPA" order id, and is reported to the app's own billing handler.
     */
    static class PaidBilling extends BillingProcessor {
        /**
         * Filled only by subscribe, so isSubscribed stays false for one-time coin packs.
         */
        private final Map<String, PurchaseInfo> subscriptions = new HashMap<>();
        /**
         * The handler taken from the processor this one replaces; purchases are reported to it
         * synchronously.
         */
        private final IBillingHandler handler;
        /** The order id's start; Google Play's orders start with "GPA". */
        static String orderPrefix = "GPA";

        PaidBilling(Context context, IBillingHandler handler) {
            // "test" takes the licence key's place; initialize is overridden below to do nothing.
            super(context, "test", handler);
            this.handler = handler;
        }

        /** Puts it in place of the app's billing processor, with the app's handler. */
        static void install(Context context) throws Exception {
            // A static field, so it is set with a null receiver.
            Field field = FcsApplication.class.getDeclaredField("billingProcessor");
            field.setAccessible(true);
            Field handler = BillingProcessor.class.getDeclaredField("eventHandler");
            handler.setAccessible(true);
            // The argument is evaluated before the field is set, so the handler comes from the
            // processor being replaced.
            field.set(null, new PaidBilling(context, (IBillingHandler) handler.get(FcsApplication.getBillingProcessor(context))));
            // the Play store app that binds the billing service
            ResolveInfo play = new ResolveInfo();
            play.serviceInfo = new ServiceInfo();
            play.serviceInfo.packageName = "com.android.vending";
            play.serviceInfo.name = "InAppBillingService";
            shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                    new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), play);
        }

        private static PurchaseInfo paid(String productId) {
            try {
                JSONObject data = new JSONObject();
                // The order id is the prefix, ".0000-" and the product id, so product p with the
                // default prefix gives "GPA.0000-p"; the subscription test looks for exactly that.
                data.put("orderId", orderPrefix + ".0000-" + productId);
                data.put("productId", productId);
                data.put("purchaseTime", System.currentTimeMillis());
                data.put("purchaseToken", "token-" + productId);
                data.put("autoRenewing", false);
                return new PurchaseInfo(data.toString(), "signature");
            } catch (Exception e) {
                // A JSON error fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }

        /**
         * Nothing connects: the processor reports itself ready with every feature supported,
         * treats every purchase as valid, and never calls back when owned purchases are loaded.
         */
        @Override public void initialize() { }
        @Override public boolean isInitialized() { return true; }
        @Override public boolean isOneTimePurchaseSupported() { return true; }
        @Override public boolean isSubscriptionUpdateSupported() { return true; }
        @Override public boolean isValidPurchaseInfo(PurchaseInfo info) { return true; }
        @Override public void loadOwnedPurchasesFromGoogleAsync(IPurchasesResponseListener listener) { }
        /**
         * Consumption succeeds synchronously, before this call returns.
         */
        @Override public void consumePurchaseAsync(String productId, IPurchasesResponseListener listener) { listener.onPurchasesSuccess(); }
        @Override public boolean isSubscribed(String productId) { return subscriptions.containsKey(productId); }
        @Override public PurchaseInfo getSubscriptionPurchaseInfo(String productId) { return subscriptions.get(productId); }

        @Override
        public boolean purchase(Activity activity, String productId) {
            // Reports the purchase without recording it anywhere.
            handler.onProductPurchased(productId, paid(productId));
            return true;
        }

        @Override
        public boolean subscribe(Activity activity, String productId) {
            // Recorded first, so isSubscribed and getSubscriptionPurchaseInfo already see the plan
            // while the handler runs.
            subscriptions.put(productId, paid(productId));
            handler.onProductPurchased(productId, subscriptions.get(productId));
            return true;
        }
    }

    /** The app keeps billing and the ads switch in statics: each test starts unpaid. */
    @After
    public void unpaid() throws Exception {
        Field field = FcsApplication.class.getDeclaredField("billingProcessor");
        field.setAccessible(true);
        // With the field null, the next test does not find PaidBilling in place.
        field.set(null, null);
        MainPageActivity.can_show_ads = true;
        PaidBilling.orderPrefix = "GPA";
    }

    private static int serverBalance(String token) {
        // Asks the server for the total points of the user whose QR code is stored in the
        // preferences.
        return ServerRequestHandler.getGiftBalance(token, UserPreferences.LoggedInUserInfo.getQRCode(context())).getTotal_points();
    }

    /** Opens Bob's profile from the main page; returns Bob's QR code. */
    private static void openBob(MainPageActivity activity, String bobQr) throws Exception {
        ViewUtils.openFriendProfilePage(bobQr, activity, true);
        // The coin counter exists only once Bob's profile has been laid out.
        waitFor(() -> coinView(activity) != null);
    }

    private static TextView coinView(MainPageActivity activity) {
        // Searched in the whole window, so it finds the counter on any shown page; null until one
        // shows it.
        return activity.getWindow().getDecorView().findViewById(R.id.tv_coin);
    }

    private static String bob() throws Exception {
        // Bob is only signed up, never signed in; his token serves just to look up his QR code.
        String bob = signUp("bob@example.com", "secret1", "Bob", "F", "1990-01-01").getString("aToken");
        return ServerRequestHandler.getUserProfileResponse(bob).getQrcode();
    }

    @Test
    public void coinBalanceIsFetchedAndShown() throws Exception {
        String bobQr = bob();
        String token = signIn("dan@example.com", "Dan", "M");
        // A new user starts with 500 coins.
        waitFor(() -> UserPreferences.getGiftBalance(context()) == 500);
        // coins bought elsewhere reach the server first
        ServerRequestHandler.getPurchaseCoin(token, 1, 0, "GPA.elsewhere", "t", System.currentTimeMillis());
        MainPageActivity activity = mainPage();
        openBob(activity, bobQr);
        // The counter shows 648 only after the app has fetched the balance from the server.
        waitFor(() -> coinView(activity).getText().toString().equals("648"));
        assertEquals(648, UserPreferences.getGiftBalance(context()));
    }

    @Test
    public void coinPurchaseIsUnpaidHereAndStoredAndSentWhenPaid() throws Exception {
        String bobQr = bob();
        String token = signIn("dan@example.com", "Dan", "M");
        MainPageActivity activity = mainPage();
        openBob(activity, bobQr);
        ((View) coinView(activity).getParent()).performClick();
        waitFor(() -> ShoutTest.page(activity) instanceof PurchaseCoinFragment && ShoutTest.page(activity).getView() != null);
        RecyclerView packs = ShoutTest.page(activity).getView().findViewById(R.id.rv_list);
        // The list holds five packs, one of which shows "14459".
        waitFor(() -> packs.getChildCount() == 5);
        assertTrue(ShoutTest.texts(packs).contains("14459"));

        packs.getChildAt(0).performClick();
        // A condition that is true at once, here only giving queued work a turn before the toast
        // is read.
        waitFor(() -> true);
        // The app's own processor is not ready in this environment, so the tap only shows this
        // toast and the balance stays at 500.
        assertEquals("Billing not initialized. Please, try again.", ShadowToast.getTextOfLatestToast());
        assertEquals(500, serverBalance(token));

        // an order that is not Google Play's is reported as failed and brings no coins
        PaidBilling.install(activity);
        // With the "XYZ" prefix the order is not taken as Google Play's: a sync record containing
        // "Fail" reaches the server, no coins are added and nothing stays in the local purchase
        // table.
        PaidBilling.orderPrefix = "XYZ";
        packs.getChildAt(0).performClick();
        waitFor(() -> serverList("syncRecords").toString().contains("Fail"));
        assertEquals(500, serverBalance(token));
        assertTrue(DBRequestHandler.getAllPurchaseCoinInfo().isEmpty());

        PaidBilling.orderPrefix = "GPA";
        packs.getChildAt(0).performClick();
        // With "GPA" the purchase brings 500 + 148 = 648 on the server, and the local record is
        // removed once it has been sent.
        waitFor(() -> serverBalance(token) == 648 && DBRequestHandler.getAllPurchaseCoinInfo().isEmpty());
        waitFor(() -> UserPreferences.getGiftBalance(context()) == 648);
    }

    @Test
    public void subscriptionIsUnpaidHereAndWhenPaidTurnsAdsOffAndLiftsTheCounters() throws Exception {
        signIn("dan@example.com", "Dan", "M");
        MainPageActivity activity = mainPage();
        MeProfileFragment me = ProfileTest.mePage(activity);
        // Counters start above zero so the drop to 0 is visible.
        UserPreferences.setFreeMsgNo(activity, 5);
        UserPreferences.setFreeShoutNo(activity, 1);
        // The first pass runs with unpaid billing, the second with PaidBilling; each taps the plan
        // link and picks the first plan.
        for (boolean paid : new boolean[] {false, true}) {
            if (paid) {
                PaidBilling.install(activity);
            }
            me.getView().findViewById(R.id.tv_not_serious).performClick();
            AlertDialog plans = (AlertDialog) ShadowDialog.getLatestDialog();
            // Position 0 is the first plan, InAppBillingConfig.subcribedItems[0].
            plans.getListView().performItemClick(null, 0, 0);
            waitFor(() -> true);
        }
        // Only the paid pass can account for these three values.
        assertFalse(MainPageActivity.can_show_ads);
        assertEquals(0, UserPreferences.getFreeMsgNo(activity));
        assertEquals(0, UserPreferences.getFreeShoutNo(activity));
        // The record leaves the local table once the server holds a sync record with that plan's
        // order id.
        waitFor(() -> DBRequestHandler.getAllPurchaseSubscriptionInfo().isEmpty()
                && serverList("syncRecords").toString().contains("GPA.0000-" + InAppBillingConfig.subcribedItems[0]));
        // the plan shows as the silver VIP tag when the page opens again
        activity.getSupportFragmentManager().popBackStackImmediate();
        MeProfileFragment again = ProfileTest.mePage(activity);
        waitFor(() -> again.getView().findViewById(R.id.iv_vip_tag).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, again.getView().findViewById(R.id.tv_not_serious).getVisibility());
    }

    @Test
    public void adSlotsAreReadAndTheShoutBannerFilled() throws Exception {
        signIn("dan@example.com", "Dan", "M");
        MainPageActivity activity = mainPage();
        // The ad settings fetched from the server carry the slot id.
        waitFor(() -> UserPreferences.getAdRelatedInfo(activity).contains("slot_id"));
        waitFor(() -> {
            ShoutsFragment shouts = (ShoutsFragment) ShoutTest.page(activity).getChildFragmentManager()
                    .findFragmentByTag(activity.getString(R.string.nav_shout));
            // The shout fragment or its view may not exist yet, so both are null-checked while
            // polling.
            ViewGroup slot = shouts == null || shouts.getView() == null ? null : shouts.getView().findViewById(R.id.ad_view_container);
            // Passes once the banner container's first child is an AdView.
            return slot != null && slot.getChildCount() > 0 && slot.getChildAt(0) instanceof AdView;
        });
    }
}
