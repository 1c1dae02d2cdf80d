/*
 * Keeps the fixed list of coin packs for sale and maps each store product id to a numeric package
 * id. The list is built on first request and cached in a static field, so later calls return the
 * same list object. Both the list and the map read product ids from
 * InAppBillingConfig.purchasedItems by index, so the two stay aligned.
 */
package com.cylerex.borak.giftAndCoin.config;

import android.app.Activity;

import com.anjlab.android.iab.v3.SkuDetails;
import com.cylerex.borak.giftAndCoin.model.PurchaseCoin;
import com.cylerex.borak.inappbillingv3.InAppBillingConfig;
import com.cylerex.borak.utils.TaskUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoinConfig
{
	private static List<PurchaseCoin> coins;

	public static List<PurchaseCoin> getCoins(Activity activity)
	{
		if(null == coins)
		{
			coins = new ArrayList<>();
			coins.add(new PurchaseCoin("148", "MYR 2", 1, InAppBillingConfig.purchasedItems[0]));
			coins.add(new PurchaseCoin("289", "MYR 4", 2, InAppBillingConfig.purchasedItems[1]));
			coins.add(new PurchaseCoin("1447", "MYR 20", 3, InAppBillingConfig.purchasedItems[2]));
			coins.add(new PurchaseCoin("14459", "MYR 200", 4, InAppBillingConfig.purchasedItems[3]));
			coins.add(new PurchaseCoin("28919", "MYR 400", 5, InAppBillingConfig.purchasedItems[4]));
		}
		return coins;
	}

	/**
	 * Package ids here match those given to the same product ids in getCoins, so a product id
	 * resolves to the same number either way.
	 */
	private static Map<String, Integer> packageIdMap = new HashMap<String, Integer>(){{
		put(InAppBillingConfig.purchasedItems[0], 1);
		put(InAppBillingConfig.purchasedItems[1], 2);
		put(InAppBillingConfig.purchasedItems[2], 3);
		put(InAppBillingConfig.purchasedItems[3], 4);
		put(InAppBillingConfig.purchasedItems[4], 5);

	}};

	public static int getPackageIdByIAP(String IAP)
	{
		// Any product id not in the map, null included, yields 0; for example, purchasedItems[2]
		// yields 3.
		int id = 0;
		if(packageIdMap.containsKey(IAP))
		{
			id = packageIdMap.get(IAP);
		}
		return id;
	}

	// Keeps querying until the store returns details for the product
	private static String getPrice(Activity activity, String IAP)
	{
		SkuDetails details = TaskUtils.getPurchasedAmount(activity, IAP);
		while (null == details)
		{
			details = TaskUtils.getPurchasedAmount(activity, IAP);
		}
		return details.priceText;
	}
}
