/*
 * Binds the fixed more-option rows to a RecyclerView using one layout for every row. Each row's
 * text color and icon follow the item's own selection flag rather than a stored drawer selection,
 * with the first row's text always in primaryColorDark. Taps go to onMoreDrawerItemClick on the
 * listener given at construction, carrying the adapter position.
 */
package com.cylerex.borak.drawer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylerex.borak.R;
import com.cylerex.borak.common.OnDrawerItemClickListener;
import com.cylerex.borak.utils.TaskUtils;

import java.util.List;

public class MoreRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    List<DrawerItem> drawerItemList;
    Context context;
    LayoutInflater inflater;

    private OnDrawerItemClickListener itemClickListener;


    public MoreRecyclerAdapter(Context context, List<DrawerItem> drawerItemList, OnDrawerItemClickListener listener) {
        this.context = context;
        this.drawerItemList = drawerItemList;
        inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        itemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;
        view = inflater.inflate(R.layout.more_recycler_row, parent, false);
        viewHolder = new RowPageNameViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder creates only this holder type, so the check always passes.
        if (holder instanceof RowPageNameViewHolder) {
            viewPageNameRow((RowPageNameViewHolder) holder, position);
        }
    }

    private void viewPageNameRow(RowPageNameViewHolder holder, int position) {
        TaskUtils.getNavigationDrawerSelectedItem(context);
        holder.itemName.setText(drawerItemList.get(position).getItemName());
        // Position 0 ignores its flag for the text color but still uses it below to choose the
        // icon.
        if(position == 0)
            holder.itemName.setTextColor(context.getResources().getColor(  R.color.primaryColorDark));
        else
            holder.itemName.setTextColor(context.getResources().getColor(drawerItemList.get(position).isSelected() ? R.color.call_red : R.color.black));

        // The count is cleared and hidden on every bind, so these rows never show a badge whatever
        // the item holds.
        holder.count.setText("");
        // Unboxes isSelected, so an item with a null flag throws here; the logout row, flagged
        // true, shows its getIconResID2 drawable.
        holder.itemIcon.setImageResource(drawerItemList.get(position).isSelected() ? drawerItemList.get(position).getIconResID2() : drawerItemList.get(position).getIconResID());
        holder.count.setVisibility(View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return drawerItemList.size();
    }

    private class RowPageNameViewHolder extends RecyclerView.ViewHolder {
        TextView itemName, count;
        ImageView itemIcon;
        RelativeLayout itemLayout;

        public RowPageNameViewHolder(View itemView) {
            super(itemView);
            itemView.setClickable(true);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes getAdapterPosition, which is -1 (NO_POSITION) while the row is being
                    // removed.
                    itemClickListener.onMoreDrawerItemClick(getAdapterPosition());

                }
            });
            itemName = (TextView) itemView.findViewById(R.id.tvItemName);
            count = (TextView) itemView.findViewById(R.id.tvCount);
            itemIcon = (ImageView) itemView.findViewById(R.id.friendProfileImageView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.reativeLayoutItem);
        }
    }
}
