/*
 * Binds SearchItem rows to a RecyclerView, where a null list entry becomes a progress-bar row and
 * any other entry a picture row. For a picture row it first looks up a stored picture token in the
 * local database by the user's qrC code, saving the server's token when none is stored. It then
 * loads the image from the server link or, without a token, shows one of four default drawables
 * taken in turn per gender. Tapping a row opens the user's profile, and a long press passes the
 * row's JSON to MainPageActivity's dialog.
 */
package com.cylerex.borak.search;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cylerex.borak.MainPageActivity;
import com.cylerex.borak.R;
import com.cylerex.borak.proportionalimageviewer.FcsImageLoader;
import com.cylerex.borak.utils.DBRequestHandler;
import com.cylerex.borak.utils.ServerRequestHandler;
import com.cylerex.borak.utils.TaskUtils;
import com.cylerex.borak.utils.ViewUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = SearchItemAdapter.class.getName();

    private Context context;
    private LayoutInflater layoutInflater;
    private int mPreviousPosition = 0;
    /**
     * Rotation state for the male default pictures: mfirstTimeLoad forces the first pick, and the
     * m*Pic flags hand the turn from picture 1 through 4 and back to 1.
     */
    private boolean mfirstTimeLoad = true;
    private boolean mfirstPic = true;
    private boolean msecondPic = true;
    private boolean mthirdPic = true;
    private boolean mforthPic = true;
    /**
     * The same rotation for the non-male default pictures, kept apart so each gender cycles on its
     * own.
     */
    private boolean firstTimeLoad = true;
    private boolean firstPic = true;
    private boolean secondPic = true;
    private boolean thirdPic = true;
    private boolean forthPic = true;

    private FcsImageLoader imageLoader;

    List<SearchItem> searchItems;


    /**
     * View types from getItemViewType: LOADER for a null entry, ITEM for a SearchItem.
     */
    public static final int LOADER = 0;
    public static final int ITEM = 1;

    private class ProgressHolder extends RecyclerView.ViewHolder {
        View progressView;
        ProgressBar progressBar;

        public ProgressHolder(View loadingRow) {
            super(loadingRow);
            progressView = loadingRow;
            progressBar = loadingRow.findViewById(R.id.loaderDefault);
        }
    }


    public class RowViewHolder extends RecyclerView.ViewHolder {
        ImageView profileImage, onlineStatusView;

        public RowViewHolder(View itemView) {
            super(itemView);

            // Reads the item at the holder's current position when tapped, so rows shifted by
            // later inserts still open the right profile; JSON without qrC is logged and nothing
            // opens.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String searchItemInfoJson =searchItems.get(getAdapterPosition()).getUserInfoJson();
                    try {
                        JSONObject userProfileJson = new JSONObject(searchItemInfoJson);
                        ViewUtils.openFriendProfilePage(userProfileJson.getString("qrC"),context,true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            // Returning true consumes the long press, so the click listener does not also fire.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    openDialogToChoose(v, getAdapterPosition());
                    return true;
                }
            });

            profileImage = itemView.findViewById(R.id.friendProfileImageView);
            onlineStatusView = itemView.findViewById(R.id.friendOnlineStatusImageView);
        }
    }

    /**
     * This constructor does not set searchItems. setSearchItems must be called
     * before the adapter is used.
     */
    public SearchItemAdapter(Context context)
    {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        imageLoader =new FcsImageLoader();

    }

    public SearchItemAdapter(Context context,List<SearchItem> data)
    {
        this.context = context;
        // The list is held by reference, so the owner's later changes show up here once it
        // notifies the adapter.
        this.searchItems=data;
        this.layoutInflater = LayoutInflater.from(context);
        imageLoader =new FcsImageLoader();
    }

    public void setSearchItems(List<SearchItem> data)
    {
        this.searchItems=data;
    }

    @Override
    public int getItemViewType(int position) {
        Log.d("RecyclerView", "getItemViewType position " + position);
        // A null entry is the loading placeholder.
        return (searchItems.get(position) == null) ? LOADER : ITEM;
    }

    @Override
    public int getItemCount()
    {
        return searchItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        Log.d("RecyclerView", "onCreateViewHolder viewType "+viewType);
        if (viewType == ITEM) {
            View v = layoutInflater.inflate(R.layout.fragment_search_grid_item, null);
            RecyclerView.ViewHolder rowViewHolder = new RowViewHolder(v);
            return rowViewHolder;
        } else {
            View v = layoutInflater.inflate(R.layout.loading_view_layout, null);
            RecyclerView.ViewHolder progressViewHolder = new ProgressHolder(v);
            return progressViewHolder;
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        Log.d("RecyclerView", "onBindViewHolder position " + position);

        // Holders are told apart by class, matching the view type chosen in getItemViewType.
        if (holder instanceof RowViewHolder) {
            showSearchItem(holder, position);
        } else {
            showProgressLoader((ProgressHolder) holder);
        }

    }

    /**
     * Prefers the token already stored for this user's qrC code; when none is stored and both the
     * server token and the nickname are non-empty, it inserts a profile record with them and
     * returns the server token. A parse or database error is logged and the server token is
     * returned as passed.
     */
    private String getPictureTokenFromDB(int position,String imageToken){
        String friendInfo = searchItems.get(position).getUserInfoJson();
        String pictureToken = imageToken;
        try {
            JSONObject jsonObject = new JSONObject(friendInfo);
            String friendQrCode = jsonObject.getString("qrC");
            String friendName = jsonObject.getString("nn");
            if (DBRequestHandler.isFriendProfileInserted(friendQrCode)) {
                pictureToken = DBRequestHandler.getFriendProfilePToken(friendQrCode);
            }else if (TaskUtils.isNotEmpty(pictureToken)&&TaskUtils.isNotEmpty(friendName)){
                DBRequestHandler.insertFriendProfile(friendQrCode, friendName, pictureToken, "null", TaskUtils.getCurrentSystemTime());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pictureToken;
    }

    private void showProgressLoader(ProgressHolder holder) {
        holder.progressBar.setIndeterminate(true);
    }


    private void showSearchItem(RecyclerView.ViewHolder holder, int position) {
        mPreviousPosition = position;
        // The stored token wins over the item's own, so a picture saved earlier for this user is
        // shown.
        String imageToken =  getPictureTokenFromDB(position,searchItems.get(position).getImageSrc());
        final String imageUrl = ServerRequestHandler.getPictureLink(imageToken);
        int imageSizeToDownLoad = TaskUtils.getScreenWidth(context) / 2;
        // Without a picture token, cycle through the four default images per gender
        if(TaskUtils.isEmpty(imageToken)){
            // Gender "M" in any case picks the male set, every other value the female set.
            // Example: five male rows without tokens bound in turn get pictures 1, 2, 3, 4, then 1
            // again; the turn follows bind order, not position, so a row scrolled back into view
            // can show a different default.
            if(searchItems.get(position).getGender().equalsIgnoreCase("M")){
                if(mfirstTimeLoad){
                    mfirstPic = true;
                    mfirstTimeLoad = false;
                }
                if(mfirstPic){
                    ((RowViewHolder)holder).profileImage.setImageDrawable(context.getResources().getDrawable(R.drawable.maledefault1));
                    mfirstPic = false;
                    msecondPic = true;
                }else if(msecondPic){
                    ((RowViewHolder)holder).profileImage.setImageDrawable(context.getResources().getDrawable(R.drawable.maledefault2));
                    msecondPic = false;
                    mthirdPic = true;
                }else if(mthirdPic){
                    ((RowViewHolder)holder).profileImage.setImageDrawable(context.getResources().getDrawable(R.drawable.maledefault3));
                    mthirdPic = false;
                    mforthPic = true;
                }else if(mforthPic){
                    ((RowViewHolder)holder).profileImage.setImageDrawable(context.getResources().getDrawable(R.drawable.maledefault4));
                    mforthPic = false;
                    mfirstPic = true;
                }
            }else{
                if(firstTimeLoad){
                    firstPic = true;
                    firstTimeLoad = false;
                }
                if(firstPic){
                    ((RowViewHolder)holder).profileImage.setImageDrawable(context.getResources().getDrawable(R.drawable.femaledefault1));
                    firstPic = false;
                    secondPic = true;
                }else if(secondPic){
                    ((RowViewHolder)holder).profileImage.setImageDrawable(context.getResources().getDrawable(R.drawable.femaledefault2));
                    secondPic = false;
                    thirdPic = true;
                }else if(thirdPic){
                    ((RowViewHolder)holder).profileImage.setImageDrawable(context.getResources().getDrawable(R.drawable.femaledefault3));
                    thirdPic = false;
                    forthPic = true;
                }else if(forthPic){
                    ((RowViewHolder)holder).profileImage.setImageDrawable(context.getResources().getDrawable(R.drawable.femaledefault4));
                    forthPic = false;
                    firstPic = true;
                }
            }
        }else if (TaskUtils.isNotEmpty(imageUrl)) {
            // The context must be an AppCompatActivity for this cast.
            imageLoader.displayImage((AppCompatActivity)context,imageUrl, ((RowViewHolder) holder).profileImage);
        }
    }

    /**
     * The context must be a MainPageActivity; the dialog receives the row's full JSON.
     */
    private void openDialogToChoose(View v, int position) {
        ((MainPageActivity) context).openDialog(v, searchItems.get(position).getUserInfoJson());
    }

    public void openConversationPage(int position) {
        // A NullPointerException, for example from the null loader entry, is logged and the page
        // is not opened.
        try {
            String friendsInfo = searchItems.get(position).getUserInfoJson();
            Log.d(TAG, "friend info =" + friendsInfo);
            ViewUtils.openConversationPage(friendsInfo, context);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }
}
