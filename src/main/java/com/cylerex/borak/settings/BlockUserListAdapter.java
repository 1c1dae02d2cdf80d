/*
 * Shows a list of BlockUser entries as rows with name, age, round profile picture and a delete
 * icon. getView reuses rows through a Holder stored in the row's tag. The adapter itself is the
 * click listener for every delete icon. A click sends a local broadcast carrying the row's uid,
 * leaving the actual unblocking to whoever receives it.
 */
package com.cylerex.borak.settings;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.cylerex.borak.R;
import com.cylerex.borak.utils.ServerRequestHandler;

import java.util.List;

public class BlockUserListAdapter extends BaseAdapter implements View.OnClickListener {

    LayoutInflater inflater;
    /**
     * Read directly by index, so the caller's list is what is displayed; changes show only after
     * the adapter is notified.
     */
    List<BlockList.BlockUser> ITEMS;
    private final Activity mContext;

    public BlockUserListAdapter(Activity mContext, List<BlockList.BlockUser> ITEMS) {
        this.mContext = mContext;
        this.ITEMS = ITEMS;
    }

    @Override
    public int getCount() {
        return ITEMS.size();
    }

    @Override
    public Object getItem(int i) {
        return ITEMS.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable if the list is reordered.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // The inflater is looked up lazily on the first getView call and then kept.
        if (inflater == null)
            inflater = (LayoutInflater) mContext
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        if (view == null) {
            // Inflating with a null parent means the root layout's own layout params are ignored.
            view = inflater.inflate(R.layout.item_layout, null);
            final Holder holder = new Holder();
            holder.tvName = (TextView) view.findViewById(R.id.item_name);
            holder.tvAge = (TextView) view.findViewById(R.id.item_age);
            holder.ivwprofilePicture = (ImageView) view.findViewById(R.id.profilePhotoListImageView);
            holder.ivDelete = (ImageView) view.findViewById(R.id.item_delete);
            // One listener serves all rows, so it must learn the user from the view's tag rather
            // than from a captured position.
            holder.ivDelete.setOnClickListener(this);
            view.setTag(holder);
        }
        Holder holder = (Holder) view.getTag();
        // Recycled rows must point the delete button at the current user.
        holder.ivDelete.setTag(ITEMS.get(position).uid);
        Log.d("Adapter block", " Age: " + ITEMS.get(position).age);
        Log.d("Adapter block", " Age: " + ITEMS.get(position).imageURL);

        // The trailing comma separates name from the age shown next to it.
        holder.tvName.setText(ITEMS.get(position).name + ",");
        // A non-positive age is shown as "19"; for example age 0 displays "19", age 25 displays
        // "25".
        holder.tvAge.setText(ITEMS.get(position).age > 0 ? ITEMS.get(position).age + "" : "19");

        // The stored imageURL is passed through getPictureLink before loading; the placeholder
        // shows until the image arrives or if it fails.
        Glide.with(mContext.getApplicationContext())
                .load(ServerRequestHandler.getPictureLink(ITEMS.get(position).imageURL))
                .circleCrop()
                .placeholder(R.drawable.photo)
                .into(holder.ivwprofilePicture);

        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.item_delete) {
            String uid = (String)v.getTag();
            Intent intent = new Intent("com.cylerex.borak.UNBLOCK_USER_BROADCAST");
            intent.putExtra("uid",uid);
            // Sent locally within the app; with no registered receiver nothing happens.
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }
    }

    class Holder {
        TextView tvName;
        TextView tvAge;
        ImageView ivwprofilePicture;
        ImageView ivDelete;
    }
}
