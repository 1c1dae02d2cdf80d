/*
 * Fetches the user's gift balance from the server off the main thread, using the stored token and
 * QR code. On success it saves the total to preferences and broadcasts a "data changed" intent so
 * registered receivers can refresh.
 */
package com.cylerex.borak.giftAndCoin.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.cylerex.borak.utils.ServerRequestHandler;
import com.cylerex.borak.utils.UserPreferences;
import com.cylerex.json.GetGiftBalanceResponse;

public class GiftBalanceAsyncTask extends AsyncTask<Void, Void, GetGiftBalanceResponse>
{
	private Context context;

	public GiftBalanceAsyncTask(Context context)
	{
		this.context = context;
	}

	@Override
	protected GetGiftBalanceResponse doInBackground(Void... voids)
	{
		return ServerRequestHandler.getGiftBalance(UserPreferences.getToken(context), UserPreferences.LoggedInUserInfo.getQRCode(context));
	}

	@Override
	protected void onPostExecute(GetGiftBalanceResponse getGiftBalanceResponse)
	{
		super.onPostExecute(getGiftBalanceResponse);
		// A null response, or any result other than 1, leaves the stored balance unchanged and
		// sends no broadcast.
		if (null != getGiftBalanceResponse && getGiftBalanceResponse.getResult() == 1)
		{
			UserPreferences.setGiftBalance(context, getGiftBalanceResponse.getTotal_points());
			Intent intent = new Intent("data changed");
			context.sendBroadcast(intent);
		}
	}
}
