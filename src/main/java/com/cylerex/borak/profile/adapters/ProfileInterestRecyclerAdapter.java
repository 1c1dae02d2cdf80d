/*
 * Shows up to ten interest categories in a RecyclerView: position 0 is an empty header
 * placeholder, position 1 shows the category's quoted description, and every later row shows the
 * category's interests as "#"-prefixed tags in a FlowLayout. getItemViewType picks the row type,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder routes to the header or
 * normal binder by holder class. The category list passed in is kept by reference and read on each
 * bind.
 */
package com.cylerex.borak.profile.adapters;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cylerex.borak.R;
import com.cylerex.borak.profile.commons.InterestCategory;
import com.cylerex.borak.proportionalimageviewer.FcsImageLoader;
import com.cylerex.borak.utils.RoundedImageView;

import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

public class ProfileInterestRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids returned by getItemViewType and compared in onCreateViewHolder.
     */
    private static final int ROW_NORMAL = 0;
    private static final int ROW_GIFT_RECYCLER_VIEW = 1;
    private static final int ROW_HEADER = 2;
    Context context;
    LayoutInflater inflater;
    List<InterestCategory> interestCategories;
    private FcsImageLoader imageLoader;


    public ProfileInterestRecyclerAdapter(Context context, List<InterestCategory> interestCategories) {
        this.context = context;
        this.interestCategories = interestCategories;
        // One inflater taken from the context's system service is reused for every row.
        inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        imageLoader = new FcsImageLoader();
    }

    @Override
    public int getItemCount() {

        // Caps the row count at ten, so with 14 categories only positions 0 to 9 are ever bound;
        // an empty list yields no rows.
        if(interestCategories.size() > 10){
            return 10;
        }
        return interestCategories.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;

        // The header is inflated against the parent so it gets the parent's layout params, but it
        // is not attached; every other view type gets the interest row layout.
        if (viewType == ROW_HEADER) {
            View view = inflater.inflate(R.layout.view_header_placeholder, parent, false);
            holder = new HeaderViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.fragment_me_interest_list_item, null);
            holder = new RowNormalViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Dispatches by holder class; position 0 always has a HeaderViewHolder because
        // getItemViewType returns ROW_HEADER only there.
        if (holder instanceof HeaderViewHolder) {
            showHeaderRow(holder);
        } else {
            showNormalRow((RowNormalViewHolder) holder, position);
        }
    }


    /**
     * Sets the name and icon, then tints the icon background with the category's color value,
     * passed straight to GradientDrawable.setColor.
     */
    private void showNormalRow(@NonNull RowNormalViewHolder holder, int position) {
        holder.categoryName.setText(interestCategories.get(position).getName());
        holder.icon.setImageResource(interestCategories.get(position).getDrawableResourceId());
        ((GradientDrawable)(holder.iconBackgroundHolder.getBackground().mutate())).setColor(interestCategories.get(position).getIconBackColorId());

        fillRelativeLayout(holder.hobbyContainer, position);
    }

    /**
     * The header placeholder needs no data, so binding leaves it as inflated.
     */
    private void showHeaderRow(RecyclerView.ViewHolder holder) {
    }

    private void fillRelativeLayout(FlowLayout hobbyContainer, int position) {
        try {
            int movieBackId;
            // Holders are recycled, so the tags from a previously bound category must be removed
            // before new ones are added.
            hobbyContainer.removeAllViews();
            InterestCategory category = interestCategories.get(position);

            // Position 1 shows the category detail wrapped in two pairs of single quotes instead
            // of tags; a null detail is shown as the text null.
            if(position == 1){
                // The Description View one.
                TextView about = new TextView(context);
                about.setText("''"+category.getDetailAbout()+"''");
                about.setPadding(8, 0,0,0);
                about.setTextColor(context.getResources().getColor(R.color.grey_edit));
                hobbyContainer.addView(about);
            }else{
                // Builds one white TextView tag per interest string, each with small margins so
                // the FlowLayout can wrap them.
                List<String> interestList = category.getInterestList();

                int j = 1;
                for(int i = 0; i < interestList.size(); i++ ){

                    FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(
                            FlowLayout.LayoutParams.WRAP_CONTENT,
                            FlowLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(2, 1, 2, 1);


                    TextView hobbyItem = new TextView(context);
                    hobbyItem.setText("#"+interestList.get(i));

                    // The default background covers positions missing from the switch; position 9,
                    // for example, keeps movie_back.
                    movieBackId = R.drawable.movie_back;

                    // The tag background depends on the row position, not on the category data, so
                    // reordering the list changes which background each category gets.
                    switch (position){

                        case 2:
                            // movie
                            movieBackId = R.drawable.movie_back;
                            break;

                        case 3:
                            // music
                            movieBackId = R.drawable.music_back;
                            break;

                        case 4:
                            // food
                            movieBackId = R.drawable.food_back;
                            break;

                        case 5:
                            // drama
                            movieBackId = R.drawable.drama_back;
                            break;

                        case 6:
                            // books
                            movieBackId = R.drawable.books_back;
                            break;

                        case 7:
                            // sports
                            movieBackId = R.drawable.sports_back;
                            break;

                        case 8:
                            // hobbies
                            movieBackId = R.drawable.hobbie_back;
                            break;

                    }

                    hobbyItem.setBackgroundResource(movieBackId);

                    hobbyItem.setPadding(4, 4,4,4);
                    hobbyItem.setTextColor(context.getResources().getColor(R.color.white));
                    hobbyItem.setLayoutParams(params);
                    // j starts at 1 and is pre-incremented, so the tag ids are 2, 3, 4 and so on,
                    // restarting for each row.
                    hobbyItem.setId(++j);
                    hobbyContainer.addView(hobbyItem, params);
                }
            }

        }catch(NullPointerException e){
            // If a lookup hits null, for example a category built without an interest list,
            // filling stops and the container keeps only the views added so far.
            return;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first position is a header; all others use the normal interest row.
        if (position == 0){
            return ROW_HEADER;
        }
        return ROW_NORMAL;
    }

    /**
     * Caches the row's name, icon, icon background and tag container so binding does not repeat
     * findViewById.
     */
    public class RowNormalViewHolder extends RecyclerView.ViewHolder {
        TextView categoryName;
        RoundedImageView icon;
        FrameLayout iconBackgroundHolder;
        FlowLayout hobbyContainer;

        public RowNormalViewHolder(View convertView) {
            super(convertView);
            categoryName = (TextView) convertView.findViewById(R.id.interestListRowItemInterestName);
            icon = convertView.findViewById(R.id.interestListRowItemInterestIcon);
            iconBackgroundHolder = convertView.findViewById(R.id.iconBackgroundHolder);
            hobbyContainer = convertView.findViewById(R.id.hobbyItems);
        }
    }

    /**
     * Wraps the header placeholder; it holds no child views because nothing in it is bound.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
