/*
 * Feeds a RecyclerView with the navigation drawer rows: position 0 becomes a profile header
 * showing name, email, profile picture and cover image, and every later position becomes a menu
 * row. The highlighted row comes from TaskUtils.getNavigationDrawerSelectedItem and is compared
 * with each bound position to pick text color and icon. Image links are built by
 * ServerRequestHandler.getPictureLink and loaded through one shared FcsImageLoader. Taps on either
 * row type reach the OnDrawerItemClickListener given at construction as adapter positions.
 */
package com.cylerex.borak.drawer;

import android.app.Activity;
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
import com.cylerex.borak.proportionalimageviewer.FcsImageLoader;
import com.cylerex.borak.utils.ServerRequestHandler;
import com.cylerex.borak.utils.TaskUtils;

import java.util.List;

public class DrawerRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int ROW_USER_INFO = 0;
    private static final int ROW_PAGE_NAMES = 1;
    private static final int ROW_PAGE_FOOTER = 2;

    List<DrawerItem> drawerItemList;
    Activity context;
    LayoutInflater inflater;
    View dividerView;

    private FcsImageLoader imageLoader = new FcsImageLoader();


    private OnDrawerItemClickListener itemClickListener;

    public DrawerRecyclerAdapter(Activity context, List<DrawerItem> drawerItemList, OnDrawerItemClickListener listener) {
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
        // Type 0 gets the profile layout, type 2 the footer layout, and anything else, including
        // what getItemViewType returns for positions after 0, the plain menu row layout.
        if (viewType == ROW_USER_INFO) {
            view = inflater.inflate(R.layout.navigation_drawer_row_profile_view, parent, false);
            viewHolder = new RowUserInfoViewHolder(view);
        } else if (viewType == ROW_PAGE_FOOTER) {
            view = inflater.inflate(R.layout.navigation_drawer_row_3, parent, false);
            viewHolder = new RowPageNameViewHolder(view);
        } else {
            view = inflater.inflate(R.layout.navigation_drawer_row_2, parent, false);
            viewHolder = new RowPageNameViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatching on the holder class rather than the position keeps each holder with the
        // binder that matches its views.
        if (holder instanceof RowUserInfoViewHolder) {
            viewUserInfoRow((RowUserInfoViewHolder) holder, position);
        } else {
            viewPageNameRow((RowPageNameViewHolder) holder, position);
        }
    }

    /**
     * For position 1 and a male logged-in user the name, count and icon are hidden; otherwise they
     * are made visible again, which is needed because RecyclerView reuses holders and one hidden
     * earlier can come back at another position.
     */
    private void viewPageNameRow(RowPageNameViewHolder holder, int position) {
        if(position == 1 && TaskUtils.is_logegdIn_user_male(context)) {
            holder.itemName.setVisibility(View.GONE);
            holder.count.setVisibility(View.GONE);
            holder.itemIcon.setVisibility(View.GONE);

        }
        else {
            holder.itemView.setVisibility(View.VISIBLE);
            holder.itemName.setVisibility(View.VISIBLE);
            holder.itemIcon.setVisibility(View.VISIBLE);

            // If the stored selection is 3, the row at position 3 gets call_red text and its
            // second icon, and every other row gets black text and its first icon.
            int selectedPosition = TaskUtils.getNavigationDrawerSelectedItem(context);
            holder.itemName.setText(drawerItemList.get(position).getItemName());
            holder.itemName.setTextColor(context.getResources().getColor(selectedPosition == position ? R.color.call_red : R.color.black));
            holder.count.setText(drawerItemList.get(position).getCount());
            holder.itemIcon.setImageResource(selectedPosition == position ? drawerItemList.get(position).getIconResID2() : drawerItemList.get(position).getIconResID());
            // Only an exactly empty count hides the badge; INVISIBLE keeps its space in the
            // layout, and a null count leaves it visible.
            holder.count.setVisibility("".equals(drawerItemList.get(position).getCount()) ? View.INVISIBLE : View.VISIBLE);

            // The divider is looked up by id in whichever row layout was inflated and may be
            // absent, hence the null check; when present it shows only at position 7.
            if (holder.dividerView != null) {
                if (position == 7)
                    holder.dividerView.setVisibility(View.VISIBLE);
                else holder.dividerView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Reads the item at this position, which is expected to have been built with the profile
     * constructor.
     */
    private void viewUserInfoRow(RowUserInfoViewHolder holder, int position) {
        holder.nameAge.setText(drawerItemList.get(position).getPersonNameAge());
        holder.email.setText(drawerItemList.get(position).getEmail());

        String picUrl = ServerRequestHandler.getPictureLink(drawerItemList.get(position).getProPicResID());

        // Only a non-empty link is loaded; otherwise the view keeps the drawable it already has.
        if(TaskUtils.isNotEmpty(picUrl)) {
            imageLoader.displayImage(context, picUrl, holder.proPic);
        } else
            holder.proPic.setImageDrawable(holder.proPic.getDrawable());

        String coverUrl = ServerRequestHandler.getPictureLink(drawerItemList.get(position).geBackgroundResID());

        // Without a cover link a bundled drawable is shown instead.
        if(TaskUtils.isNotEmpty(coverUrl)) {
            imageLoader.displayImage(context, coverUrl, holder.coverPic);
        } else
            holder.coverPic.setImageResource(R.drawable.sample_10);

    }

    @Override
    public int getItemCount() {
        return drawerItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return ROW_USER_INFO;
        else return ROW_PAGE_NAMES;
    }

    private class RowUserInfoViewHolder extends RecyclerView.ViewHolder {
        TextView nameAge, email;
        ImageView proPic, coverPic;
        RelativeLayout headerLayout;

        public RowUserInfoViewHolder(View itemView) {
            super(itemView);
            itemView.setClickable(true);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is RecyclerView.NO_POSITION (-1) while the row is being
                    // removed, and the listener receives that value unchanged.
                    itemClickListener.onDrawerItemClick(getAdapterPosition());
                }
            });
            nameAge = (TextView) itemView.findViewById(R.id.tvDrwerName);
            email = (TextView) itemView.findViewById(R.id.tvDrwerEmail);
            proPic = (ImageView) itemView.findViewById(R.id.imageViewProfilePicDrawer);
            coverPic = (ImageView) itemView.findViewById(R.id.ivDrwerPicBack);
            headerLayout = (RelativeLayout) itemView.findViewById(R.id.relativeLayoutHeader);
        }
    }

    private class RowPageNameViewHolder extends RecyclerView.ViewHolder {
        TextView itemName, count;
        View dividerView;
        ImageView itemIcon;
        RelativeLayout itemLayout;

        public RowPageNameViewHolder(View itemView) {
            super(itemView);
            itemView.setClickable(true);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onDrawerItemClick(getAdapterPosition());
                }
            });
            itemName = (TextView) itemView.findViewById(R.id.tvItemName);
            dividerView = (View) itemView.findViewById(R.id.dividerOfItem);
            count = (TextView) itemView.findViewById(R.id.tvCount);
            itemIcon = (ImageView) itemView.findViewById(R.id.friendProfileImageView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.reativeLayoutItem);
        }
    }
}
