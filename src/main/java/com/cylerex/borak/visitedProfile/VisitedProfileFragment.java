/*
 * Shows the visitors stored in the local database as a scrolling list, with an empty-state view
 * when there are none. onCreateView builds the list and its adapter, then loads the rows.
 * refreshFragmentView reloads them later. One list field is shared by loading, row binding and the
 * row click handler, so the adapter and empty view must exist before any load.
 */
package com.cylerex.borak.visitedProfile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylerex.borak.R;
import com.cylerex.borak.common.FcsFragment;
import com.cylerex.borak.proportionalimageviewer.FcsImageLoader;
import com.cylerex.borak.utils.DBRequestHandler;
import com.cylerex.borak.utils.ServerRequestHandler;
import com.cylerex.borak.utils.TaskUtils;
import com.cylerex.borak.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * "Who viewed my profile": the members whose profile-viewed push (type 17) was stored, newest
 * first, with their picture, nickname and how long ago they looked. Tapping a row opens that
 * member's profile. The list is read again whenever the app reports changed data, so a view that
 * arrives while the page is open shows up at once.
 */
public class VisitedProfileFragment extends FcsFragment {

    /**
     * Cleared and refilled in place rather than replaced, so the adapter and click handler, which
     * read this field directly, always see the current rows.
     */
    private final List<VisitedProfileItem> visitors = new ArrayList<>();
    private VisitorAdapter adapter;
    private View noItemView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setFragmentName();
        View view = inflater.inflate(R.layout.fragment_visited_profile, container, false);
        noItemView = view.findViewById(R.id.tvVisitedProfileEmpty);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerViewVisitedProfile);
        recyclerView.setLayoutManager(new LinearLayoutManager(ownerActivity));
        // Created before loadVisitors runs below, since loading calls notifyDataSetChanged on it.
        adapter = new VisitorAdapter();
        recyclerView.setAdapter(adapter);
        loadVisitors();
        return view;
    }

    @Override
    public void setFragmentName() {
        activityCallbacks.onFragmentSelected("visited_profile_fragment");
    }

    @Override
    public void refreshFragmentView(Intent data) {
        // A refresh can arrive before onCreateView has run. The adapter is then null, and loading
        // would fail on it and on noItemView.
        if (adapter != null) {
            loadVisitors();
        }
    }

    @Override
    public void showNoItemView(int visibility) {
        // Valid only after onCreateView has found the view; before that noItemView is null.
        noItemView.setVisibility(visibility);
    }

    /**
     * The table is read newest first.
     */
    private void loadVisitors() {
        visitors.clear();
        visitors.addAll(DBRequestHandler.getAllViewedUserProfile());
        // The whole list is replaced, so every row is redrawn rather than tracking single changes.
        adapter.notifyDataSetChanged();
        // For example, zero stored visitors shows the empty message and hides nothing else; one or
        // more hides it.
        showNoItemView(visitors.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private class VisitorAdapter extends RecyclerView.Adapter<VisitorHolder> {

        /**
         * One loader serves every row this adapter binds.
         */
        private final FcsImageLoader imageLoader = new FcsImageLoader();

        @Override
        public VisitorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VisitorHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.visited_profile_row, parent, false));
        }

        /**
         * The stored time is the arrival time in milliseconds, shown as e.g. "5 mins ago".
         */
        @Override
        public void onBindViewHolder(VisitorHolder holder, int position) {
            VisitedProfileItem item = visitors.get(position);
            holder.name.setText(item.getNickName());
            holder.time.setText(TaskUtils.getTimeDifferenceFromNow(ownerActivity, Long.parseLong(item.getTime())));
            // Rows are recycled, so the placeholder must be set explicitly here. Otherwise a row
            // without a token would keep the picture of the visitor it showed before.
            if (TaskUtils.isEmpty(item.getProfileImageToken())) {
                holder.picture.setImageResource(R.drawable.photo);
            } else {
                imageLoader.displayImage(ownerActivity, ServerRequestHandler.getPictureLink(item.getProfileImageToken()), holder.picture);
            }
        }

        @Override
        public int getItemCount() {
            return visitors.size();
        }
    }

    private class VisitorHolder extends RecyclerView.ViewHolder {
        final ImageView picture;
        final TextView name;
        final TextView time;

        VisitorHolder(View itemView) {
            super(itemView);
            picture = itemView.findViewById(R.id.ivVisitedProfilePicture);
            name = itemView.findViewById(R.id.tvVisitedProfileName);
            time = itemView.findViewById(R.id.tvVisitedProfileTime);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // The position is NO_POSITION while the row is being removed or a full reload
                    // is pending; the click is then ignored instead of indexing the list.
                    if (position != RecyclerView.NO_POSITION) {
                        ViewUtils.openFriendProfilePage(visitors.get(position).getUid(), ownerActivity, true);
                    }
                }
            });
        }
    }
}
