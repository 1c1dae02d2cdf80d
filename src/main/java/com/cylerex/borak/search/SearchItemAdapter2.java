/*
 * Binds search results to a RecyclerView, alternating left and right row layouts and showing a
 * progress row for each null entry. Binding a row goes from showSearchItem to
 * getPictureTokenFromDB, which prefers a picture token already stored for that friend over the
 * server's token and stores the server's token when the friend is not yet stored. With a token the
 * picture is loaded by FcsImageLoader; without one, a gender default picture is chosen from a
 * four-step rotation whose flags are shared by every row. Taps open the friend's profile and long
 * presses open a dialog on the hosting activity, so the context must be a MainPageActivity for
 * long presses and an AppCompatActivity for image loading.
 */
package com.cylerex.borak.search;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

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

public class SearchItemAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder; LOADER
     * marks a null list entry.
     */
    public static final int LOADER = 0;

    public static final int ITEM_LEFT = 1;

    public static final int ITEM_RIGHT = 2;

    private Context context;
    private LayoutInflater layoutInflater;
    private List<SearchItem> searchItems;
    private static final String TAG = SearchItemAdapter.class.getName();

    private int mPreviousPosition = 0;

    /**
     * Male default-picture rotation: the first true flag, checked in order first to fourth, picks
     * the picture and hands over to the next, so successive binds show pictures 1, 2, 3, 4, 1 and
     * so on. The state depends on bind order, not position, so a row can show a different default
     * each time it is rebound.
     */
    private boolean mfirstTimeLoad = true;
    private boolean mfirstPic = true;
    private boolean msecondPic = true;
    private boolean mthirdPic = true;
    private boolean mforthPic = true;

    /**
     * Same rotation as the m-prefixed flags, used for every gender other than "M".
     */
    private boolean firstTimeLoad = true;
    private boolean firstPic = true;
    private boolean secondPic = true;
    private boolean thirdPic = true;
    private boolean forthPic = true;

    private FcsImageLoader imageLoader;

    /**
     * Leaves searchItems null, so setSearchItems must be called before RecyclerView asks for the
     * item count or a view type.
     */
    public SearchItemAdapter2(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        imageLoader = new FcsImageLoader();
    }

    public SearchItemAdapter2(Context context, List<SearchItem> searchItems) {
        this.context = context;
        this.searchItems = searchItems;
        layoutInflater = LayoutInflater.from(context);
        imageLoader = new FcsImageLoader();
    }

    /**
     * Only swaps the list reference; the RecyclerView redraws only after one of the adapter's
     * notify methods is called.
     */
    public void setSearchItems(List<SearchItem> searchItems) {
        this.searchItems = searchItems;

    }

    @Override
    public int getItemViewType(int position) {
        Log.d("RecyclerView", "getItemViewType position "+position);
        // A null entry is drawn as the progress row. Other entries alternate by position, e.g.
        // position 4 gives ITEM_LEFT and position 5 gives ITEM_RIGHT.
        if (searchItems.get(position) == null) {
            return LOADER;
        } else {

            if (position%2==0) {
                return ITEM_LEFT;
            } else return ITEM_RIGHT;
        }
    }

    @Override
    public int getItemCount() {
        return searchItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Log.d("RecyclerView", "onCreateViewHolder viewType "+viewType);
        if (viewType == ITEM_LEFT) {
            // Inflating with a null parent means the layout_* attributes on the row's root element
            // are not applied.
            View view = layoutInflater.inflate(R.layout.fragment_search_item_left, null);
            return new RowViewHolder(view);
        } else if (viewType == ITEM_RIGHT) {

            View view = layoutInflater.inflate(R.layout.fragment_search_item_right, null);
            return new RowViewHolder(view);
        } else {
            View view = layoutInflater.inflate(R.layout.loading_view_layout, null);
            return new ProgressHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Log.d("RecyclerView", "onBindViewHolder position "+position);
        // Any holder that is not a RowViewHolder was created for LOADER and is a ProgressHolder.
        if (viewHolder instanceof RowViewHolder) {
            showSearchItem(viewHolder, position);
        } else {
            showProgressLoader((ProgressHolder) viewHolder);
        }
    }

    /**
     * Returns the token to build the picture link from. If the user info JSON cannot be read, or
     * lacks "qrC" or "nn", the exception is caught and the server's token is returned unchanged.
     */
    private String getPictureTokenFromDB(int position, String tokenReceivedFromServer) {
        String friendInfo = searchItems.get(position).getUserInfoJson();
        String PToken = tokenReceivedFromServer;
        try {
            JSONObject jsonObject = new JSONObject(friendInfo);
            String friendQrCode = jsonObject.getString("qrC");
            String userName = jsonObject.getString("nn");

            // check profile picture from DB
            if (DBRequestHandler.isFriendProfileInserted(friendQrCode)) {
                // A token already stored for this friend overrides the server's token, even if the
                // server's token is empty.
                PToken = DBRequestHandler.getFriendProfilePToken(friendQrCode);
            } else {
                // store profile in DB with PToken
                if (TaskUtils.isNotEmpty(tokenReceivedFromServer)
                        && TaskUtils.isNotEmpty(userName))
                    DBRequestHandler.insertFriendProfile(
                            friendQrCode, userName, PToken, "null",
                            TaskUtils.getCurrentSystemTime());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return PToken;
    }

    /**
     * The loader row has no data to bind and only spins.
     */
    private void showProgressLoader(ProgressHolder progressHolder) {
        progressHolder.progressBar.setIndeterminate(true);
    }

    private void showSearchItem(RecyclerView.ViewHolder viewHolder, int position) {

        try {

            mPreviousPosition = position;
            String tokenReceivedFromServer = searchItems.get(position).getImageSrc();
            // PToken can be empty when neither the server nor the database has a picture, which
            // selects the default-picture branch below.
            String PToken = getPictureTokenFromDB(position, tokenReceivedFromServer);

            String profilePictureLink = ServerRequestHandler.getPictureLink(PToken);

            int screenWidth = TaskUtils.getScreenWidth(context);
            int halfScreenWidth = screenWidth / 2;

            // Empty token: show a rotating default picture. Otherwise load the picture from the
            // link built above.
            if (TaskUtils.isEmpty(PToken)) {


                // getGender must not return null here, because only OutOfMemoryError is caught.
                // Any value other than "M" takes the female rotation.
                if (searchItems.get(position).getGender().equalsIgnoreCase("M")) {

                    // Resets only on the very first male bind; after that the flags carry over
                    // across all rows.
                    if (mfirstTimeLoad) {
                        mfirstPic = true;
                        mfirstTimeLoad = false;
                    }

                    if (mfirstPic) {
                        ((RowViewHolder) viewHolder).profileImage.setImageDrawable(context.getResources().getDrawable(R.drawable.maledefault1));
                        mfirstPic = false;
                        msecondPic = true;
                    } else if (msecondPic) {
                        ((RowViewHolder) viewHolder).profileImage.setImageDrawable(context.getResources().getDrawable(R.drawable.maledefault2));
                        msecondPic = false;
                        mthirdPic = true;
                    } else if (mthirdPic) {
                        ((RowViewHolder) viewHolder).profileImage.setImageDrawable(context.getResources().getDrawable(R.drawable.maledefault3));
                        mthirdPic = false;
                        mforthPic = true;
                    } else if (mforthPic) {
                        ((RowViewHolder) viewHolder).profileImage.setImageDrawable(context.getResources().getDrawable(R.drawable.maledefault4));
                        mforthPic = false;
                        mfirstPic = true;

                    }

                } else  {

                    if (firstTimeLoad) {
                        firstPic = true;
                        firstTimeLoad = false;
                    }

                    if (firstPic) {
                        ((RowViewHolder) viewHolder).profileImage.setImageDrawable(context.getResources().getDrawable(R.drawable.femaledefault1));
                        firstPic = false;
                        secondPic = true;
                    } else if (secondPic) {
                        ((RowViewHolder) viewHolder).profileImage.setImageDrawable(context.getResources().getDrawable(R.drawable.femaledefault2));
                        secondPic = false;
                        thirdPic = true;
                    } else if (thirdPic) {
                        ((RowViewHolder) viewHolder).profileImage.setImageDrawable(context.getResources().getDrawable(R.drawable.femaledefault3));
                        thirdPic = false;
                        forthPic = true;
                    } else if (forthPic) {
                        ((RowViewHolder) viewHolder).profileImage.setImageDrawable(context.getResources().getDrawable(R.drawable.femaledefault4));
                        forthPic = false;
                        firstPic = true;
                    }
                }

            } else {

                if (TaskUtils.isNotEmpty(profilePictureLink)) {
                    // The context is cast to AppCompatActivity for the loader, so the adapter must
                    // be created with an activity of that type.
                    imageLoader.displayImage((AppCompatActivity) context, profilePictureLink, ((RowViewHolder) viewHolder).profileImage);
                }

            }

            ((RowViewHolder) viewHolder).profileName.setText(searchItems.get(position)
                    .getUserName());


            String gender = searchItems.get(position).getGender();

            // "M" and "F" are replaced with localized words, and any other value is shown as it
            // is, e.g. "X, 25".
            if (gender.equalsIgnoreCase("M")) {
                gender = context.getResources().getString(R.string.male);
            } else if (gender.equalsIgnoreCase("F")) {
                gender = context.getResources().getString(R.string.female);
            }

            ((RowViewHolder) viewHolder).profileGenderAndAge.setText(gender + ", " + searchItems
                    .get(position)
                    .getUserAge());

            ((RowViewHolder) viewHolder).profileAbout.setText(context.getResources().getString(R.string
                    .doule_quote) + searchItems.get(position).getUserAbout() + context.getResources().getString(R.string
                    .doule_quote));
        } catch (OutOfMemoryError error) {

        }
    }

    /**
     * Casts the context to MainPageActivity and passes it the raw user info JSON of the pressed
     * row.
     */
    private void openDialogToChoose(View view, int position) {
        ((MainPageActivity) context).openDialog(view, searchItems.get(position)
                .getUserInfoJson());
    }

    /**
     * Looks up the row's user info JSON and opens the conversation for it; a NullPointerException
     * along the way is printed rather than thrown.
     */
    public void openConversationPage(int position) {
        try {
            String friendInfo = searchItems.get(position).getUserInfoJson();

            Log.d(TAG, "friend info =" + friendInfo);
            ViewUtils.openConversationPage(friendInfo, context);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the loader row; progressBar is looked up by loaderDefault in loading_view_layout.
     */
    private class ProgressHolder extends RecyclerView.ViewHolder {
        View progressView;
        ProgressBar progressBar;

        public ProgressHolder(View itemView) {
            super(itemView);
            progressView = itemView;
            progressBar = (ProgressBar) itemView.findViewById(R.id.loaderDefault);
        }
    }

    /**
     * Holds one search result row. Its click handlers read the current adapter position when the
     * event fires, not the position it was bound at.
     */
    public class RowViewHolder extends RecyclerView.ViewHolder {

        ImageView profileImage;
        TextView profileName,profileGenderAndAge, profileAbout;

        public RowViewHolder(View rowView) {
            super(rowView);

           rowView.setOnClickListener(v ->{
               int position = getAdapterPosition();
               // NO_POSITION occurs while the item is being removed or the layout is pending, so
               // the tap is dropped.
               if (position == RecyclerView.NO_POSITION) return;
               String friendInfo = searchItems.get(position)
                       .getUserInfoJson();

               try {
                   JSONObject jsonObject = new JSONObject(friendInfo);
                   String friendQrCode = jsonObject.getString("qrC");
                   ViewUtils.openFriendProfilePage(friendQrCode, friendInfo,
                           context, true);
               } catch (JSONException e) {
                   e.printStackTrace();
               }
           });



            // A long press opens the choice dialog and always consumes the event, including when
            // the position is gone.
            rowView.setOnLongClickListener(v -> {
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return true;
                openDialogToChoose(v, position);

                return true;
            });
            profileImage = (ImageView) rowView.findViewById(R.id.friendProfileImageView);
            profileName = (TextView) rowView.findViewById(R.id.friendProfileName);
            profileGenderAndAge = (TextView) rowView.findViewById(R.id.friendProfileGenderAge);
            profileAbout = (TextView) rowView.findViewById(R.id.friendProfileAbout);
        }
    }
}
