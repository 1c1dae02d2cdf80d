/*
 * Binds a single-shout detail screen in which index 0 of the shared item list holds a Shout and
 * every later index holds a Comment. getItemViewType maps position 0 to the shout card and all
 * other positions to comment rows, and onBindViewHolder routes each holder by its class to
 * showShoutItem or showComment. The owner of a shout or comment gets edit/delete or own-profile
 * actions, while other users get chat, report and friend-profile actions. Like and hug taps update
 * the model object in the list and the button, and send the action to the server through
 * MainPageActivity; shout changes are also written to the local database. Blocking, reporting and
 * shout deletion remove items from the same list the caller passed in, then call
 * notifyDataSetChanged.
 */
package com.cylerex.borak.shout;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cylerex.borak.MainPageActivity;
import com.cylerex.borak.R;
import com.cylerex.borak.chat.conversation.ConversationFragment;
import com.cylerex.borak.common.CustomAsyncTask;
import com.cylerex.borak.common.FcsActivity;
import com.cylerex.borak.common.ImagePagerFragment;
import com.cylerex.borak.common.LoggedInUser;
import com.cylerex.borak.common.ResponseType;
import com.cylerex.borak.common.ShoutItemViewHolder;
import com.cylerex.borak.common.asyncTask.ReportAbuseAsncTask;
import com.cylerex.borak.dialogbox.DialogButtonListener;
import com.cylerex.borak.dialogbox.FcsDialogHandler;
import com.cylerex.borak.extras.FcsKeys;
import com.cylerex.borak.profile.shout.Shout;
import com.cylerex.borak.profile.shout.ShoutEditFragment;
import com.cylerex.borak.proportionalimageviewer.FcsImageLoader;
import com.cylerex.borak.utils.DBRequestHandler;
import com.cylerex.borak.utils.ServerRequestHandler;
import com.cylerex.borak.utils.TaskUtils;
import com.cylerex.borak.utils.User;
import com.cylerex.borak.utils.UserPreferences;
import com.cylerex.borak.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Must be a MainPageActivity that is also an FcsActivity: image loading and like/hug calls
     * cast it to MainPageActivity and goBack casts it to FcsActivity, so any other activity throws
     * ClassCastException at those points.
     */
    Activity context;
    /**
     * Held by reference, so removals made here change the caller's list. Index 0 must be a Shout
     * and the rest Comments, because the binding, report and delete code cast by position.
     */
    List<Object> mRecyclerViewItems;
    LayoutInflater inflater;
    /**
     * A single loader serves every row and is handed each target view together with its loading
     * spinner.
     */
    FcsImageLoader imageLoader;
    private static final String TAG = "CommentRecyclerAdapter";

    public CommentRecyclerAdapter(Activity context, List<Object> mRecyclerViewItems) {
        this.context = context;
        this.mRecyclerViewItems = mRecyclerViewItems;
        inflater = LayoutInflater.from(context);
        imageLoader = new FcsImageLoader();

    }

    /**
     * Caches the views of a comment row. The like and hug buttons are found under the shout button
     * ids, which the comment layout reuses.
     */
    public class CommentHolder extends RecyclerView.ViewHolder {

        ImageView ivUserImage;
        TextView tvUserName, tvCommentMsg, tvCommentTime;
        TextView tvReport,tvBlock;
        Button btnCommentLike,btnCommentHug;
        ProgressBar imageLoadingView;

        public CommentHolder(View itemView) {
            super(itemView);

            ivUserImage = itemView.findViewById(R.id.listItemShoutProfilePicture);
            tvUserName = itemView.findViewById(R.id.tvCommentUserName);
            tvCommentMsg = itemView.findViewById(R.id.tvCommentMessage);
            tvCommentTime = itemView.findViewById(R.id.tvCommentTime);
            tvReport = itemView.findViewById(R.id.tvReportComment);
            tvBlock = itemView.findViewById(R.id.tvBlockComment);
            btnCommentLike = itemView.findViewById(R.id.btnShoutLike);
            btnCommentHug = itemView.findViewById(R.id.btnShoutHug);
            imageLoadingView = itemView.findViewById(R.id.progress_bar_profile);
        }
    }

    /**
     * The ordinals serve as the view type ints, so SHOUT is 0 and COMMENT is 1.
     */
    private enum COMMENT_ROW_TYPE {
        SHOUT,
        COMMENT
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {

        // Compares against the ordinal returned by getItemViewType. Any value other than SHOUT's
        // ordinal inflates a comment row.
        if (viewType == COMMENT_ROW_TYPE.SHOUT.ordinal()) {
            View pendingRequestView = inflater.inflate(R.layout.shout_list_row_card_item, parent, false);

            return new ShoutItemViewHolder(pendingRequestView);
        } else {
            View pendingRequestView = inflater.inflate(R.layout.shout_comments_row, parent, false);
            return new CommentHolder(pendingRequestView);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Only the first row is the shout card. For the list [shout, c1, c2] the types are 0, 1,
        // 1. An empty list reports a count of 0, so this is never asked.
        if (position == 0) {
            return COMMENT_ROW_TYPE.SHOUT.ordinal();
        }
        return COMMENT_ROW_TYPE.COMMENT.ordinal();
    }

    @Override
    public int getItemCount() {

        return mRecyclerViewItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's class rather than on the position, so binding always matches
        // the layout that onCreateViewHolder inflated for this view type.
        if (holder instanceof CommentHolder) {
            showComment((CommentHolder) holder, position);
        } else if (holder instanceof ShoutItemViewHolder) {
            showShoutItem((ShoutItemViewHolder) holder, position);
        }
    }

    public void showShoutItem(final ShoutItemViewHolder viewHolder, final int position) {
        // If index 0 does not hold a Shout, nothing is bound and the row keeps whatever its views
        // already show.
        if (mRecyclerViewItems.get(position) instanceof Shout) {
            final Shout currentShout = (Shout) mRecyclerViewItems.get(position);
            // A shout whose post time is empty counts as not yet loaded. The profile spinner is
            // shown and every field is cleared, and the row stays a placeholder until it is bound
            // again.
            if (shoutDetailNotExist(currentShout)) {
                showLoadingShoutDetailView(viewHolder,true);
                showEmptyView(viewHolder);
                return;
            }

            // Hides the profile spinner now that detail data is present. setShoutUserProfile may
            // show it again through the image loader.
            showLoadingShoutDetailView(viewHolder,false);

            final User shoutOwner = currentShout.getUserProfile();

            if (shoutOwner == null) {
                showEmptyView(viewHolder);
                return;
            }

            setShoutUserProfile(viewHolder,shoutOwner);

            String shoutText = currentShout.getText();

            // Backslashes are removed before display. A text that is empty after this hides the
            // text view, so an image-only shout leaves no blank gap.
            String processedShoutText = TaskUtils.removeBackslashFromString(shoutText);

            if (TaskUtils.isEmpty(processedShoutText)) {
                viewHolder.shoutText.setVisibility(View.GONE);
            } else {
                viewHolder.shoutText.setVisibility(View.VISIBLE);
                viewHolder.shoutText.setText(processedShoutText);
            }

            Log.d(TAG, "currentShout.getPostTime()= " + currentShout.getPostTime());

            // Post time is stored as a numeric string. The empty case was already caught above,
            // but a non-numeric value would throw NumberFormatException here.
            long postTime = Long.parseLong(currentShout.getPostTime());
            String timeDifferenceFromNow = TaskUtils.getTimeDifferenceFromNow(context, postTime);
            viewHolder.shoutTimeTextView.setText(timeDifferenceFromNow);

            final String pictureLink = currentShout.getImageURL();

            if (!TaskUtils.isEmpty(pictureLink)) {
                viewHolder.shoutLoadingView.setVisibility(View.GONE);
                viewHolder.shoutImageView.setVisibility(View.VISIBLE);
                // Clears any drawable left over from an earlier bind before the loader fills the
                // view with the new link.
                viewHolder.shoutImageView.setImageDrawable(null);
                viewHolder.shoutImageFullscreenIcon.setVisibility(View.VISIBLE);
                imageLoader.displayImage((MainPageActivity) context, pictureLink, viewHolder.shoutImageView, viewHolder.shoutLoadingView);
                // The click listener captures this link, so it opens the image that was bound
                // here.
                initImageClickListener(viewHolder.shoutImageView,pictureLink);
            } else {
                viewHolder.shoutLoadingView.setVisibility(View.GONE);
                viewHolder.shoutImageView.setVisibility(View.GONE);
                viewHolder.shoutImageFullscreenIcon.setVisibility(View.GONE);
            }

            Log.d(TAG, "shoutOwner getEmail()= " + shoutOwner.getEmail());

            String userEmail = shoutOwner.getEmail();
            // The owner sees the edit/delete controls and a picture that opens their own profile.
            // Anyone else gets the start-chat layout and a picture that opens the friend profile
            // page.
            if (TaskUtils.isLoggedInUserEmail(userEmail)) {
                viewHolder.editDeleteView.setVisibility(View.VISIBLE);
                viewHolder.layoutStartChat.setVisibility(View.GONE);
                initPopupView(position, viewHolder);
                initShoutDeleteView(position, viewHolder);
                initShoutEditView(position, viewHolder);
                initMeViewProfile(viewHolder);
            } else {
                // initStartChatView also hides editDeleteView and shows layoutStartChat, mirroring
                // the visibility set in the owner branch.
                initStartChatView(viewHolder,userEmail);
                initViewProfile(viewHolder,userEmail);
            }

            // Runs for owners and non-owners alike, so counts and like/hug listeners are refreshed
            // on every full bind.
            initShoutLikeCommentButtons(position, viewHolder);
        }

    }


    /**
     * The dialog collects a reason. Its callback reports the comment and then hides it locally at
     * once, without waiting for or checking the server reply, whose callback is empty.
     */
    private void showReportAlertDialog(final int position) {
        ViewUtils.show_report_alert_dialog(context,
                context.getString(R.string.report_title_comment), context.getString(R.string.report_hint_comment),
                (message) -> {
                    Comment comment = (Comment) mRecyclerViewItems.get(position);
                    String reporterQrc = TaskUtils.getLoggedInUserQrc(context);
                    String reportTimeStamp = Long.toString(TaskUtils.getCurrentSystemTime());
                    // The report is filed against the shout at index 0, which owns every comment
                    // in this list.
                    Shout currentShout = (Shout) mRecyclerViewItems.get(0);
                    // Wraps both parts in parentheses joined by "@". For example, the reason
                    // "spam" on the comment "hi" becomes "(spam)@(hi)".
                    String formattedMessage = "(" + message + ")" + "@" + "(" + comment.commentMessage+")";
                    ReportAbuseAsncTask reportAbuseAsncTask = new ReportAbuseAsncTask(context,
                            reporterQrc, comment.user.getEmail(),
                            currentShout.getId(), formattedMessage, reportTimeStamp, 3,
                            (obj) -> {
                            });
                    reportAbuseAsncTask.execute();
                    // Reporting also blocks the comment, so it is saved to the blocked preferences
                    // and disappears from this list.
                    hideCommentAndUpdateList(position);
                });
    }

    /**
     * Saves the comment as blocked in user preferences, then removes it from the shared list. The
     * variable is typed Comment, so remove picks the remove(Object) overload rather than
     * remove(int). notifyDataSetChanged rebinds every row, so listeners that captured positions
     * are set again.
     */
    private void hideCommentAndUpdateList(int position){
        Comment comment = (Comment) mRecyclerViewItems.get(position);
        UserPreferences.saveBlockedComment(context,comment);
        mRecyclerViewItems.remove(comment);
        notifyDataSetChanged();
    }


    /**
     * Placeholder for a shout whose details are missing. It clears all texts and counts, shows the
     * default round picture with its spinner, hides the shout image, and shows both the
     * edit/delete and chat layouts.
     */
    private void showEmptyView(ShoutItemViewHolder viewHolder){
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

    /**
     * An empty post time is the only sign used here to tell that shout details have not been
     * filled in.
     */
    private boolean shoutDetailNotExist(Shout currentShout){
        return TaskUtils.isEmpty(currentShout.getPostTime());
    }

    /**
     * Toggles only the profile spinner; the caller decides the rest of the layout.
     */
    private void showLoadingShoutDetailView(ShoutItemViewHolder viewHolder,boolean show){
        viewHolder.profileLoadingView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the nickname, or a name derived from the email when the nickname is empty. The owner's
     * own picture comes from LoggedInUser. Anyone else's picture link is built from the photo
     * token, or from the token already stored in the local friend table for that email.
     */
    private void setShoutUserProfile(ShoutItemViewHolder viewHolder,User shoutOwner){

        if(shoutOwner!=null) {
            String shoutOwnerNickName = shoutOwner.getNickName();

            // This text must be set before the friend insert below, because that insert stores the
            // displayed name read back from this view.
            viewHolder.userName.setText(TaskUtils.isEmpty(shoutOwnerNickName) ? TaskUtils.getNameFromEmail(shoutOwner.getEmail()) : shoutOwnerNickName);
            viewHolder.profileLoadingView.setVisibility(View.GONE);
            viewHolder.profilePicture.setVisibility(View.VISIBLE);
            viewHolder.profilePicture.setImageDrawable(null);

            if(TaskUtils.isLoggedInUserEmail(shoutOwner.getEmail())){
                String profilePictureLink = LoggedInUser.getInstance().getProfilePictureLink();

                Log.d(TAG,"pictureLink profilePictureLink =" + profilePictureLink);


                imageLoader.displayImage((MainPageActivity) context, profilePictureLink, viewHolder.profilePicture, viewHolder.profileLoadingView);
            }else {
                String pictureLink = ServerRequestHandler.getPictureLink(shoutOwner.getPhotoToken());

                Log.d(TAG,"pictureLink =" + pictureLink);

                //Load friend's information from friend list if existed
                if (DBRequestHandler.isFriendProfileInserted(shoutOwner.getEmail())) {
                    pictureLink = ServerRequestHandler.getPictureLink(DBRequestHandler.getFriendProfilePToken(shoutOwner.getEmail()));
                } else {
                    //Store friend's information in the local friend list
                    DBRequestHandler.insertFriendProfile(shoutOwner.getEmail(), viewHolder.userName.getText().toString(), shoutOwner.getPhotoToken(), "null", TaskUtils.getCurrentSystemTime());
                }

                imageLoader.displayImage((MainPageActivity) context, pictureLink, viewHolder.profilePicture, viewHolder.profileLoadingView);
            }
        }
    }


    /**
     * Opens a full-screen pager over a one-item list starting at index 0. It passes the image
     * view's screen position and size so the pager knows where the image sits on screen.
     */
    private void initImageClickListener(final ImageView imageView, final String pictureLink) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                List<String> pictureLinks = new ArrayList<>();
                pictureLinks.add(pictureLink);

                int location[] = new int[2];

                // Get the x, y location and store it in the location[] array
                // location[0] = x, location[1] = y.
                imageView.getLocationOnScreen(location);

                // getLocationOnScreen has already filled location with x at index 0 and y at index
                // 1 before this call.
                ImagePagerFragment imagePagerFragment = ImagePagerFragment.newInstance(pictureLinks, 0, location, imageView.getWidth(), imageView.getHeight());

                ViewUtils.launchPopUpFragment(context, imagePagerFragment);
            }
        });

    }


    /**
     * The overflow button opens the edit/delete popup. It is wired only in the owner branch of
     * showShoutItem.
     */
    private void initPopupView(final int position, final ShoutItemViewHolder viewHolder) {
        viewHolder.imgBtnOverflow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Log.d("Shout Adapter", ",  clicked= ");

                showEditDeletePopup(position, viewHolder, viewHolder.imgBtnOverflow);

            }

        });

    }

    /**
     * A direct delete control. It leads to the same confirmation dialog as the popup's delete
     * entry.
     */
    private void initShoutDeleteView(final int position, ShoutItemViewHolder viewHolder) {
        viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                deleteShout(position);
            }

        });
    }


    /**
     * A direct edit control. It opens the same edit screen as the popup's edit entry.
     */
    private void initShoutEditView(final int position, ShoutItemViewHolder viewHolder) {
        viewHolder.editView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                editShout(position);
            }

        });
    }


    /**
     * For shouts by other users: swaps the edit/delete controls for the chat entry. A tap opens a
     * ConversationFragment for the owner's email, kept on the back stack.
     */
    private void initStartChatView(ShoutItemViewHolder viewHolder,final String email) {
        viewHolder.editDeleteView.setVisibility(View.GONE);
        viewHolder.layoutStartChat.setVisibility(View.VISIBLE);

        viewHolder.startChatView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();

                // ConversationFragment reads the other user's email from this key.
                bundle.putString("friendid", email);


                Fragment newFragment = new ConversationFragment();
                newFragment.setArguments(bundle);
                ViewUtils.launchFragmentKeepingInBackStack(context,newFragment);
            }
        });
    }


    /**
     * Binds one comment row: author and picture, like/hug state, message, relative time, then
     * report and block actions. The cleaned message is written back into the Comment, so later
     * binds process text that has already been cleaned.
     */
    private void showComment(CommentHolder holder, int position) {
        Comment comment = (Comment) mRecyclerViewItems.get(position);
        setCommentUserProfile(holder, comment.user);
        initShoutLikeCommentButtonsForComment(position, holder);
        comment.commentMessage =  TaskUtils.removeBackslashFromString(comment.commentMessage);
        holder.tvCommentMsg.setText(comment.commentMessage);
        holder.tvCommentTime.setText(getTime(position));

        setReportCommentButton(comment,holder.tvReport,position);
        setBlockCommentButton(comment,holder.tvBlock,position);
    }

    /**
     * The confirmation text is a fixed string. The block action is attached to every comment,
     * including the user's own, and its visibility is left as the layout sets it.
     */
    private void setBlockCommentButton(Comment comment,View tvBlock,int position){
        String message = "Do you really want to block this comment ?";
        tvBlock.setOnClickListener((view) -> showBlockCommentAlertDialog(message, comment, position));
    }

    /**
     * Yes saves the comment as blocked and removes it from the list; no has a null listener, so
     * the dialog just closes.
     */
    private void showBlockCommentAlertDialog(String message, Comment comment,int position) {
        FcsDialogHandler.showDialog(context, null, message,
                context.getString(R.string.yes),
                () -> hideCommentAndUpdateList(position),
                context.getString(R.string.no),
                null);
    }


    /**
     * Reporting is offered only on comments written by other users. The button is hidden on the
     * user's own comments, so it cannot show a listener left over from an earlier bind.
     */
    private void setReportCommentButton(Comment comment,View button,int position){
        if(!TaskUtils.isLoggedInUserEmail(comment.user.getEmail())){
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener((view) -> showReportAlertDialog(position));


        }else {
            button.setVisibility(View.GONE);
        }
    }

    /**
     * The name shown first is the nickname carried by the comment. For a known friend it is then
     * replaced by the nickname stored in the friend table. The picture link comes from the user's
     * image path, from the logged-in user's own link, or from the stored friend token, in that
     * order of override.
     */
    private void setCommentUserProfile(CommentHolder viewCommentHolder, User shoutOwner) {

        String shoutOwnerNickName = shoutOwner.getNickName();

        viewCommentHolder.tvUserName.setText(shoutOwnerNickName);
        viewCommentHolder.imageLoadingView.setVisibility(View.GONE);
        viewCommentHolder.ivUserImage.setVisibility(View.VISIBLE);
        viewCommentHolder.ivUserImage.setImageDrawable(null);

        // Picks the profile tap action. Others open the friend profile page by email, and the
        // user's own picture opens their own profile.
        if(!TaskUtils.isLoggedInUserEmail(shoutOwner.getEmail())) {
            Log.d("CommentAdapter","shoutOwner.getEmail()= " + shoutOwner.getEmail());

            initViewProfile(viewCommentHolder,shoutOwner.getEmail());
        }else {
            initMeViewProfile(viewCommentHolder);
        }

        String pictureLink = ServerRequestHandler.getPictureLink(shoutOwner.getImagePath());
        if (TaskUtils.isLoggedInUserEmail(shoutOwner.getEmail())) {
            pictureLink = LoggedInUser.getInstance().getProfilePictureLink();

        } else if (DBRequestHandler.isFriendProfileInserted(shoutOwner.getEmail())) {
            //Load friend's information from friend list if existed
            viewCommentHolder.tvUserName.setText(DBRequestHandler.getFriendProfileNN(shoutOwner.getEmail()));
            pictureLink = ServerRequestHandler.getPictureLink(DBRequestHandler.getFriendProfilePToken(shoutOwner.getEmail()));

        } else {

            // A first-seen author is stored with the name currently shown and the image path. The
            // shout header stores the photo token in the same place.
            DBRequestHandler.insertFriendProfile(shoutOwner.getEmail(), viewCommentHolder.tvUserName.getText().toString(), shoutOwner.getImagePath(), "null", TaskUtils.getCurrentSystemTime());

        }

        imageLoader.displayImage((MainPageActivity) context, pictureLink, viewCommentHolder.ivUserImage, viewCommentHolder.imageLoadingView);
        Log.d("pictureLink", pictureLink);
    }

    /**
     * Shows the liked or hugged icon and the count, with a count of 0 shown as blank text. A tap
     * only acts while the comment is not yet liked or hugged: it marks it, adds one, and sends the
     * action with the comment id. For example, 4 likes becomes 5 with the liked icon, and a second
     * tap does nothing. Comment state is kept in memory only and not written to the local
     * database.
     */
    private void initShoutLikeCommentButtonsForComment(final int position, final CommentHolder viewCommentHolder) {

        Comment comment = (Comment) mRecyclerViewItems.get(position);

        viewCommentHolder.btnCommentLike.setCompoundDrawablesWithIntrinsicBounds(comment.isLiked ? R.drawable.ic_liked_24px : R.drawable.ic_like_24px, 0, 0, 0);
        viewCommentHolder.btnCommentLike.setText(comment.likeCount > 0 ? comment.likeCount + "" : "");

        viewCommentHolder.btnCommentHug.setCompoundDrawablesWithIntrinsicBounds(comment.isHugged ? R.drawable.ic_hugged_24px : R.drawable.ic_hug_24px, 0, 0, 0);
        viewCommentHolder.btnCommentHug.setText(comment.hugCount > 0 ? comment.hugCount + "" : "");

        viewCommentHolder.btnCommentLike.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Reads the comment again at the position captured at bind time, so the tap
                // updates the object held in the list.
                Comment comment = (Comment) mRecyclerViewItems.get(position);
                int likeCount = comment.likeCount;
                if (!comment.isLiked) {
                    comment.isLiked = !comment.isLiked;
                    viewCommentHolder.btnCommentLike.setCompoundDrawablesWithIntrinsicBounds(comment.isLiked ? R.drawable.ic_liked_24px : R.drawable.ic_like_24px, 0, 0, 0);

                    if (comment.isLiked) {
                        likeCount++;
                    } else {
                        likeCount--;
                    }
                    comment.likeCount = likeCount;
                    viewCommentHolder.btnCommentLike.setText(likeCount > 0 ? likeCount + "" : "");
                    ((MainPageActivity)context).insertLikeHugToServer(context,comment.commentId+"", ResponseType.likeOnComment);

                }
            }
        });


        // Follows the same rule as the like button: one hug per comment, counted locally and sent
        // as hugOnComment.
        viewCommentHolder.btnCommentHug.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Comment comment = (Comment) mRecyclerViewItems.get(position);
                int hugCount = comment.hugCount;
                if (!comment.isHugged) {
                    comment.isHugged = !comment.isHugged;
                    if (comment.isHugged) {
                        hugCount++;
                    } else {
                        hugCount--;
                    }
                    comment.hugCount = hugCount;
                    viewCommentHolder.btnCommentHug.setCompoundDrawablesWithIntrinsicBounds(comment.isHugged ? R.drawable.ic_hugged_24px : R.drawable.ic_hug_24px, 0, 0, 0);
                    viewCommentHolder.btnCommentHug.setText(hugCount > 0 ? hugCount + "" : "");
                    ((MainPageActivity)context).insertLikeHugToServer(context,comment.commentId+"",ResponseType.hugOnComment);
                }

            }
        });

    }

    /**
     * Attaches the friend-profile action to the picture of either holder type. A holder of any
     * other type gets no listener.
     */
    private void initViewProfile(RecyclerView.ViewHolder viewHolder, final String email) {
        Log.d("CommentAdapter","initViewProfile email= " + email);
        if (viewHolder instanceof ShoutItemViewHolder) {
            ((ShoutItemViewHolder) viewHolder).profilePicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewUtils.openFriendProfilePage(email, context, true);
                }
            });
        }else if(viewHolder instanceof CommentHolder){
            ((CommentHolder) viewHolder).ivUserImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewUtils.openFriendProfilePage(email, context, true);
                }
            });
        }
    }

    /**
     * Records ME as the selected drawer item before opening the profile page, for either holder
     * type.
     */
    private void initMeViewProfile(RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof ShoutItemViewHolder) {
            ((ShoutItemViewHolder) viewHolder).profilePicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    TaskUtils.saveNavigationDrawerSelectedItem(context, FcsKeys.DRAWER_ITEMS.ME);
                    ViewUtils.openProfilePage(context);
                }
            });
        }else if(viewHolder instanceof CommentHolder){
            ((CommentHolder) viewHolder).ivUserImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    TaskUtils.saveNavigationDrawerSelectedItem(context, FcsKeys.DRAWER_ITEMS.ME);
                    ViewUtils.openProfilePage(context);
                }
            });
        }
    }

    /**
     * Sets the comment count text, with 0 shown blank. The comment button's click listener does
     * nothing.
     */
    private void initShoutLikeCommentButtons(final int position, final ShoutItemViewHolder viewHolder) {
        int commentCount = ((Shout) mRecyclerViewItems.get(position)).getCommentCount();
        viewHolder.btnShoutComment.setText(commentCount > 0 ? commentCount + "" : "");
        viewHolder.btnShoutComment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            }
        });

        Shout shout = ((Shout) mRecyclerViewItems.get(position));
        int likeCount = shout.getLikeCount();

        viewHolder.btnShoutLike.setCompoundDrawablesWithIntrinsicBounds(shout.isLiked() ? R.drawable.ic_liked_24px : R.drawable.ic_like_24px, 0, 0, 0);
        viewHolder.btnShoutLike.setText(likeCount > 0 ? likeCount + "" : "");

        viewHolder.btnShoutHug.setCompoundDrawablesWithIntrinsicBounds(shout.isHugged() ? R.drawable.ic_hugged_24px : R.drawable.ic_hug_24px, 0, 0, 0);
        viewHolder.btnShoutHug.setText(shout.getHugCount() > 0 ? shout.getHugCount() + "" : "");

        // Same once-only rule as for comments. The new flag and count are written to the local
        // database before the action is sent to the server.
        viewHolder.btnShoutLike.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Shout shout = ((Shout) mRecyclerViewItems.get(position));
                int likeCount = shout.getLikeCount();
                if (!shout.isLiked()) {
                    ((Shout) mRecyclerViewItems.get(position)).setIsLiked(!shout.isLiked());
                    viewHolder.btnShoutLike.setCompoundDrawablesWithIntrinsicBounds(shout.isLiked() ? R.drawable.ic_liked_24px : R.drawable.ic_like_24px, 0, 0, 0);

                    if (shout.isLiked()) {
                        likeCount++;
                    } else {
                        likeCount--;
                    }
                    shout.setLikeCount(likeCount);

                    viewHolder.btnShoutLike.setText(likeCount > 0 ? likeCount + "" : "");
                    updateShoutToLocalDB(shout);

                    ((MainPageActivity)context).insertLikeHugToServer(context, shout.getId()+"", ResponseType.likeOnShout);
                }
            }
        });


        // A hug is added once per shout and saved locally. Both branches send hugOnShout.
        viewHolder.btnShoutHug.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Shout shout = ((Shout) mRecyclerViewItems.get(position));
                int hugCount = shout.getHugCount();
                if (!shout.isHugged()) {
                    ((Shout) mRecyclerViewItems.get(position)).setIsHugged(!shout.isHugged());

                    if (shout.isHugged()) {
                        hugCount++;
                    } else {
                        hugCount--;
                    }
                    shout.setHugCount(hugCount);
                    viewHolder.btnShoutHug.setCompoundDrawablesWithIntrinsicBounds(shout.isHugged() ? R.drawable.ic_hugged_24px : R.drawable.ic_hug_24px, 0, 0, 0);
                    viewHolder.btnShoutHug.setText(hugCount > 0 ? hugCount + "" : "");
                    updateShoutToLocalDB(shout);

                    if(shout.isHugged()) {
                        ((MainPageActivity) context).insertLikeHugToServer(context, shout.getId() + "", ResponseType.hugOnShout);
                    }else {
                        ((MainPageActivity)context).insertLikeHugToServer(context, shout.getId()+"", ResponseType.hugOnShout);

                    }
                }

            }
        });


    }


    /**
     * Persists the shout's changed like/hug flags and counts to the local database.
     */
    private void updateShoutToLocalDB(Shout currentShout) {
        DBRequestHandler.updateShout(currentShout);
    }


    /**
     * Deletes the shout on the server. The shout field must be set before execute, because
     * onPostExecute reads its id and removes that object from the list.
     */
    class ShoutDeleteRequestTask extends CustomAsyncTask<String, Void, JSONObject> {

        Shout shout;

        public ShoutDeleteRequestTask(Context context) {
            super(context);
        }

        @Override
        protected JSONObject doInBackground(String... strings) {
            // strings[0] is the shout id as text, sent with the stored token of the signed-in
            // user.
            return ServerRequestHandler.deleteShout(strings[0], UserPreferences.getToken(CommentRecyclerAdapter.this.context));
        }


        @Override
        protected void onPostExecute(JSONObject jsonObject) {

            try {
                // Only a result of "1" counts as success; any other value leaves everything
                // unchanged. A null response throws NullPointerException, which the general catch
                // below prints.
                if (jsonObject.getString("result").equals("1")) {
                    DBRequestHandler.deleteShoutBy(shout.getId());
                    mRecyclerViewItems.remove(shout);
                    CommentRecyclerAdapter.this.notifyDataSetChanged();
                    Toast.makeText(CommentRecyclerAdapter.this.context, CommentRecyclerAdapter.this.context.getString(R.string.shout_delete_success), Toast.LENGTH_SHORT).show();
                    // Leaves the screen once the shout is gone, since this list only shows that
                    // shout and its comments.
                    goBack();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Anchors an edit/delete popup under the overflow button, 20 pixels narrower than the screen,
     * shifted 10 right and 20 up. Being focusable with a background and outside-touchable lets a
     * touch outside close it.
     */
    private void showEditDeletePopup(final int position, ShoutItemViewHolder viewHolder, View imgBtnOverflow) {
        LayoutInflater layoutInflater
                = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.shout_edit_row, null);
        final PopupWindow popupWindow = new PopupWindow(
                popupView,
                TaskUtils.getScreenWidth(context) - 20,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        popupWindow.setOutsideTouchable(true);

        popupView.findViewById(R.id.editShoutLinearLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is closed first, so it does not stay over the edit screen or the
                // confirmation dialog that follows.
                popupWindow.dismiss();
                editShout(position);
            }
        });
        popupView.findViewById(R.id.deleteShoutLinearLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                deleteShout(position);
            }
        });

        popupWindow.showAsDropDown(imgBtnOverflow, 10, -20);
    }

    /**
     * Passes the shout's id, text and image link to the edit screen under these keys, and keeps
     * this screen on the back stack.
     */
    private void editShout(int position) {
        Bundle args = new Bundle();
        Shout shout = (Shout) mRecyclerViewItems.get(position);
        args.putLong("shoutId",shout.getId());
        args.putString("shoutText",shout.getText());
        args.putString("shoutImages",shout.getImageURL());
        Fragment fragment = new ShoutEditFragment();
        fragment.setArguments(args);
        ViewUtils.launchFragmentKeepingInBackStack(context,fragment);

    }

    /**
     * Every delete path goes through confirmation first. After confirmation the deletion always
     * targets the shout at index 0.
     */
    private void deleteShout(int position) {
        showDeleteConfirmationDialog();
    }

    /**
     * Yes starts processShoutDeletion; no has a null listener and leaves everything as it is.
     */
    private void showDeleteConfirmationDialog() {

        String message = context.getString(R.string.shout_delete_confirmation);
        FcsDialogHandler.showDialog(context, null, message, context.getString(R.string.yes),
                new DialogButtonListener() {
                    @Override
                    public void onDialogButtonClick() {

                        processShoutDeletion();
                    }
                }, context.getString(R.string.no), null);
    }

    public void processShoutDeletion(){
        Shout currentShout = (Shout) mRecyclerViewItems.get(0);// Index 0 is shout object.
        ShoutDeleteRequestTask shoutDeleteRequestTask = new ShoutDeleteRequestTask(context);
        String shoutId = currentShout.getId() + "";
        // The server request runs in the background. The shout is removed from the local database
        // and the list, and the success toast shown, only once the server confirms the deletion.
        shoutDeleteRequestTask.shout = currentShout;
        shoutDeleteRequestTask.execute(shoutId);
    }


    private void showShout(ShoutItemViewHolder holder, int position) {

    }

    /**
     * Formats the comment's timestamp as a difference from now, the same way the shout's post time
     * is shown.
     */
    private String getTime(int position) {
        Comment comment = (Comment) mRecyclerViewItems.get(position);

        String timeDifferenceFromNow = TaskUtils.getTimeDifferenceFromNow(context, comment.commentTime);
        return timeDifferenceFromNow;
    }
    /**
     * Pops this screen through the activity's back handling; the context must be an FcsActivity.
     */
    private void goBack() {
        ((FcsActivity)context).onBackPressed();

    }

}
