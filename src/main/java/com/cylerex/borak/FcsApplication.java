/*
 * Holds process-wide state for the app and sets up services when the process starts: the analytics
 * tracker, the debug inspector, the local database, the image cache and in-app billing. One static
 * BillingProcessor is built by initBillingProcessor, and getBillingProcessor builds it on first
 * use. Its handler turns each purchase into a row in the local database and then starts a task
 * that uploads the stored rows. Products listed in InAppBillingConfig.purchasedItems are consumed
 * and recorded as coin purchases; any other product is treated as a subscription, which turns off
 * ads and zeroes the free-usage counters.
 */
package com.cylerex.borak;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.ViewConfiguration;
import android.widget.Toast;

import androidx.multidex.MultiDexApplication;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.PurchaseInfo;
import com.facebook.stetho.Stetho;
import com.cylerex.borak.common.GetIaIdAsyncTask;
import com.cylerex.borak.common.LastSyncUpdateAsyncTask;
import com.cylerex.borak.common.asyncTask.InitializeBillingProcessorAsyncTask;
import com.cylerex.borak.environment.FcsEnvironment;
import com.cylerex.borak.giftAndCoin.config.CoinConfig;
import com.cylerex.borak.giftAndCoin.task.PurchaseCoinAsyncTask;
import com.cylerex.borak.inappbillingv3.InAppBillingConfig;
import com.cylerex.borak.localdatabase.DBAdapter;
import com.cylerex.borak.proportionalimageviewer.FcsCacheManager;
import com.cylerex.borak.purchaseSubscription.asyncTask.SubscriptionLastSyncUpdateAsyncTask;
import com.cylerex.borak.utils.DBRequestHandler;
import com.cylerex.borak.utils.TaskUtils;
import com.cylerex.borak.utils.UserPreferences;
import com.cylerex.model.PurchaseResultDetail;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FcsApplication extends MultiDexApplication {

    /**
     * Static, so it lives only as long as the process and starts as false again after a restart.
     */
    private static boolean isFastQuestionShowed = false;
    public static boolean getIsFastQuestionShowed() {
        return isFastQuestionShowed;
    }
    public static void setIsFastQuestionShowed(boolean is_showed) {
        isFastQuestionShowed = is_showed;
    }

    /**
     * Single shared instance that each call to initBillingProcessor replaces; the handler
     * callbacks read this field, so they see whichever instance was built last.
     */
    private static BillingProcessor billingProcessor;
        /**
         * Set to true only in onBillingInitialized; nothing in this class sets it back to false.
         */
        private static boolean isBillingInitialized = false;

    public static boolean isBillingInitialized() {
        return isBillingInitialized;
    }
    private static AdRequest adRequest;
    /**
     * Package id of the purchase in progress, read by onBillingError to report a failure; when it
     * is empty no failure report is sent, and the error path does not clear it.
     */
    public static String billing_package_type = "";

    /**
     * Built on the first call and then reused for every later request.
     */
    public static AdRequest getAdRequest() {
        if (adRequest == null) {
            adRequest = TaskUtils.getAdRequestBuilder();
        }
        return adRequest;
    }


    //  Tracker class instance
    public static Tracker fcsTracker;

    /**
     * Builds a new processor on each call and replaces any earlier one. The handler keeps the
     * given context for toasts, broadcasts, preferences and task creation.
     */
    public static void initBillingProcessor(final Context ownerActivity){
        billingProcessor = new BillingProcessor(ownerActivity, "YOUR_LICENSE_KEY", "YOUR_MERCHANT_ID",new BillingProcessor.IBillingHandler(){
            @Override
            public void onProductPurchased(String productId, PurchaseInfo details) {
                // Rejection path: invalid purchase info, or an order id that does not start with
                // "GPA", is stored as a "Fail" subscription row with empty order id and token and
                // the current time. Then every stored subscription row is queued for upload.
                if (!billingProcessor.isValidPurchaseInfo(details)||!details.purchaseData.orderId.startsWith("GPA")) {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmm", Locale.US);
                    DBRequestHandler.insertPurchaseSubscriptionInfo(productId, "", "", new Date().getTime(), "Fail");

                    SubscriptionLastSyncUpdateAsyncTask subscriptionLastSyncUpdateAsyncTask = new SubscriptionLastSyncUpdateAsyncTask(ownerActivity,
                            DBRequestHandler.getAllPurchaseSubscriptionInfo(), 0);
                    subscriptionLastSyncUpdateAsyncTask.execute();
                    return;
                }

                // Linear scan with no break: a product id equal to any entry takes the coin path,
                // and every other product id is handled as a subscription.
                boolean isvaliditem=false;
                for(String item : InAppBillingConfig.purchasedItems) {
                    if(item.equals(productId)) isvaliditem= true;
                }
                if(isvaliditem){

                    // Consuming lets the same coin product be bought again. Both outcomes are
                    // ignored, and the local record below is written without waiting for the
                    // result.
                    billingProcessor.consumePurchaseAsync(productId, new BillingProcessor.IPurchasesResponseListener() {
                        @Override
                        public void onPurchasesSuccess() {

                        }

                        @Override
                        public void onPurchasesError() {

                        }
                    });

                    // The coin package id comes from CoinConfig's mapping of the product id, and
                    // the time stored is the UTC time from TaskUtils.
                    DBRequestHandler.insertPurchaseCoinInfo(
                            CoinConfig.getPackageIdByIAP(productId),
                            details.purchaseData.orderId,
                            details.purchaseData.purchaseToken,
                            TaskUtils.getCurrentSystemTimeInUtc()
                    );
                    // Uploads every coin purchase stored so far, not only the one just recorded.
                    PurchaseCoinAsyncTask uploadPurchaseResultAsyncTask =
                            new PurchaseCoinAsyncTask(
                                ownerActivity,
                                DBRequestHandler.getAllPurchaseCoinInfo(),
                                0
                            );
                    uploadPurchaseResultAsyncTask.execute();
                }else {
                    // Subscription path: ads are turned off, a "data changed" broadcast lets
                    // receivers refresh, and the free message, shout and shout-comment counters
                    // are set to 0.
                    MainPageActivity.can_show_ads = false;
                    Intent intent = new Intent("data changed");
                    ownerActivity.sendBroadcast(intent);
                    UserPreferences.setFreeMsgNo(ownerActivity,0);
                    UserPreferences.setFreeShoutNo(ownerActivity,0);
                    UserPreferences.setFreeShoutCommentNo(ownerActivity,0);

                    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmm", Locale.US);

                    // The success row stores the store's purchase time, while the failure row
                    // above stores the current time.
                    DBRequestHandler.insertPurchaseSubscriptionInfo(productId, details.purchaseData.orderId, details.purchaseData.purchaseToken,
                            details.purchaseData.purchaseTime.getTime(), "success");

                    SubscriptionLastSyncUpdateAsyncTask subscriptionLastSyncUpdateAsyncTask = new SubscriptionLastSyncUpdateAsyncTask(ownerActivity,
                            DBRequestHandler.getAllPurchaseSubscriptionInfo(), 0);
                    subscriptionLastSyncUpdateAsyncTask.execute();
                }
            }
            @Override
            public void onBillingError(int errorCode, Throwable error) {
                // The debug toast appears only when the environment type is 1.
                if(FcsEnvironment.getAppEnvironment().getType() == 1){
                    Toast.makeText(ownerActivity, "onBillingError: " + Integer.toString(errorCode), Toast.LENGTH_LONG).show();
                }
                // The failure report carries "fail", an empty order id and token, and the local
                // time as yyyyMMddHHmm, so 14:07 ends in "1407". Its dupid is the current UTC
                // time.
                if(TaskUtils.isNotEmpty(billing_package_type)){
                    final SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmm", Locale.US);
                    PurchaseResultDetail purchaseResultDetail_s = new PurchaseResultDetail();
                    purchaseResultDetail_s.setResult("fail");
                    purchaseResultDetail_s.setPackageId(billing_package_type);
                    purchaseResultDetail_s.setgOrderId("");
                    purchaseResultDetail_s.setGoogleToken("");
                    purchaseResultDetail_s.setPurchaseDate(formatter.format(new java.util.Date()));
                    purchaseResultDetail_s.setDupid(TaskUtils.getCurrentSystemTimeInUtc());

                    LastSyncUpdateAsyncTask uploadPurchaseResultAsyncTask =
                            new LastSyncUpdateAsyncTask(ownerActivity, purchaseResultDetail_s);
                    uploadPurchaseResultAsyncTask.execute();
                }

            }
            @Override
            public void onBillingInitialized() {
                if(FcsEnvironment.getAppEnvironment().getType() == 1){
                    Toast.makeText(ownerActivity, "onBillingInitialized", Toast.LENGTH_LONG).show();
                }
                // The flag is set before the subscription check, so isBillingInitialized returns
                // true whether or not a subscription is found.
                isBillingInitialized = true;
                /*
                * Called when BillingProcessor was initialized and it's ready to purchase
                * */
                if(TaskUtils.getSubcribtionItemList(billingProcessor) != null) {
                    // A non-null subscription list from TaskUtils counts as an active
                    // subscription: ads are turned off and the same "data changed" broadcast is
                    // sent.
                    MainPageActivity.can_show_ads = false;
                    Intent intent = new Intent("data changed");
                    ownerActivity.sendBroadcast(intent);
                }

            }
            @Override
            public void onPurchaseHistoryRestored() {
                if(FcsEnvironment.getAppEnvironment().getType() == 1){
                    Toast.makeText(ownerActivity, "onPurchaseHistoryRestored", Toast.LENGTH_LONG).show();
                }
            }
        });


    }

    /**
     * Builds the processor with the given context only when none exists yet; later calls ignore
     * the context and return the existing instance.
     */
    public static BillingProcessor getBillingProcessor(Context ownerActivity){
        if(billingProcessor == null) {
            initBillingProcessor(ownerActivity);
        }
        return billingProcessor;

    }



    private static void log(String text)
    {
        Log.d("Billing", text);
    }
//  To access this global tracker use @code((FcsApplication) getApplication()).getDefaultTracker()
    synchronized public Tracker getDefaultTracker() {
        // Synchronized, so concurrent first callers create only one tracker. Queued hits are sent
        // every 15 seconds, and the settings come from the app_tracker_dev XML resource.
        if (fcsTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            analytics.setLocalDispatchPeriod(15);
            fcsTracker = analytics.newTracker(R.xml.app_tracker_dev);
            fcsTracker.enableAdvertisingIdCollection(true);
        }
        return fcsTracker;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The tracker is created first, before the rest of the startup work.
        getDefaultTracker();
        initializeStetho();

        Log.d(getPackageName(), "deviceDpi = " + TaskUtils.getDeviceDPI(this));

        boolean clearPreviousSavedSearchResults = TaskUtils.clearPreviousSavedSearchResults(this);
        Log.d(getPackageName(), "SearchFragment issue. clearPreviousSavedSearchResults " + clearPreviousSavedSearchResults);

        // The database and cache are set up before the tasks below, which read stored purchase
        // rows through DBRequestHandler.
        DBAdapter.getInstance().init(this.getApplicationContext());
        FcsCacheManager.getInstance().init(this.getApplicationContext());
        try {
            // Reflection clears the framework's private permanent-menu-key flag, so devices with a
            // hardware menu key still show the action bar overflow button. If the field is missing
            // or blocked, the exception is only printed and startup continues.
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // An id of 0 means none is stored. It is fetched only while the network is up; otherwise
        // the check runs again on the next process start.
        int storedIaId = UserPreferences.getIaId(this);

        if(storedIaId == 0 && TaskUtils.isNetworkAvailable(this)){
            new GetIaIdAsyncTask(this, 1).execute();
        }
        // These tasks start on every launch whatever the network state, and the two upload tasks
        // receive all coin and subscription rows stored at this point.
        new InitializeBillingProcessorAsyncTask(this).execute();
        new PurchaseCoinAsyncTask(
                this,
                DBRequestHandler.getAllPurchaseCoinInfo(),
                0
        ).execute();

        // Upload product purchased info if any product is purchased.
        new SubscriptionLastSyncUpdateAsyncTask(
            this,
                DBRequestHandler.getAllPurchaseSubscriptionInfo(),
                0
        ).execute();

    }

    private void initializeStetho() {
        // Stetho runs only in debug builds; with DEBUG false, this method returns at once.
        if (!BuildConfig.DEBUG) {
            return;
        }
        Stetho.initialize(
                Stetho.newInitializerBuilder(this)
                        .enableWebKitInspector(Stetho.defaultInspectorModulesProvider(this))
                        .build());
    }
}
