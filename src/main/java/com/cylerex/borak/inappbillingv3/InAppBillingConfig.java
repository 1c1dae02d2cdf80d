/*
 * Constants for in-app billing: license and merchant settings, product ids for coin packs and
 * ad-removal subscriptions, and subscription durations. Entries in the subscription arrays
 * correspond by index.
 */
package com.cylerex.borak.inappbillingv3;

public class InAppBillingConfig
{
	public static final String LICENSE_KEY="YOUR_LICENSE_KEY";
	public static final String MERCHANT_ID=null;
	public static final String MARCHANTID="YOUR_MERCHANT_ID";
	public static final String PRODUCT_ID_100="com.cylerex.frenclubsocial.inappbilling.100";
	public static final String PRODUCT_ID_200="com.cylerex.frenclubsocial.inappbilling.200";
	public static final String PRODUCT_ID_1500="com.cylerex.frenclubsocial.inappbilling.1500";
	public static final String PRODUCT_ID_500="com.cylerex.frenclubsocial.inappbilling.500";
	public static final String PRODUCT_ID_150="com.cylerex.frenclubsocial.inappbilling.150";
	public static final String PRODUCT_ID_3000="com.cylerex.frenclubsocial.inappbilling.3000";
	public static final String PRODUCT_ID_800="com.cylerex.frenclubsocial.inappbilling.800";
	public static final String TEST_PRODUCT_ID="android.test.purchased";

	public static final String TEST_SUBSCRIPTION_ID="android.test.purchased";
	public static final String inapp1month="borak.iap01_remove.ads.for.1wk_10080";
	public static final String inapp1monthBefore="borak.iap02_remove.ads.for.1mth_43800";
	public static final String inapp12month="borak.iap01_remove.ads.for.1wk_10080";
	public static final String inapp6month="borak.iap01_remove.ads.for.1wk_10080";

	/**
	 * Each entry pairs with the duration at the same index in subcribedItemTimes, which holds
	 * milliseconds as strings; for example, 604800000 is 7 × 24 × 3600 × 1000, one week.
	 */
	public static final String [] subcribedItems= {
		inapp1month,inapp1monthBefore, "borak.iap03_6.months.pack","borak.iap04_12.months.pack","borak.iap05_3.months.pack"

	};

	// Subscription durations in milliseconds
	public static final String[] subcribedItemTimes = new String[]{
			"604800000",     //1 wk
			"2628000000", //1 m
			"15778476000",//6 m
			"31556952000",  //12 m
			"7889238000"  //3 m
	};

	/**
	 * The staging set gives every subscription 300000 ms, which is five minutes, so expiry can be
	 * seen quickly.
	 */
	public static final String[] subcribedItemTimesForStagging = new String[]{
			"300000",
			"300000",
			"300000",
			"300000",
			"300000"
	};

	/**
	 * Order matters here: CoinConfig binds index 0 to package id 1 through index 4 to package id
	 * 5.
	 */
	public static final String[] purchasedItems={

		"brk.coin_pack_1.133vdw",
		"brk.coin_pack_2.g5uh0q",
		"brk.coin_pack_3.67ri8r",
		"brk.coin_pack_4.w6nwtn",
		"brk.coin_pack_5.fpn734"
	};
}
