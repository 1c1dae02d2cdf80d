/*
 * Mutable holder for one coin pack: the coin amount and display price as text, the numeric package
 * id sent to the server, and the store product id used to bill it.
 */
package com.cylerex.borak.giftAndCoin.model;

public class PurchaseCoin
{
	private String coin;
	private String price;
	private String IAP;

	private int packageId;

	public PurchaseCoin(String coin, String price, int packageId, String IAP)
	{
		this.coin = coin;
		this.price = price;
		this.packageId = packageId;
		this.IAP = IAP;
	}

	public int getPackageId()
	{
		return packageId;
	}

	public void setPackageId(int packageId)
	{
		this.packageId = packageId;
	}

	public String getIAP()
	{
		return IAP;
	}

	public void setIAP(String IAP)
	{
		this.IAP = IAP;
	}

	public String getCoin()
	{
		return coin;
	}

	public String getPrice()
	{
		return price;
	}

	public void setPrice(String price)
	{
		this.price = price;
	}

	public void setCoin(String coin)
	{
		this.coin = coin;
	}
}
