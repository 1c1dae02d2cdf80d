/*
 * Feeds a RecyclerView with a mixed list of shouts and placeholder rows (header, loading,
 * no-shout), maps each entry to a row layout, and binds each shout row's author, text, time, image
 * and like, hug and comment controls. Shouts arrive through addShouts, which either reads cached
 * details from the local DB or fetches them in a background task that stores them; both paths then
 * read the shout back from the DB into the list through updateList. Row actions (edit, delete,
 * hide, report, chat, view profile, open image) launch fragments, dialogs or background requests.
 * Hide, report and a confirmed delete save approval status 0 to the DB before removing the shout
 * from the list. The isLoading flag, set by the loader add and remove methods, decides whether a
 * placeholder row renders as a spinner or as the no-shout message, and the context passed in must
 * be the MainPageActivity, since the adapter casts it for navigation, image loading and server
 * calls.
 */
package com.cylerex.borak.profile.me.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cylerex.borak.MainPageActivity;
import com.cylerex.borak.R;
import com.cylerex.borak.chat.conversation.ConversationFragment;
import com.cylerex.borak.common.AsyncTaskResultHandler;
import com.cylerex.borak.common.CustomAsyncTask;
import com.cylerex.borak.common.GetShoutDetailsTask;
import com.cylerex.borak.common.ImagePagerFragment;
import com.cylerex.borak.common.LoggedInUser;
import com.cylerex.borak.common.OnDrawerItemClickListener;
import com.cylerex.borak.common.RecyclerViewDummyItem;
import com.cylerex.borak.common.ResponseType;
import com.cylerex.borak.common.asyncTask.ReportAbuseAsncTask;
import com.cylerex.borak.dialogbox.FcsDialogHandler;
import com.cylerex.borak.extras.FcsKeys;
import com.cylerex.borak.profile.shout.Shout;
import com.cylerex.borak.profile.shout.ShoutEditFragment;
import com.cylerex.borak.proportionalimageviewer.FcsImageLoader;
import com.cylerex.borak.shout.ShoutCommentsFragment;
import com.cylerex.borak.shout.ShoutsFragment;
import com.cylerex.borak.utils.DBRequestHandler;
import com.cylerex.borak.utils.ServerRequestHandler;
import com.cylerex.borak.utils.TaskUtils;
import com.cylerex.borak.utils.User;
import com.cylerex.borak.utils.UserPreferences;
import com.cylerex.borak.utils.ViewUtils;
import com.cylerex.json.GetShoutDetailsResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row positions index mRecyclerViewItems directly, with no offset: headers and loaders are
 * ordinary entries in that same list.
 */
