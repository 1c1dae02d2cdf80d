/*
 * Binds each PurchaseCoin to a row that shows its coin amount and price, and starts a purchase
 * when a row is tapped. The adapter itself is the one click listener for all rows. Each row's
 * position is stored as its view tag at bind time, and onClick reads that tag back to find the
 * item. The item's IAP value is written to a static field on FcsApplication and then passed to
 * TaskUtils.purchaseItem.
 */
package com.cylerex.borak.purchaseCoin.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylerex.borak.FcsApplication;
import com.cylerex.borak.R;
import com.cylerex.borak.giftAndCoin.model.PurchaseCoin;
import com.cylerex.borak.utils.TaskUtils;

import java.util.List;

public class PurchaseCoinListRecyclerAdapter extends RecyclerView.Adapter<PurchaseCoinListRecyclerAdapter.ViewHolder> implements View.OnClickListener {


    Activity context;
    /**
     * The fragment passes its own list here, so changes it makes show up after it notifies this
     * adapter.
     */
    List<PurchaseCoin> list;
    LayoutInflater inflater;

    public PurchaseCoinListRecyclerAdapter(Activity context, List<PurchaseCoin> list) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.list = list;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent the row root's layout_width and layout_height are not applied as
        // LayoutParams.
        View view = inflater.inflate(R.layout.list_item_purchase_coin, null);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PurchaseCoinListRecyclerAdapter.ViewHolder holder, int position) {
        PurchaseCoin purchaseCoin = list.get(position);

        holder.tv_coin.setText(purchaseCoin.getCoin());
        holder.tv_price.setText(purchaseCoin.getPrice());
        // The tag is rewritten on every bind, so a recycled row always carries the position it
        // currently shows.
        holder.mainView.setTag(position);
        holder.mainView.setOnClickListener(this);

    }



    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onClick(View view) {
        // Unboxes the Integer position that onBindViewHolder stored as the tag.
        int pos = (int) view.getTag();

        PurchaseCoin purchaseCoin = list.get(pos);

        // The static field is set before purchaseItem runs, so it already holds this package when
        // the purchase starts.
        FcsApplication.billing_package_type = purchaseCoin.getIAP();

        TaskUtils.purchaseItem(context,purchaseCoin.getIAP());




    }

    /**
     * Looks up the two text views once per row instead of on every bind.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        View mainView;
        TextView tv_coin, tv_price ;

        public ViewHolder(View itemView) {
            super(itemView);

            mainView = itemView;

            tv_coin = itemView.findViewById(R.id.tv_coin);
            tv_price = itemView.findViewById(R.id.tv_price);

        }
    }
}
