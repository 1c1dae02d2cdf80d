/*
 * Shows each gift item as an image with its price, and on a tap opens a confirmation through
 * TaskUtils.sendGiftUI. Each row keeps its position as a view tag, and the adapter itself is the
 * single click listener. When Yes is pressed, sendGiftInterface.sendGift is asked to send the
 * gift. Only if it returns true is the locally stored gift balance lowered and a "data changed"
 * broadcast sent.
 */
package com.cylerex.borak.chat.conversation.gift.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylerex.borak.R;
import com.cylerex.borak.giftAndCoin.config.GiftConfig;
import com.cylerex.borak.giftAndCoin.model.GiftItem;
import com.cylerex.borak.interfaces.DialogCallback;
import com.cylerex.borak.interfaces.SendGiftInterface;
import com.cylerex.borak.utils.TaskUtils;
import com.cylerex.borak.utils.UserPreferences;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class GiftListRecyclerAdapter extends RecyclerView.Adapter<GiftListRecyclerAdapter.ViewHolder> implements View.OnClickListener {
    Activity context;
    List<GiftItem> list;
    LayoutInflater inflater;
    /**
     * Set on every tap and read only when Yes is pressed, so it always holds the gift that was
     * tapped last.
     */
    int giftId = 0;
    SendGiftInterface sendGiftInterface;

    public GiftListRecyclerAdapter(Activity context, List<GiftItem> list, SendGiftInterface sendGiftInterface) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.list = list;
        this.sendGiftInterface = sendGiftInterface;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.gift_list_item_view, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        GiftItem item = list.get(position);
        holder.iv_gift.setImageResource(item.getImageId());
        holder.tv_price.setText(String.valueOf(item.getPrice()));
        // The row's position is stored as the tag so that the one shared listener can find the
        // tapped item in onClick.
        holder.mainView.setTag(position);
        holder.mainView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onClick(View v) {
        // The Integer tag is the position from the last bind, used to index the same list that
        // getItemCount reports.
        GiftItem item = list.get((Integer) v.getTag());
        giftId = item.getId();
        TaskUtils.sendGiftUI(context, item.getId(), new DialogCallback() {
            @Override
            public void OnPressedYesButton() {
                // Zero is the starting value of giftId, so no gift is sent unless an item with a
                // positive id was tapped.
                if (giftId > 0) {
                    if (sendGiftInterface.sendGift(giftId)) {
                        // The price is looked up again through GiftConfig by id. With a balance of
                        // 50 and a price of 10, the stored balance becomes 40, and this only
                        // happens when sendGift returned true.
                        UserPreferences.setGiftBalance(context, UserPreferences.getGiftBalance(context) - GiftConfig.getGiftItemById(giftId).getPrice());
                        // Receivers listening for the action "data changed" are told that the
                        // balance has moved.
                        context.sendBroadcast(new Intent("data changed"));
                    }
                }
            }

            @Override
            public void OnPressedNeutralButton() {
            }

            @Override
            public void OnPressedNoButton() {
            }
        });
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_price;
        CircleImageView iv_gift;

        View mainView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.mainView = itemView;
            this.tv_price = (TextView) itemView.findViewById(R.id.price);
            this.iv_gift = (CircleImageView) itemView.findViewById(R.id.iv_gift);
        }
    }
}