public class ShoutsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private static final String TAG = "ShoutsRecyclerAdapter";

    /**
     * Kept so removeLoaderAtTop can remove this same instance from the list by reference.
     */
    private RecyclerViewDummyItem topLoaderItem;
    /**
     * Kept so removeLoaderAtBottom can remove this same instance from the list by reference.
     */
    private RecyclerViewDummyItem bottomItem;
    /**
     * Holds Shout objects and RecyclerViewDummyItem placeholders in display order; getItemViewType
     * tells them apart with instanceof, and many methods cast the entry at an index straight to
     * Shout.
     */
    private List<Object> mRecyclerViewItems = new ArrayList<>();
    /**
     * Static, so the image-tap count is shared by every instance of this adapter and keeps growing
     * across screens; personal and public pages are counted separately.
     */
    private static int publicAlbumImageViewCounter;
    private static int personalAlbumImageViewCounter;
    private boolean isNoShoutFound = false;
    /**
     * Index set by editShout just before it reads the shout at that index.
     */
    private Integer toEditPosition;
    /**
     * Index set by deleteShout and read later by processShoutDeletion when the user confirms, so
     * it must still point at the same shout when the dialog is answered.
     */
    private Integer toDeletePosition;
    /**
     * One loader for both profile and shout images; each call also receives the spinner view that
     * belongs to the image.
     */
    FcsImageLoader imageLoader;
    private final LayoutInflater layoutInflater;
    /**
     * Decides how non-header placeholder rows render: LOADING while true, NO_SHOUT_POSTED
     * otherwise; the loader add and remove methods set it.
     */
    private boolean isLoading = false;
    /**
     * When true, each configureEmptyHeader call, including the one at the start of every
     * addShouts, appends one more header placeholder row.
     */
    private boolean emptyHeaderNeeded;
    /**
     * Only the most recently started detail request is referenced; earlier ones run on without a
     * handle kept here.
     */
    private GetShoutDetailsTask getShoutDetailsTask;
    private final Context context;
    private Activity activity;
    /**
     * True for the personal album page: picks the personal ad counter and interstitial argument,
     * skips the profile-tap listener, and makes mRecyclerViewItems_contains_by_id start at index
     * 1.
     */
    private boolean inUserProfilePage = false;
    private Integer scrollToPosition;
    /**
     * Used only to tell the drawer that the ME item was chosen when a user taps their own profile
     * picture.
     */
    OnDrawerItemClickListener itemClickListener;
    /**
     * Interval for ad rows in getItemViewType; at zero that check is skipped.
     */
    int postCountToViewAd;


    /**
     * The context is cast to MainPageActivity here, so constructing with any other context throws
     * ClassCastException; activity is used for the report dialog and interstitial ads.
     */
    public ShoutsRecyclerAdapter(Context context, Activity activity, boolean isPersonalAlbumType) {
        this.context = context;
        this.activity = activity;
        this.inUserProfilePage = isPersonalAlbumType;
        itemClickListener = (MainPageActivity) context;
        postCountToViewAd = 0;
        this.layoutInflater = LayoutInflater.from(context);
        imageLoader = new FcsImageLoader();

    }

    /**
     * Ordinals double as RecyclerView view type ids and as RecyclerViewDummyItem item types, which
     * is how getItemViewType recognises header placeholders.
     */
    private enum SHOUTS_ROW_TYPE {
        LOADING, NO_SHOUT_POSTED, SHOUT, EMPTY_HEADER, AD_VIEW
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setIsLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    public boolean isNoShoutFound() {
        return isNoShoutFound;
    }

    public void setIsNoShoutFound(boolean noShoutPosted) {
        this.isNoShoutFound = noShoutPosted;
    }

    public void setEmptyHeaderNeeded(boolean status) {
        this.emptyHeaderNeeded = status;
    }

    /**
     * Empties the current list object and then swaps in a new one; the full notify redraws the
     * RecyclerView with zero rows.
     */
    public void clearShouts() {
        mRecyclerViewItems.clear();
        mRecyclerViewItems = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Only header placeholders are typed by their own item type; any other placeholder, such as a
     * top or bottom loader, is typed from the shared isLoading flag, so one still in the list
     * after loading ends shows as the no-shout row. For shouts, with postCountToViewAd at 5, the
     * shouts at positions 5, 10 and 15 render as AD_VIEW rows and position 0 never does; at 0 the
     * modulo is skipped, avoiding division by zero.
     */
    @Override
    public int getItemViewType(int position) {
        Object item = mRecyclerViewItems.get(position);
        if (item instanceof RecyclerViewDummyItem) {
            if (((RecyclerViewDummyItem) item).getItemType() ==
                    SHOUTS_ROW_TYPE.EMPTY_HEADER.ordinal()) {
                return SHOUTS_ROW_TYPE.EMPTY_HEADER.ordinal();
            }
            return getRowViewTypeForEmptyItem();
        } else {
            if(position > 0 && postCountToViewAd > 0 && position % postCountToViewAd == 0) {
                return SHOUTS_ROW_TYPE.AD_VIEW.ordinal();
            }
            return SHOUTS_ROW_TYPE.SHOUT.ordinal();
        }
    }

    private int getRowViewTypeForEmptyItem() {
        if (isLoading) {
            return SHOUTS_ROW_TYPE.LOADING.ordinal();
        }
        return SHOUTS_ROW_TYPE.NO_SHOUT_POSTED.ordinal();
    }

    /**
     * Each enum value maps to one layout and one holder type; an unknown view type returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == SHOUTS_ROW_TYPE.LOADING.ordinal()) {
            View view = layoutInflater.inflate(R.layout.loading_view_layout, parent, false);
            return new ProgressHolder(view);
        } else if (viewType == SHOUTS_ROW_TYPE.NO_SHOUT_POSTED.ordinal()) {
            View view = layoutInflater.inflate(R.layout.no_shout_view, parent, false);
            return new NoShoutPostedHolder(view);
        } else if (viewType == SHOUTS_ROW_TYPE.AD_VIEW.ordinal()) {
            View view = layoutInflater.inflate(R.layout.shout_list_row_ad_item, parent, false);
            return new ShoutAdViewHolder(view);
        }else if (viewType == SHOUTS_ROW_TYPE.SHOUT.ordinal()) {
            View view = layoutInflater.inflate(R.layout.shout_list_row_card_item, parent, false);
            return new ShoutItemViewHolder(view);
        } else if (viewType == SHOUTS_ROW_TYPE.EMPTY_HEADER.ordinal()) {

            View emptyHeaderView = layoutInflater.inflate(R.layout.view_header_placeholder,
                    parent, false);
            return new HeaderViewHolder(emptyHeaderView);
        }
        return null;
    }

    /**
     * Header holders need no binding and match none of these branches.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ProgressHolder) {
            showProgressLoader((ProgressHolder) holder);
        } else if (holder instanceof NoShoutPostedHolder) {
            showNoShoutPostedView((NoShoutPostedHolder) holder);
        }else if (holder instanceof ShoutAdViewHolder) {
            showAdItem((ShoutAdViewHolder) holder, position);
        } else if (holder instanceof ShoutItemViewHolder) {
            showShoutItem((ShoutItemViewHolder) holder, position);
        }
    }

    private void showAdItem(ShoutAdViewHolder holder, int position) {


    }

    /**
     * Only the text is set; the holder's image view keeps its inflated content.
     */
    private void showNoShoutPostedView(NoShoutPostedHolder holder) {
        holder.textView.setText(context.getString(R.string.no_shout_posted));
    }

    /**
     * Counts every entry, placeholders included, so positions match list indexes one to one.
     */
    @Override
    public int getItemCount() {
        return mRecyclerViewItems.size();
    }

    private void showProgressLoader(ProgressHolder holder) {
        holder.progressBar.setIndeterminate(true);
    }

    public Integer getToDeletePosition() {
        return toDeletePosition;
    }

    public void setToDeletePosition(Integer toDeletePosition) {
        this.toDeletePosition = toDeletePosition;
    }

    /**
     * Every branch sets view states explicitly because RecyclerView reuses holders, and a recycled
     * row would otherwise keep the previous shout's visibility, text and listeners. An entry
     * without a post time is still waiting for its details and gets the blank placeholder with its
     * profile spinner. Edit, delete and overflow are wired only for the logged-in user's own
     * shouts; other users' shouts get chat, plus hide and report unless their type is 1.
     */
    public void showShoutItem(final ShoutItemViewHolder viewHolder, int position) {
        final Shout currentShout = (Shout) mRecyclerViewItems.get(position);
        if (shoutDetailNotExist(currentShout)) {
            showEmptyView(viewHolder);
            showLoadingShoutDetailView(viewHolder, true);
            return;
        }
        showLoadingShoutDetailView(viewHolder, false);

        User shoutOwner = currentShout.getUserProfile();
        // showEmptyView turns the profile spinner back on, so a shout with no owner profile keeps
        // looking as if it is loading.
        if (shoutOwner == null) {
            showEmptyView(viewHolder);
            return;
        }
        setUserProfile(viewHolder, shoutOwner);

        // Backslashes are stripped before display; text that is empty after that hides the view
        // entirely, so it takes no space in the row.
        String shoutText = TaskUtils.removeBackslashFromString(currentShout.getText());
        if (TaskUtils.isEmpty(shoutText)) {
            viewHolder.shoutText.setVisibility(View.GONE);
        } else {
            viewHolder.shoutText.setVisibility(View.VISIBLE);
            viewHolder.shoutText.setText(shoutText);
        }

        Log.d(TAG, "currentShout.getPostTime()= " + currentShout.getPostTime());
        // The post time is non-empty here, checked above, but it must also parse as a long or
        // parseLong throws during binding; the view then shows its difference from now.
        long db_time = Long.parseLong(currentShout.getPostTime());
        viewHolder.shoutTimeTextView.setText(
                TaskUtils.getTimeDifferenceFromNow(context, db_time));

        String imageURL = currentShout.getImageURL();
        if (!TaskUtils.isEmpty(imageURL)) {
            viewHolder.shoutLoadingView.setVisibility(View.GONE);
            viewHolder.shoutImageView.setVisibility(View.VISIBLE);
            // Clearing the drawable first stops a recycled row from showing the previous shout's
            // image while the loader fetches the new one.
            viewHolder.shoutImageView.setImageDrawable(null);
            viewHolder.shoutImageFullscreenIcon.setVisibility(View.VISIBLE);
            imageLoader.displayImage((MainPageActivity) context, imageURL,
                    viewHolder.shoutImageView, viewHolder.shoutLoadingView);
            // The tap listener is attached only when an image exists; without one the view is GONE
            // and cannot be tapped.
            initImageClickListener(viewHolder.shoutImageView, imageURL);
        } else {
            viewHolder.shoutLoadingView.setVisibility(View.GONE);
            viewHolder.shoutImageView.setVisibility(View.GONE);
            viewHolder.shoutImageFullscreenIcon.setVisibility(View.GONE);
        }
        Log.d(TAG, "shoutOwner getEmail()= " + shoutOwner.getEmail());
        // Ownership is decided from the shout's user id, compared as an email, and not from the
        // owner profile logged above.
        String currentUserEmail = currentShout.getUserId();
        if (TaskUtils.isLoggedInUserEmail(currentUserEmail)) {

            viewHolder.editDeleteView.setVisibility(View.VISIBLE);
            viewHolder.layoutStartChat.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the buttons' space in the row layout.
            viewHolder.btnShoutHide.setVisibility(View.INVISIBLE);
            viewHolder.btnShoutAdminPin.setVisibility(View.INVISIBLE);

            // The overflow popup, the delete button and the edit button each capture this
            // bind-time position.
            initPopupView(position, viewHolder);
            initShoutDeleteView(position, viewHolder);
            initShoutEditView(position, viewHolder);

            // For type 1 the pin button shows even on the user's own shout.
            if(currentShout.getShout_type() == 1) {
                viewHolder.btnShoutAdminPin.setVisibility(View.VISIBLE);
            }

        } else {

            // Type 1 shouts from other users show the pin and a chat entry but no hide or report
            // button, and no hide listener is attached.
            if(currentShout.getShout_type() == 1) {
                viewHolder.btnShoutHide.setVisibility(View.INVISIBLE);
                viewHolder.btnShoutAdminPin.setVisibility(View.VISIBLE);
                initStartChatView(viewHolder, currentUserEmail);
            } else {

                viewHolder.btnShoutHide.setVisibility(View.VISIBLE);
                viewHolder.btnShoutAdminPin.setVisibility(View.INVISIBLE);

                initShoutHideOption(position, viewHolder);
                initStartChatView(viewHolder, currentUserEmail);
            }
        }

        // On the personal album page the profile picture gets no listener here.
        if (!inUserProfilePage) {
            initViewProfile(viewHolder, currentUserEmail);
        }
        initShoutLikeCommentButtons(position, viewHolder);

        Log.d("Shout Adapter","" + currentShout.getText() + ",  isliked= " + currentShout.getLikeCount());
    }

    /**
     * Resets a row to blank: empty texts and counts, the default round profile image with its
     * spinner visible, no shout image, and both the edit/delete and chat areas visible.
     */
    private void showEmptyView(ShoutItemViewHolder viewHolder) {
        viewHolder.userName.setText("");
        viewHolder.profileLoadingView.setVisibility(View.VISIBLE);
        viewHolder.profilePicture.setVisibility(View.VISIBLE);
        viewHolder.profilePicture.setImageResource(R.drawable.profile_pic_round);
        viewHolder.shoutText.setText("");
        viewHolder.shoutTimeTextView.setText("");
        viewHolder.shoutLoadingView.setVisibility(View.GONE);
        viewHolder.shoutImageView.setVisibility(View.GONE);
        viewHolder.shoutImageFullscreenIcon.setVisibility(View.GONE);
        viewHolder.editDeleteView.setVisibility(View.VISIBLE);
        viewHolder.layoutStartChat.setVisibility(View.VISIBLE);
        viewHolder.btnShoutComment.setText("");
        viewHolder.btnShoutLike.setText("");
        viewHolder.btnShoutHug.setText("");
    }

    private void showLoadingShoutDetailView(ShoutItemViewHolder viewHolder, boolean isShowLoading) {
        viewHolder.profileLoadingView.setVisibility(
                isShowLoading ? View.VISIBLE : View.GONE);
    }

    /**
     * Details count as loaded once a post time is present; entries that carry only an id have
     * none, and updateList and check_for_empty_shout_item run the same test.
     */
    private boolean shoutDetailNotExist(Shout currentShout) {
        return TaskUtils.isEmpty(currentShout.getPostTime());
    }


    /**
     * The overflow button anchors the popup it opens.
     */
    private void initPopupView(final int position, final ShoutItemViewHolder viewHolder) {
        viewHolder.imgBtnOverflow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Shout Adapter", ",  clicked= ");
                showEditDeletePopup(position, viewHolder, viewHolder.imgBtnOverflow);
            }
        });
    }

    /**
     * The popup is the screen width minus 20 wide; being focusable, with a background and
     * outside-touchable, lets a tap outside dismiss it. Both options dismiss the popup before
     * acting, and deleting still goes through the confirmation dialog. It drops down 10 to the
     * right and 20 up from the overflow button.
     */
    private void showEditDeletePopup(final int position, final ShoutItemViewHolder viewHolder, View imgBtnOverflow) {
        LayoutInflater layoutInflater
                = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View popupView = layoutInflater.inflate(R.layout.shout_edit_row, null);
        final PopupWindow popupWindow = new PopupWindow(
                popupView,
                TaskUtils.getScreenWidth(context) - 20,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        View btnDismiss = popupView.findViewById(R.id.editShoutLinearLayout);
        btnDismiss.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                editShout(position);
            }
        });
        View btnDismiss2 = popupView.findViewById(R.id.deleteShoutLinearLayout);
        btnDismiss2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                deleteShout(position);
            }
        });
        popupWindow.showAsDropDown(imgBtnOverflow, 10, -20);
    }

    /**
     * Hides the edit/delete area and shows the chat area; a tap opens a ConversationFragment whose
     * friendid argument is the shout owner's email, kept on the back stack.
     */
    private void initStartChatView(ShoutItemViewHolder viewHolder, final String email) {
        viewHolder.editDeleteView.setVisibility(View.GONE);
        viewHolder.layoutStartChat.setVisibility(View.VISIBLE);
        viewHolder.startChatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("friendid", email);
                Fragment mFrag = new ConversationFragment();
                mFrag.setArguments(bundle);
                ViewUtils.launchFragmentKeepingInBackStack(context, mFrag);
            }
        });
    }

    /**
     * For the user's own shouts the drawer switches to ME: the choice is saved, the profile page
     * opens, the drawer listener gets the ME ordinal, and a toast shows. Other users' pictures
     * open that user's friend profile page.
     */
    private void initViewProfile(ShoutItemViewHolder viewHolder, final String email) {
        viewHolder.profilePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TaskUtils.isLoggedInUserEmail(email)) {
                    TaskUtils.saveNavigationDrawerSelectedItem(
                            context, FcsKeys.DRAWER_ITEMS.ME);
                    ViewUtils.openProfilePage(context);
                    itemClickListener.
                            onDrawerItemClick(FcsKeys.DRAWER_ITEMS.ME.ordinal());
                    Toast.makeText(context, "clickd personal profile",
                            Toast.LENGTH_SHORT).show();
                } else {
                    ViewUtils.openFriendProfilePage(email, context, true);
                }
            }
        });
    }

    private void initShoutEditView(final int position, ShoutItemViewHolder viewHolder) {
        viewHolder.editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editShout(position);
            }
        });
    }

    /**
     * The position is stored first and read back through getToEditPosition; the edit fragment gets
     * the shout id, text and image URL as its arguments.
     */
    private void editShout(int position) {
        setToEditPosition(position);
        Bundle bundle = new Bundle();
        final Shout currentShout = (Shout) mRecyclerViewItems.get(getToEditPosition());
        bundle.putLong("shoutId", currentShout.getId());
        bundle.putString("shoutText", currentShout.getText());
        bundle.putString("shoutImages", currentShout.getImageURL());
        Fragment mFrag = new ShoutEditFragment();
        mFrag.setArguments(bundle);
        ViewUtils.launchFragmentKeepingInBackStack(context, mFrag);
    }

    /**
     * Counts show as numbers only when above zero and are blank otherwise, and the icons follow
     * isLiked and isHugged. Like and hug only go one way here: a tap on a shout that is already
     * liked or hugged changes nothing.
     */
    private void initShoutLikeCommentButtons(final int position, final ShoutItemViewHolder viewHolder) {

        int commentsTotal = ((Shout)mRecyclerViewItems.get(position)).getCommentCount();

        viewHolder.btnShoutComment.setText(commentsTotal > 0 ? commentsTotal + "" : "");

        // The comment tap reads the shout at the bound position when clicked and opens its
        // comments fragment on the back stack.
        viewHolder.btnShoutComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Shout shout = (Shout)mRecyclerViewItems.get(position);
                ViewUtils.launchFragmentKeepingInBackStack(context, ShoutCommentsFragment.newInstance(shout.getId(), null));
            }
        });

        final Shout shout = (Shout)mRecyclerViewItems.get(position);
        int likesTotal = shout.getLikeCount();

        viewHolder.btnShoutLike.setCompoundDrawablesWithIntrinsicBounds(
                ( shout.isLiked()? R.drawable.ic_liked_24px : R.drawable.ic_like_24px ), 0, 0, 0);

        viewHolder.btnShoutLike.setText(likesTotal > 0 ? likesTotal + "" : "");

        viewHolder.btnShoutHug.setCompoundDrawablesWithIntrinsicBounds(
                ( shout.isHugged() ? R.drawable.ic_hugged_24px : R.drawable.ic_hug_24px ), 0, 0, 0);

        viewHolder.btnShoutHug.setText((shout.getHugCount() > 0) ? shout.getHugCount() + "" : "");


        viewHolder.btnShoutLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The shout is read again at click time from the bound position rather than taken
                // from the bind-time variable.
                final Shout tempShoutItem = (Shout)mRecyclerViewItems.get(position);

                int likesTotal = tempShoutItem.getLikeCount();
                // Only an unliked shout reacts: its flag becomes true, so the ternary below always
                // takes the increment, e.g. 4 likes become 5. The change is saved to the local DB
                // and sent to the server through MainPageActivity, and the row updates at once
                // without waiting for the server.
                if(!tempShoutItem.isLiked()) {
                    ((Shout)mRecyclerViewItems.get(position)).setIsLiked(!tempShoutItem.isLiked());

                    viewHolder.btnShoutLike.setCompoundDrawablesWithIntrinsicBounds(
                            ( tempShoutItem.isLiked()? R.drawable.ic_liked_24px : R.drawable.ic_like_24px ), 0, 0, 0);
                    likesTotal = tempShoutItem.isLiked() ? ++likesTotal : --likesTotal;
                    tempShoutItem.setLikeCount(likesTotal);
                    viewHolder.btnShoutLike.setText(likesTotal > 0 ? likesTotal + "" : "");
                    updateShoutToLocalDB(tempShoutItem);
                    ((MainPageActivity)context).insertLikeHugToServer(context,
                            (tempShoutItem.getId()) + "", ResponseType.likeOnShout);
                }
            }
        });


        viewHolder.btnShoutHug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final  Shout tempShoutItem = (Shout)mRecyclerViewItems.get(position);

                int hugCount = tempShoutItem.getHugCount();

                // Mirrors the like handler: an unhugged shout becomes hugged and its count rises
                // by one, e.g. 0 becomes 1 and shows as "1" instead of blank; the change is saved
                // locally and sent as a hug.
                if(!tempShoutItem.isHugged()) {
                    ((Shout)mRecyclerViewItems.get(position)).setIsHugged(!tempShoutItem.isHugged());


                    hugCount = tempShoutItem.isHugged() ? ++hugCount : --hugCount;
                    tempShoutItem.setHugCount(hugCount);
                    viewHolder.btnShoutHug.setCompoundDrawablesWithIntrinsicBounds(
                            ( tempShoutItem.isHugged() ? R.drawable.ic_hugged_24px : R.drawable.ic_hug_24px), 0, 0, 0);

                    viewHolder.btnShoutHug.setText(hugCount > 0 ?  hugCount + "" : "");

                    updateShoutToLocalDB(tempShoutItem);

                    if(tempShoutItem.isHugged()) {
                        ((MainPageActivity)context).insertLikeHugToServer(context,
                                (tempShoutItem.getId()) + "", ResponseType.hugOnShout);
                    } else {
                        ((MainPageActivity)context).insertLikeHugToServer(context,
                                (tempShoutItem.getId()) + "", ResponseType.hugOnShout);
                    }
                }
            }
        });
    }


    /**
     * Persists the shout's changed like or hug flag and count.
     */
    private void updateShoutToLocalDB(Shout shout) {
        DBRequestHandler.updateShout(shout);
    }

    /**
     * Delete goes through deleteShout, which records the position and asks for confirmation.
     */
    private void initShoutDeleteView(final int position, final ShoutItemViewHolder viewHolder) {
        viewHolder.deleteView.setOnClickListener(v -> deleteShout(position));
    }

    private void initShoutHideOption(final int position, final ShoutItemViewHolder viewHolder) {
        viewHolder.btnShoutHide.setOnClickListener(view -> showHidePostPopupMenu(position, viewHolder.btnShoutHide));
    }

    /**
     * Hide asks for confirmation and report opens the reason dialog; returning true marks the
     * click handled, and any other item is left unhandled.
     */
    private void showHidePostPopupMenu(final int position, View btnShoutHide) {
        PopupMenu popup = new PopupMenu(context, btnShoutHide);
        //inflating menu from xml resource
        popup.inflate(R.menu.shout_hide_report_popup_menu);
        //adding click listener
        popup.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.action_hide_post:
                    //handle hide post click
                    hideShout(position);
                    return true;
                case R.id.action_report:
                    //handle report post click
                    showReportAlertDialog(position);
                    return true;
                default:
                    return false;
            }
        });
        //displaying the popup
        popup.show();
    }

    /**
     * Once the user submits a reason, the report is sent in the background with the logged-in
     * user's qrc as deviceId, the owner's id, the shout id, the reason, the current time and the
     * constant 2; its result is ignored, and the shout is hidden locally at once.
     */
    private void showReportAlertDialog(final int position) {

        ViewUtils.show_report_alert_dialog(activity, context.getString(R.string.report_title_shout), context.getString(R.string.report_hint_shout), reason -> {
            final Shout shout = (Shout) mRecyclerViewItems.get(position);
            String deviceId = TaskUtils.getLoggedInUserQrc(context);
            String currentTime = Long.toString(TaskUtils.getCurrentSystemTime());

            new ReportAbuseAsncTask(context, deviceId, shout.getUserId(), shout.getId(),
                    reason, currentTime, 2,
                    result -> {}).execute();

            updateShoutApprovalStatusToHideAndUpdateList(position);
        });

    }

    /**
     * The position is kept in a field because the confirmation callback, processShoutDeletion,
     * takes no arguments.
     */
    private void deleteShout(int position) {
        setToDeletePosition(position);
        showDeleteConfirmationDialog();
    }
    /**
     * Only Yes hides the shout; No passes a null action.
     */
    private void hideShout(final int position) {
        String message = context.getString(R.string.shout_hide_confirmation);

        Context context = this.context;
        FcsDialogHandler.showDialog(context, null,
                message, context.getString(R.string.yes), ()
                ->  updateShoutApprovalStatusToHideAndUpdateList(position),
                context.getString(R.string.no), null);
    }

    /**
     * Saving approval status 0 keeps the shout out of later loads, since updateList adds only
     * approved shouts read from the local DB. The shout is removed by object, the order of the
     * others is kept, and the full notify redraws every row.
     */
    private void updateShoutApprovalStatusToHideAndUpdateList(int position) {
        final Shout shout = (Shout) mRecyclerViewItems.get(position);
        shout.setApprovalStatus(0);
        DBRequestHandler.updateShout(shout);
        mRecyclerViewItems.remove(shout);
        notifyDataSetChanged();
    }

    private void showDeleteConfirmationDialog() {
        String message = context.getString(R.string.shout_delete_confirmation);

        Context context = this.context;
        FcsDialogHandler.showDialog(context, null,
                message, context.getString(R.string.yes), () -> processShoutDeletion(),
                context.getString(R.string.no), null);
    }

    /**
     * The displayed name is the nickname, or one taken from the email when the nickname is empty.
     * The logged-in user's picture comes from LoggedInUser. For other users, a friend profile
     * already stored in the DB overrides the name and photo token; otherwise one is stored now
     * with the name just displayed, the photo token, the string "null" and the current time, so
     * the next bind for that user reads the DB.
     */
    private void setUserProfile(ShoutItemViewHolder viewHolder, User shoutOwner) {
        if (shoutOwner != null) {

            String nick_name = shoutOwner.getNickName();

            String userNameTemp = TaskUtils.isEmpty(nick_name) ?
                    TaskUtils.getNameFromEmail(shoutOwner.getEmail()) : nick_name;

            viewHolder.userName.setText(userNameTemp);
            viewHolder.profileLoadingView.setVisibility(View.GONE);
            viewHolder.profilePicture.setVisibility(View.VISIBLE);
            // Cleared so a recycled row does not show another user's picture while the new one
            // loads.
            viewHolder.profilePicture.setImageDrawable(null);

            if(TaskUtils.isLoggedInUserEmail(shoutOwner.getEmail())) {
                String pictureLink = LoggedInUser.getInstance().getProfilePictureLink();
                Log.d(TAG, "pictureLink profilePictureLink =" + pictureLink);
                imageLoader.displayImage((MainPageActivity) context, pictureLink,
                        viewHolder.profilePicture, viewHolder.profileLoadingView);
            } else {

                String pictureLink = ServerRequestHandler.getPictureLink(shoutOwner.getPhotoToken());

                Log.d(TAG, "pictureLink =" + pictureLink);
                if(DBRequestHandler.isFriendProfileInserted(shoutOwner.getEmail())) {
                    viewHolder.userName.setText(DBRequestHandler.getFriendProfileNN(shoutOwner.getEmail()));
                    pictureLink = ServerRequestHandler.getPictureLink(DBRequestHandler.getFriendProfilePToken(shoutOwner.getEmail()));
                } else {
                    DBRequestHandler.insertFriendProfile(shoutOwner.getEmail(),
                            viewHolder.userName.getText().toString(),
                            shoutOwner.getPhotoToken(), "null", TaskUtils.getCurrentSystemTime());
                }

                imageLoader.displayImage((MainPageActivity) context, pictureLink,
                        viewHolder.profilePicture, viewHolder.profileLoadingView);
            }
        }
    }

    /**
     * Any header is appended before the shouts. Cached shouts that need no update are added right
     * away. The rest are appended when their server requests finish, so list order can differ from
     * the order of the input. The same position value, the last index of the input, goes with
     * every shout and is only logged.
     */
    public void addShouts(List<Shout> shouts, boolean forceToRefresh) {
        Log.d(TAG, "addShouts shouts to add= " + shouts.size());
        configureEmptyHeader();
        for (int i = 0; i < shouts.size(); i++) {
            Shout aShout = shouts.get(i);
            Log.d(TAG, "addShouts shout id= " + aShout.getId() + ", text= " + aShout.getText());
            boolean shoutDetailExist = DBRequestHandler.isShoutDetailExistInDB(aShout.getId());
            int position = shouts.size() - 1;

            // Cached and current: read from the DB now. Cached but marked for update, not cached,
            // or a forced refresh: fetch from the server, and the shout joins the list when that
            // request finishes.
            if (!forceToRefresh && shoutDetailExist) {
                boolean shoutUpdateNeeded = DBRequestHandler.isShoutRowUpdateNeeded(aShout.getId());
                Log.d(TAG, "addShouts shoutUpdateNeeded= " + shoutUpdateNeeded);
                if(shoutUpdateNeeded) {
                    getShoutDetailFromServer(aShout, position);
                } else {
                    addShoutDetailFromLocalDB(aShout, position);
                }
            } else {
                Log.d(TAG, "addShouts load shout from server shoutDetailExist= "
                        + shoutDetailExist + ", forceUpdate= " + forceToRefresh);
                getShoutDetailFromServer(aShout, position);
            }
            Log.d(TAG, "position to add new Shout= " + position);
        }
    }

    /**
     * Drops entries whose details never loaded. The index steps back after each removal because
     * the next entry shifts into the removed slot; without that, an empty entry right after
     * another would be skipped. Every entry is cast to Shout.
     */
    private void check_for_empty_shout_item() {
        Shout aShoutItem;
        for (int i = 0; i < mRecyclerViewItems.size(); i++ ) {
            aShoutItem = (Shout) mRecyclerViewItems.get(i);
            if(shoutDetailNotExist(aShoutItem)) {
                mRecyclerViewItems.remove(i);
                i--;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Linear search by id that returns the index or -1; on the personal album page index 0 is not
     * checked. Entries in range are cast to Shout, and updateList, the caller, wraps the call in
     * its catch.
     */
    private int mRecyclerViewItems_contains_by_id(long shoutId) {
        for (int i = (inUserProfilePage ? 1 : 0); i < mRecyclerViewItems.size(); i++) {
            Shout aShoutItem = (Shout) mRecyclerViewItems.get(i);
            if (aShoutItem.getId() == shoutId) {
                return i;
            }
        }
        return -1;
    }

    public void cancelShoutDetailsRequestingTask() {

    }

    /**
     * Returns 0 for an empty list, and also when the last row is a placeholder such as a bottom
     * loader rather than a shout.
     */
    public long getLastLoadedShoutId() {
        if (mRecyclerViewItems.size() > 0) {
            return getLastShoutId();
        }
        return 0;

    }

    private long getLastShoutId() {
        Object get = mRecyclerViewItems.get(
                mRecyclerViewItems.size() - 1);
        if (get instanceof Shout) {
            return ((Shout) get).getId();
        } else {
            return 0;
        }
    }

    /**
     * Reads the stored shout back by id; a null result, when it is not in the DB, is ignored by
     * updateList.
     */
    private void addShoutDetailFromLocalDB(Shout shout, int position) {
        Log.d(TAG, "addShoutDetailFromLocalDB ShoutExistCheckById id= " + shout.getId());
        Shout shoutDetailInDB = DBRequestHandler.getShoutDetailById(shout.getId());
        updateList(shoutDetailInDB, position);
    }

    /**
     * The task gets this batch position; its result callback stores the shout and its owner in the
     * DB and then reads it back through addShoutDetailFromLocalDB, so the list receives the DB
     * copy. The other callbacks do nothing.
     */
    private void getShoutDetailFromServer(final Shout aShout, final int position) {

        Log.d(TAG, "getShoutDetailFromServer Shout NOT ExistCheckById id= " + aShout.getId());
        getShoutDetailsTask = new GetShoutDetailsTask(context, position,
                new AsyncTaskResultHandler() {
                    @Override
                    public void processResult(List<?> data, String lastId, boolean hasMore, int genderPref) {

                    }

                    @Override
                    public void processResult(Object object, int position) {
                        Shout shout = (Shout) object;
                        insertOrUpdateToLocalDB(shout);
                        addShoutDetailFromLocalDB(shout, position);
                    }

                    @Override
                    public void deletedShouts(List<String> deletedIds) {

                    }

                    @Override
                    public void updateShoutType(List<String> updateIds) {

                    }
                });
        getShoutDetailsTask.execute(aShout);
    }

    /**
     * The header is appended after the current entries and the list is notified at once.
     */
    public void configureEmptyHeader() {
        if (emptyHeaderNeeded) {
            RecyclerViewDummyItem recyclerViewDummyItem = new RecyclerViewDummyItem();
            recyclerViewDummyItem.setItemType(
                    SHOUTS_ROW_TYPE.EMPTY_HEADER.ordinal());
            mRecyclerViewItems.add(recyclerViewDummyItem);
            notifyDataSetChanged();
        }
    }


    /**
     * True only when the list holds at least two entries and the first is a placeholder, either a
     * loader or a header.
     */
    private boolean needToRemoveLoadingView() {
        if (mRecyclerViewItems.size() > 1) {
            if (mRecyclerViewItems.get(0) instanceof RecyclerViewDummyItem) {
                return true;
            }
        }
        return false;
    }

    /**
     * The loader is appended after the current rows, just as addLoaderAtBottom does; it renders as
     * a spinner because isLoading is set to true.
     */
    public void addLoaderAtTop() {
        topLoaderItem = new RecyclerViewDummyItem();
        topLoaderItem.setItemType(SHOUTS_ROW_TYPE.LOADING.ordinal());
        mRecyclerViewItems.add(topLoaderItem);
        setIsLoading(true);
        notifyDataSetChanged();
    }

    public void addLoaderAtBottom() {
        bottomItem = new RecyclerViewDummyItem();
        bottomItem.setItemType(SHOUTS_ROW_TYPE.LOADING.ordinal());
        mRecyclerViewItems.add(bottomItem);
        setIsLoading(true);
        notifyDataSetChanged();
    }

    /**
     * Removal is by reference; if the loader is absent nothing is removed, but isLoading is still
     * cleared, which turns any other remaining placeholder into a no-shout row.
     */
    public void removeLoaderAtBottom() {
        mRecyclerViewItems.remove(bottomItem);
        setIsLoading(false);
        notifyDataSetChanged();
    }

    /**
     * Same as removeLoaderAtBottom but for the top loader reference; clearing isLoading affects
     * every placeholder row.
     */
    public void removeLoaderAtTop() {
        mRecyclerViewItems.remove(topLoaderItem);
        setIsLoading(false);
        notifyDataSetChanged();
    }

    /**
     * The server delete runs in the background. The list and local DB drop the shout, and the
     * success toast shows, only once the server confirms the deletion.
     */
    public void processShoutDeletion() {
        // toDeletePosition is unboxed here, so deleteShout must have set it first. The task is
        // handed the shout object rather than the index, so the later removal does not depend on
        // indexes staying the same.
        final Shout shoutToDelete = (Shout) mRecyclerViewItems.get(getToDeletePosition());
        ShoutDeleteRequestTask shoutDeleteRequestTask = new ShoutDeleteRequestTask(context);
        shoutDeleteRequestTask.shout = shoutToDelete;
        shoutDeleteRequestTask.execute(shoutToDelete.getId() + "");
    }

    public void setToEditPosition(Integer toEditPosition) {
        this.toEditPosition = toEditPosition;
    }

    public Integer getToEditPosition() {
        return toEditPosition;
    }

    /**
     * Approved shouts already in the list replace their entry in place and that row is notified;
     * new ones are appended. Null input returns early; unapproved or detail-less shouts are
     * dropped, but the full notify at the end still runs.
     */
    private void updateList(Shout aShout, int position) {
        if (aShout == null) return;

        Log.d(TAG, "updateList position to add new Shout= " + position);
        try {
            // only approved shouts are shown
            if(!shoutDetailNotExist(aShout) &&  aShout.getApprovalStatus() == 1) {
                int shoutInList = mRecyclerViewItems_contains_by_id(aShout.getId());
                if (shoutInList > -1) {
                    mRecyclerViewItems.set(shoutInList, aShout);
                    notifyItemChanged(shoutInList);
                } else {
                    mRecyclerViewItems.add(aShout);
                    notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        notifyDataSetChanged();
    }

    /**
     * Needs a non-null user profile with an email; the user row is inserted only when no user with
     * that email is stored yet.
     */
    private void insertOrUpdateToLocalDB(Shout aShout) {
        DBRequestHandler.insertOrUpdateShout(aShout);
        Log.d(TAG, "insertOrUpdateToLocalDB aShout.getId()=" + aShout.getId());
        if (!DBRequestHandler
                .isUserInDb(aShout.getUserProfile().getEmail())) {

            Log.d(TAG, "insertOrUpdateToLocalDB aShout.getId()=" + aShout.getUserProfile().getEmail());

            DBRequestHandler.insertUser(aShout.getUserProfile());
        }
    }

    /**
     * The pager opens with this single image at index 0, plus the view's on-screen position and
     * size. On the third, sixth, ninth tap and so on for a page kind,
     * ShoutsFragment.prevent_getShoutList_calling is set true before the interstitial call, with
     * argument 5 for personal pages and 6 for public ones.
     */
    private void initImageClickListener(final ImageView imageView, final String path) {
        imageView.setOnClickListener(v -> {
            List<String> imageList = new ArrayList<>();
            imageList.add(path);

            // every third image view shows an interstitial ad
            if(inUserProfilePage) {
                personalAlbumImageViewCounter++;
                if(personalAlbumImageViewCounter % 3 == 0) {
                    ShoutsFragment.prevent_getShoutList_calling = true;
                    TaskUtils.showAdmobInterstitialAd(activity, 5);
                }
            } else {
                publicAlbumImageViewCounter++;
                if(publicAlbumImageViewCounter % 3 == 0) {
                    ShoutsFragment.prevent_getShoutList_calling = true;
                    TaskUtils.showAdmobInterstitialAd(activity, 6);
                }
            }
            // Coordinates are read at tap time, so they match the view's current place on screen
            // after scrolling.
            int location[] = new int[2];
            imageView.getLocationOnScreen(location);

            ImagePagerFragment imagePagerFragment = ImagePagerFragment.newInstance(
                    imageList, 0, location, imageView.getWidth(),
                    imageView.getHeight());

            ViewUtils.launchPopUpFragment(context, imagePagerFragment);
        });
    }

    /**
     * Sends the delete with the stored user token. Only a result of "1" drops the shout from the
     * list and the DB. A null result ends in the general catch.
     */
    class ShoutDeleteRequestTask extends CustomAsyncTask<String, Void, JSONObject> {

        Shout shout;

        public ShoutDeleteRequestTask(Context context) {

            super(context);

        }

        @Override
        protected JSONObject doInBackground(String... params) {
            // Runs off the main thread and sends the shout id string with the saved token.
            return ServerRequestHandler.deleteShout(params[0],
                    UserPreferences.getToken(ShoutsRecyclerAdapter.this.context));
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            try {
                // This runs on the main thread after the request; setting approval 0 and saving it
                // keeps the shout out of later local-DB loads, because updateList adds only
                // approved shouts.
                if (result.getString("result").equals("1")) {
                    shout.setApprovalStatus(0);
                    DBRequestHandler.updateShout(shout);
                    mRecyclerViewItems.remove(shout);
                    notifyDataSetChanged();
                    Toast.makeText(context, context.getString(R.string.shout_delete_success), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Asynchronous Task use to asynchronously get details of shout and update particular shout.
     */
    class ShoutDetailsRequestTask extends CustomAsyncTask<Shout, Void, Shout> {

        /**
         * Shadows the adapter's context; the token and email are read through it.
         */
        Context context;
        /**
         * Passed on to addShoutDetailFromLocalDB, where it is only logged.
         */
        int position;

        public ShoutDetailsRequestTask(Context context, int position) {
            super(context, false);
            this.context = context;
            this.position = position;
        }

        /**
         * Returns null, so nothing is added, when cancelled before the request or when the
         * response fails validation. The photo section is split on commas and only its first entry
         * becomes the image link unless that entry is the text null, e.g. "a1,b2" uses a1. The
         * shout is written to the DB here in the background, before onPostExecute reads it back.
         */
        @Override
        protected Shout doInBackground(Shout... params) {
            Shout aShout = params[0];
            if (isCancelled()) return null;

            Log.d(TAG, "GetShoutDetailResponse loading for " + aShout.getId());
            GetShoutDetailsResponse shoutDetailsResponse = ServerRequestHandler
                    .getShoutDetails(aShout.getId() + "", UserPreferences.getToken(context));

            if (!TaskUtils.isValidShoutDetailsResponse(shoutDetailsResponse)) return null;

            Log.d(TAG, "GetShoutDetailResponse shout text " + shoutDetailsResponse.getShouttext());

            aShout.setText(shoutDetailsResponse.getShouttext());

            String photosection = shoutDetailsResponse.getPhotosection();
            if (TaskUtils.isNotEmpty(photosection)) {
                String photoSec[] = photosection.split(",");
                if (photoSec.length > 0 && !photoSec[0].equalsIgnoreCase("null")) {
                    String imagePath = ServerRequestHandler.getPictureLink(photoSec[0]);
                    aShout.setImageURL(imagePath);
                }
            }

            User aUser = new User();
            String userEmail = aUser.getEmail();
            Log.d(TAG, "GetShoutDetailResponse shout userEmail  " + userEmail);
            Log.d(TAG, "GetShoutDetailResponse UserPreferences.getEmail(context) = " + UserPreferences.getEmail(context));
            if (TaskUtils.isLoggedInUserEmail(userEmail)) {
                aUser.setProfilePictureLink(LoggedInUser.getInstance().getProfilePictureLink());
                Log.d(TAG, "GetShoutDetailResponse getProfilePictureLink  "
                        + LoggedInUser.getInstance().getProfilePictureLink());
            }
            aShout.setUserProfile(aUser);
            insertOrUpdateToLocalDB(aShout);
            Log.d(TAG, "GetShoutDetailResponse shout .getUserProfile().getEmail()  " + aShout.getUserProfile().getEmail());

            return aShout;
        }

        @Override
        protected void onPostExecute(Shout shout) {
            // A null result from cancellation or a failed response leaves the list untouched.
            if (null != shout) {
                addShoutDetailFromLocalDB(shout, position);
            }
        }
    }


    interface ShoutLoadedCallback {
        void shoutLoaded();
    }

    /**
     * Looks up every row view once, when the row is inflated, so each later bind reuses the
     * references.
     */
    public class ShoutItemViewHolder extends RecyclerView.ViewHolder {

        TextView userName;
        TextView shoutTimeTextView;
        TextView shoutText;

        ImageView profilePicture;
        ProgressBar profileLoadingView;

        ProgressBar shoutLoadingView;

        ImageView shoutImageView;

        ImageView shoutImageFullscreenIcon;

        View editDeleteView;
        View startChatView;
        View layoutStartChat;

        View imgBtnOverflow;

        View editView;
        View deleteView;
        Spinner spinnerEditDelete;

        Button btnShoutLike;
        Button btnShoutHug;
        Button btnShoutComment;

        ImageButton btnShoutHide;
        ImageButton btnShoutAdminPin;
        View main_view;

        public ShoutItemViewHolder(View itemView) {
            super(itemView);
            this.main_view = itemView;
            shoutText = itemView.findViewById(R.id.listItemShoutPostText);
            shoutTimeTextView = itemView.findViewById(R.id.listItemShoutPostTime);
            profilePicture = itemView.findViewById(R.id.listItemShoutProfilePicture);
            profileLoadingView = itemView.findViewById(R.id.progress_bar_profile);
            userName = itemView.findViewById(R.id.listItemShoutUserName);

            deleteView = itemView.findViewById(R.id.btnDeleteShout);
            editView = itemView.findViewById(R.id.btnEditShout);
            startChatView = itemView.findViewById(R.id.btnShoutListStartChat);
            layoutStartChat = itemView.findViewById(R.id.layoutShoutListStartChat);
            imgBtnOverflow = itemView.findViewById(R.id.imgBtnOverflow);

            btnShoutLike = itemView.findViewById(R.id.btnShoutLike);
            btnShoutHug = itemView.findViewById(R.id.btnShoutHug);
            btnShoutComment = itemView.findViewById(R.id.btnShoutComment);

            editDeleteView = itemView.findViewById(R.id.layoutEditDelete);
            shoutImageView = itemView.findViewById(R.id.shoutImageView);
            shoutLoadingView = itemView.findViewById(R.id.progress_bar_shout);
            shoutImageFullscreenIcon = itemView.findViewById(R.id.shoutImageFullscreenIcon);

            btnShoutHide = itemView.findViewById(R.id.listItemShoutHideButton);
            btnShoutAdminPin = itemView.findViewById(R.id.listItemShoutAdminPin);
        }
    }


    /**
     * Holder for loader placeholders; progressView keeps the whole row and progressBar the spinner
     * set on each bind.
     */
    private class ProgressHolder extends RecyclerView.ViewHolder {
        public ProgressHolder(View loadingRow) {
            super(loadingRow);
            progressView = loadingRow;
            progressBar = (ProgressBar)
                    loadingRow.findViewById(R.id.loaderDefault);
        }

        View progressView;
        ProgressBar progressBar;
    }

    /**
     * Holder for the no-shout row; only its text view is filled when bound.
     */
    private class NoShoutPostedHolder extends RecyclerView.ViewHolder {
        TextView textView;
        ImageView imageView;

        public NoShoutPostedHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.shoutPostStatusTextView);
            imageView = (ImageView) view.findViewById(R.id.noShoutPostedImageView);
        }
    }

    /**
     * Header rows carry no data; the holder only wraps the inflated placeholder layout.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Finds its image view when created; onBindViewHolder passes this holder to showAdItem for ad
     * rows.
     */
    public class ShoutAdViewHolder extends RecyclerView.ViewHolder {
        ImageView shoutAdImageView;

        public ShoutAdViewHolder(View itemView) {
            super(itemView);
            shoutAdImageView = itemView.findViewById(R.id.shout_ad_image_view);
        }
    }
}
