/*
 * Uploads locally stored coin purchases to the server one at a time, moving through the list by
 * index. Each task sends the record at pointer. On success it deletes that record from the local
 * database and starts a new task for the next index. After the last record it refreshes the gift
 * balance instead. A null or unsuccessful response starts a new task for the same index.
 */
package com.cylerex.borak.giftAndCoin.task;

import android.content.Context;
import android.os.AsyncTask;

import com.cylerex.borak.purchaseCoin.model.PurchaseCoinInfo;
import com.cylerex.borak.utils.DBRequestHandler;
import com.cylerex.borak.utils.NetworkUtils;
import com.cylerex.borak.utils.ServerRequestHandler;
import com.cylerex.borak.utils.UserPreferences;
import com.cylerex.json.GetPurchaseCoinResponse;

import java.util.List;

public class PurchaseCoinAsyncTask extends AsyncTask<Void, Void, GetPurchaseCoinResponse>
{
	private Context context;
	private int pointer;
	private List<PurchaseCoinInfo> infos;

	private String googleOrderId;
	private int packageId;
	private String googleToken;
	private long time;

	public PurchaseCoinAsyncTask(Context context, List<PurchaseCoinInfo> infos, int pointer)
	{
		this.context = context;
		this.pointer = pointer;
		this.infos = infos;

		// With no token, an index past the end, or no network, the task cancels itself before
		// running, and that ends the chain; for example, an empty list cancels at pointer 0.
		if (UserPreferences.isTokenSet(context) && pointer < infos.size() && NetworkUtils.isNetworkAvailable(context))
		{
			googleOrderId = infos.get(pointer).getGoogleOrderId();
			packageId = infos.get(pointer).getPackageId();
			googleToken = infos.get(pointer).getGoogleToken();
			time = infos.get(pointer).getTime();
		}
		else
			cancel(true);
	}

	@Override
	protected GetPurchaseCoinResponse doInBackground(Void... voids)
	{
		if (isCancelled())
			return null;
		return ServerRequestHandler.getPurchaseCoin(UserPreferences.getToken(context), packageId, UserPreferences.getIaId(context), googleOrderId, googleToken, time);
	}

	@Override
	protected void onPostExecute(GetPurchaseCoinResponse getPurchaseCoinResponse)
	{
		super.onPostExecute(getPurchaseCoinResponse);
		if(isCancelled())
			return;

		// Success on the final index (pointer + 1 >= size) ends the chain with a balance refresh
		// instead of scheduling another upload.
		if (null != getPurchaseCoinResponse && getPurchaseCoinResponse.getResult() == 1 && pointer + 1 >= infos.size())
		{
			if(pointer < infos.size()){
				DBRequestHandler.deletePurchaseCoinInfo(infos.get(pointer).getId());
			}
			new GiftBalanceAsyncTask(context).execute();
		}
		else if (null != getPurchaseCoinResponse && getPurchaseCoinResponse.getResult() == 1)
		{
			DBRequestHandler.deletePurchaseCoinInfo(infos.get(pointer).getId());
			new PurchaseCoinAsyncTask(context, infos, pointer + 1).execute();
		}
		else
		{
			new PurchaseCoinAsyncTask(context, infos, pointer).execute();
		}
	}
}
