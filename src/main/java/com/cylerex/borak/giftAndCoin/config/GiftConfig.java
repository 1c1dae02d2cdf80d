/*
 * Supplies the gift list, where each gift has an id, a drawable and a coin price, and looks gifts
 * up by id. The list is created once and cached in a static field. On API 24 and above, each
 * getGiftItems call sorts it by ascending price; on older versions it keeps insertion order, which
 * is already ascending by price.
 */
package com.cylerex.borak.giftAndCoin.config;

import android.os.Build;

import com.cylerex.borak.R;
import com.cylerex.borak.giftAndCoin.model.GiftItem;

import java.util.ArrayList;
import java.util.List;

public class GiftConfig
{
	private static List<GiftItem> giftItems;

	public static List<GiftItem> getGiftItems()
	{
		if (null == giftItems)
		{
			giftItems = new ArrayList<>();
			giftItems.add(new GiftItem(1, R.drawable.balloon, 38));
			giftItems.add(new GiftItem(2, R.drawable.ice_cream, 106));
			giftItems.add(new GiftItem(3, R.drawable.cup_cake, 157));
			giftItems.add(new GiftItem(4, R.drawable.coffee, 206));
			giftItems.add(new GiftItem(5, R.drawable.orange_juice, 209));
			giftItems.add(new GiftItem(11, R.drawable.kurma, 288));
			giftItems.add(new GiftItem(6, R.drawable.frappucino, 647));
			giftItems.add(new GiftItem(7, R.drawable.cocktail, 969));
			giftItems.add(new GiftItem(8, R.drawable.teddy_bear, 1179));
			giftItems.add(new GiftItem(9, R.drawable.rose, 1728));
			giftItems.add(new GiftItem(10, R.drawable.diamond, 5407));
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
		{
			giftItems.sort((o1, o2) -> Integer.compare(o1.getPrice(), o2.getPrice()));
		}
		return giftItems;
	}

	public static GiftItem getGiftItemById(int id)
	{
		// This forces the list to be built so the loop never runs over null; an id that no gift
		// has, such as 12, returns null.
		if (null == giftItems)
		{
			getGiftItems();
		}
		for (GiftItem item : giftItems)
		{
			if (item.getId() == id)
			{
				return item;
			}
		}
		return null;
	}
}
