/*
 * Binds a chat conversation's message list to a RecyclerView using two row layouts: one for
 * messages whose uid matches the current user's stored QR code, and one for everyone else. Each
 * row shows either a text bubble or a media area for images, drawings and gifts. The adapter is
 * the long-click handler for text bubbles (copy or delete), and per-row listeners handle media
 * clicks, image long-press delete and the received-image delete icon. Every delete path checks the
 * local database, deletes the message there, removes it from the shared messages list and
 * refreshes the whole list. Received rows also resolve the sender's profile picture from the
 * database and may insert a friend profile built from chat session data.
 */
package com.cylerex.borak.chat.adapters;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.cylerex.borak.MainPageActivity;
import com.cylerex.borak.R;
import com.cylerex.borak.chat.content.Message;
import com.cylerex.borak.chat.conversation.drawthis.GuessFragment;
import com.cylerex.borak.common.FcsFragment;
import com.cylerex.borak.common.ImagePagerFragment;
import com.cylerex.borak.giftAndCoin.config.GiftConfig;
import com.cylerex.borak.interfaces.DialogCallback;
import com.cylerex.borak.proportionalimageviewer.FcsImageLoader;
import com.cylerex.borak.utils.DBRequestHandler;
import com.cylerex.borak.utils.ServerRequestHandler;
import com.cylerex.borak.utils.TaskUtils;
import com.cylerex.borak.utils.UserPreferences;
import com.cylerex.borak.utils.ViewUtils;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter registers itself as the long-click listener on every text bubble, so onLongClick
 * tells rows apart by view id and reads the message id from the view's tag.
 */
public class ConversationRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        View.OnLongClickListener {
    /**
     * View type codes: getItemViewType returns them and onCreateViewHolder maps each to one holder
     * class.
     */
    private static final int ROW_ME = 0, ROW_YOU = 1;
    Context context;

    /**
     * The caller's list, used without copying: binding rewrites message text in place and deletes
     * remove entries from it, so the caller sees both changes.
     */
    List<Message> messages;
    /**
     * Starts as "" and is overwritten by showYouRow with the uid of the row being bound; the
     * profile picture click listener reads this field when the click happens.
     */
    String friendUid;

    String friendName;
    /**
     * Chat session id; passed to the guess page and used as the fallback key in the delete
     * existence checks.
     */
    int csid;
    LayoutInflater inflater;
    /**
     * One loader instance shared by every row, for both media images and profile pictures.
     */
    private FcsImageLoader imageLoader;

    public ConversationRecyclerAdapter(Context context, List<Message> messages, String friendName, int csid) {
        friendUid = "";
        this.context = context;
        this.messages = messages;
        this.friendName = friendName;
        this.csid = csid;

        Log.d("ChattingRecyclerAdapter", "friendName " + friendName);
        imageLoader = new FcsImageLoader();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemViewType(int position) {
        // The current user's id is read from preferences on each call; a matching message uid
        // gives ROW_ME, and any other uid gives ROW_YOU.
        String uid = UserPreferences.getQrCode(context);
        if (messages.get(position).getUid().equals(uid)) {
            return ROW_ME;
        }
        return ROW_YOU;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == ROW_ME) {
            View view = inflater.inflate(R.layout.fragment_conversation_row_me, null);
            viewHolder = new RowMeViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.fragment_conversation_row_you, null);
            viewHolder = new RowYouViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatching on the holder class works because onCreateViewHolder creates exactly one
        // holder class per view type.
        if (holder instanceof RowMeViewHolder) {
            showMeRow((RowMeViewHolder) holder, position);
        } else {
            showYouRow((RowYouViewHolder) holder, position);
        }
    }

    /**
     * Binds a sent message. Media types go to the media layout, correct-guess notices hide the row
     * entirely, and anything else goes to the text bubble. Both layouts are set explicitly because
     * holders are recycled between positions.
     */
    private void showMeRow(final RowMeViewHolder holder, int position) {
        Log.d("Recycler view", "= getContentType " + messages.get(position).getContentType() + " position=" + position);
        Log.d("Recycler view", " message status= " + messages.get(position).getStatus());
        Log.d("Recycler view", messages.get(position).getMessage() + "=message,  m id= " + messages.get(position).getMsgId());

        final Message.MESSAGE_CONTENT_TYPE contentType = messages.get(position).getContentType();
        final String drawKeyword = messages.get(position).getDrawKeyword();
        final String drawLanguage = messages.get(position).getDrawLanguage();

        // Both layouts are hidden before any early return, so a recycled row whose media cannot be
        // resolved shows nothing instead of the previous message.
        if (contentType == Message.MESSAGE_CONTENT_TYPE.GIFT || contentType == Message.MESSAGE_CONTENT_TYPE.IMAGE
                || contentType == Message.MESSAGE_CONTENT_TYPE.DRAWING) {
            String imageLink = null;
            holder.rowLayout.setVisibility(View.GONE);
            holder.layoutMedia.setVisibility(View.GONE);
            // Images and drawings whose text already passes isAnImage are used as the link
            // directly; any other non-empty text is trimmed and turned into a link by
            // getPictureLink. For a GIFT this link only serves the emptiness check, because the
            // gift picture comes from GiftConfig.
            if ((contentType == Message.MESSAGE_CONTENT_TYPE.IMAGE || contentType == Message.MESSAGE_CONTENT_TYPE.DRAWING)
                    && TaskUtils.isAnImage(messages.get(position).getMessage())) {
                imageLink = messages.get(position).getMessage();
            } else if (TaskUtils.isEmpty(messages.get(position).getMessage())) {
                // An empty message leaves the row hidden and returns.
                return;
            } else {
                imageLink = ServerRequestHandler.getPictureLink(messages.get(position).getMessage().trim());
            }
            // Also returns with the row hidden when the resolved link is empty.
            if (TaskUtils.isEmpty(imageLink)) {
                return;
            }

            holder.rowLayout.setVisibility(View.GONE);
            holder.layoutMedia.setVisibility(View.VISIBLE);

            // Listeners are reset on every bind, and gift rows clear them, so a recycled image
            // view never keeps handlers from an earlier message.
            if (contentType != Message.MESSAGE_CONTENT_TYPE.GIFT) {
                initImageClickListener(holder.mediaImageView, imageLink, drawKeyword, drawLanguage,
                        contentType, true);
                // Long-press on an own image or drawing offers a single Delete option.
                ImageLongClickListener(holder.mediaImageView, messages.get(position).getMsgId());
            } else { // disable click
                holder.mediaImageView.setOnClickListener(null);
                holder.mediaImageView.setOnLongClickListener(null);
            }


            if ((contentType == Message.MESSAGE_CONTENT_TYPE.IMAGE || contentType == Message.MESSAGE_CONTENT_TYPE.DRAWING)) {
                // Drawings use a fixed 220 dp bound passed through dpToPx. Images use chat_image_width,
                // which is already in pixels. The result is used as the max width and height.
                float i = contentType == Message.MESSAGE_CONTENT_TYPE.IMAGE ? context.getResources().getDimension(R.dimen.chat_image_width) : 220;
                int maxSize = contentType == Message.MESSAGE_CONTENT_TYPE.IMAGE ? (int) i : TaskUtils.dpToPx(i, context);

                // Own bubble background; the padding and minimum sizes are raw pixel values, not
                // dp.
                holder.imageCoverLayout.setBackgroundResource(R.drawable.chat_bubble_me_9);
                holder.imageCoverLayout.setPadding(20, 20, 20, 20);
                holder.imageCoverLayout.setMinimumHeight(200);
                holder.imageCoverLayout.setMinimumWidth(200);

                holder.mediaImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                holder.mediaImageView.setMaxHeight(maxSize);
                holder.mediaImageView.setMaxWidth(maxSize);
                holder.mediaImageView.setAdjustViewBounds(true);

                holder.tvMediaMessage.setVisibility(View.GONE);
                holder.imageLoadingView.setVisibility(View.GONE);
                holder.mediaImageView.setVisibility(View.VISIBLE);

                // Clearing the drawable first stops a recycled view from showing the previous
                // row's picture.
                holder.mediaImageView.setImageDrawable(null);
                // The cast requires the adapter to be built with a MainPageActivity as its
                // context; any other Context throws ClassCastException here.
                imageLoader.displayImage((MainPageActivity) context, imageLink, holder.mediaImageView,
                        holder.imageLoadingView);
                holder.tvTimeMedia.setText(getTime(position));

            } else { // gift message

                // Gifts are drawn without a bubble and use 5 px padding, with both max sides taken
                // from the chat_gift_width dimension in pixels.
                holder.imageCoverLayout.setBackgroundResource(0);
                holder.imageCoverLayout.setPadding(5, 5, 5, 5);

                int maxSizePixel = (int) context.getResources().getDimension(R.dimen.chat_gift_width);
                holder.mediaImageView.setMaxWidth(maxSizePixel);
                holder.mediaImageView.setMaxHeight(maxSizePixel);
                holder.mediaImageView.setAdjustViewBounds(true);
                holder.mediaImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                // String.replace substitutes every occurrence of the placeholder with the trimmed
                // friend name.
                String text = context.getString(R.string.sent_user_gift).replace(context.getString(R.string.user_name_placeholder),
                        friendName.trim());
                holder.tvMediaMessage.setText(text);

                holder.tvMediaMessage.setVisibility(View.VISIBLE);
                holder.imageLoadingView.setVisibility(View.GONE);
                holder.mediaImageView.setVisibility(View.VISIBLE);

                // A gift message's text is the gift id in decimal, e.g. "3" selects
                // getGiftItemById(3); non-numeric text makes parseInt throw NumberFormatException.
                int index = Integer.parseInt(messages.get(position).getMessage());

                holder.mediaImageView.setImageResource(GiftConfig.getGiftItemById(index).getImageId());
                holder.tvTimeMedia.setText(getTime(position));
            }

        } else {
            // Correct-guess notices sent by this user are not displayed: both layouts stay hidden.
            if (contentType == Message.MESSAGE_CONTENT_TYPE.DRAW_GAME_CORRECT_GUESS) {
                holder.rowLayout.setVisibility(View.GONE);
                holder.layoutMedia.setVisibility(View.GONE);
            } else {
                holder.rowLayout.setVisibility(View.VISIBLE);
                holder.layoutMedia.setVisibility(View.GONE);

                holder.tvMessage.setBackgroundResource(R.drawable.chat_bubble_me_9);

                // The text with backslashes removed is written back into the Message, so later
                // binds of the same entry start from the cleaned text.
                String message = TaskUtils.removeBackslashFromString(messages.get(position).getMessage());
                messages.get(position).setMessage(message);

                holder.tvMessage.setText(messages.get(position).getMessage());
                holder.tvTime.setText(getTime(position));
                // The tag holds the message id as a boxed long; onLongClick casts it back with
                // (long).
                holder.tvMessage.setTag(messages.get(position).getMsgId());
                holder.tvMessage.setOnLongClickListener(ConversationRecyclerAdapter.this);
            }
        }
    }

    /**
     * Binds a received message. Unlike showMeRow, it has no empty-text checks, no isAnImage
     * shortcut and no correct-guess case. The media layout is shown at once, the link always comes
     * from getPictureLink on the trimmed text, and after the content it sets up the sender's
     * profile picture.
     */
    private void showYouRow(final RowYouViewHolder holder, int position) {
        final Message.MESSAGE_CONTENT_TYPE contentType = messages.get(position).getContentType();
        final String drawKeyword = messages.get(position).getDrawKeyword();
        final String drawLanguage = messages.get(position).getDrawLanguage();

        if (contentType == Message.MESSAGE_CONTENT_TYPE.GIFT || contentType == Message.MESSAGE_CONTENT_TYPE.IMAGE
                || contentType == Message.MESSAGE_CONTENT_TYPE.DRAWING) {

            String imageLink = ServerRequestHandler.getPictureLink(messages.get(position).getMessage().trim());

            holder.layoutMessage.setVisibility(View.GONE);
            holder.layoutMedia.setVisibility(View.VISIBLE);
            if (contentType != Message.MESSAGE_CONTENT_TYPE.GIFT) {
                // Received images and drawings show a delete icon that asks for confirmation
                // before deleting.
                holder.ivDeleteImg.setVisibility(View.VISIBLE);
                // Passing false makes a received drawing open the guess page instead of the image
                // viewer.
                initImageClickListener(holder.mediaImageView, imageLink, drawKeyword, drawLanguage,
                        contentType, false);
                ImageLongClickListener(holder.mediaImageView, messages.get(position).getMsgId());
                DeleteImageClickListener(holder.ivDeleteImg, messages.get(position).getMsgId());
            } else { // disable click
                holder.ivDeleteImg.setVisibility(View.GONE);
                holder.mediaImageView.setOnClickListener(null);
                holder.mediaImageView.setOnLongClickListener(null);
                holder.ivDeleteImg.setOnClickListener(null);
            }

            if (contentType == Message.MESSAGE_CONTENT_TYPE.IMAGE || contentType == Message.MESSAGE_CONTENT_TYPE.DRAWING) {
                float i = contentType == Message.MESSAGE_CONTENT_TYPE.IMAGE ? context.getResources().getDimension(R.dimen.chat_image_width) : 220;
                int maxSize = contentType == Message.MESSAGE_CONTENT_TYPE.IMAGE ? (int) i : TaskUtils.dpToPx(i, context);

                holder.imageCoverLayout.setBackgroundResource(R.drawable.chat_bubble_you_new);
                // Received bubble padding is 33 px on the left and 20 px on the other sides, in
                // pixels like the own-row values.
                holder.imageCoverLayout.setPadding(33, 20, 20, 20);
                holder.imageCoverLayout.setMinimumHeight(200);
                holder.imageCoverLayout.setMinimumWidth(200);

                // New layout params on each bind place the image below the media time text, with
                // both sides wrapping content.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.BELOW, holder.tvTimeMedia.getId());
                holder.mediaImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                holder.mediaImageView.setLayoutParams(params);
                holder.mediaImageView.setMaxHeight(maxSize);
                holder.mediaImageView.setMaxWidth(maxSize);
                holder.mediaImageView.setAdjustViewBounds(true);

                holder.tvMediaMessage.setVisibility(View.GONE);
                holder.imageLoadingView.setVisibility(View.GONE);
                holder.mediaImageView.setVisibility(View.VISIBLE);
                holder.mediaImageView.setImageDrawable(null);
                imageLoader.displayImage((MainPageActivity) context, imageLink, holder.mediaImageView,
                        holder.imageLoadingView);
                holder.tvTimeMedia.setText(getTime(position));

            } else {

                int maxSizePixel = (int) context.getResources().getDimension(R.dimen.chat_gift_width);
                // The delete icon is hidden again here because recycled holders may have shown it
                // for an image.
                holder.ivDeleteImg.setVisibility(View.GONE);
                holder.imageCoverLayout.setBackgroundResource(0);
                holder.imageCoverLayout.setPadding(5, 5, 5, 5);

                holder.mediaImageView.setMaxWidth(maxSizePixel);
                holder.mediaImageView.setMaxHeight(maxSizePixel);
                holder.mediaImageView.setAdjustViewBounds(true);
                holder.mediaImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                // Uses the received-gift string, with the same placeholder substitution as the
                // sent-gift text.
                String text = context.getString(R.string.receive_gift).replace(context.getString(R.string.user_name_placeholder),
                        friendName.trim());
                holder.tvMediaMessage.setText(text);
                holder.tvMediaMessage.setVisibility(View.VISIBLE);
                holder.imageLoadingView.setVisibility(View.GONE);
                holder.mediaImageView.setVisibility(View.VISIBLE);

                // Same decimal gift id parsing as in showMeRow.
                int index = Integer.parseInt(messages.get(position).getMessage());

                holder.mediaImageView.setImageResource(GiftConfig.getGiftItemById(index).getImageId());
                holder.tvTimeMedia.setText(getTime(position));
            }

        } else {
            holder.layoutMessage.setVisibility(View.VISIBLE);
            holder.layoutMedia.setVisibility(View.GONE);
            // Same backslash cleanup and write-back as in showMeRow.
            String message = TaskUtils.removeBackslashFromString(messages.get(position).getMessage());
            messages.get(position).setMessage(message);
            holder.tvMessage.setText(messages.get(position).getMessage());
            holder.tvTime.setText(getTime(position));
            holder.tvMessage.setTag(messages.get(position).getMsgId());
            holder.tvMessage.setOnLongClickListener(ConversationRecyclerAdapter.this);
        }

        // The picture starts from the chat session's token. If a friend profile for this uid
        // already exists, its token replaces the session token. Otherwise the session data is
        // stored as a new friend profile, so later binds take the first path.
        String chatSessionProfilePicture = DBRequestHandler.getChatSessionToken(messages.get(position).getCsId());
        String pictureLink = ServerRequestHandler.getPictureLink(chatSessionProfilePicture);
        if (DBRequestHandler.isFriendProfileInserted(messages.get(position).getUid())) {
            String profilePicture = DBRequestHandler.getFriendProfilePToken(messages.get(position).getUid());
            pictureLink = ServerRequestHandler.getPictureLink(profilePicture);

        } else {
            // cache the friend's profile from the chat session data
            String newName = DBRequestHandler.getChatSessionNN(messages.get(position).getCsId());
            // The profile is inserted only when both the session picture link and the session name
            // are non-empty.
            if (TaskUtils.isNotEmpty(pictureLink) && TaskUtils.isNotEmpty(newName)) {
                String friendUid = messages.get(position).getUid();
                // The raw session picture token, not the built link, is stored as the profile's
                // original name. The pToken is the literal string "null" and the batch is the
                // current system time.
                String originalName = chatSessionProfilePicture;
                String pToken = "null";
                long batch = TaskUtils.getCurrentSystemTime();
                DBRequestHandler.insertFriendProfile(friendUid, newName, originalName, pToken, batch);
            }
        }

        // With a link, the picture is loaded and made clickable to open the friend's profile page;
        // without one, a built-in placeholder drawable is shown.
        if (TaskUtils.isNotEmpty(pictureLink)) {
            imageLoader.displayImage((MainPageActivity) context, pictureLink, holder.ivProfilePicture);

            // Written just before the listener is set; the listener reads the field when clicked,
            // not the value captured at bind time.
            friendUid = messages.get(position).getUid();
            holder.ivProfilePicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (TaskUtils.isNotEmpty(friendUid)) {
                        ViewUtils.openFriendProfilePage(friendUid, context, false);
                    }
                }
            });
        } else {
            holder.ivProfilePicture.setImageResource(R.drawable.photo);
        }

    }

    /**
     * Pushes the guess screen for a received drawing onto the back stack, passing the drawing's
     * language, keyword, image link and this adapter's session id.
     */
    private void openGuessPage(String drawLanguage, String drawKeyword, String imageLink, int csid) {
        Log.d("DrawTest", drawKeyword + " = drawItemName= " + imageLink);
        FcsFragment fcsFragment = GuessFragment.newInstance(drawLanguage, drawKeyword, imageLink, csid);
        ViewUtils.launchFragmentKeepingInBackStack(context, fcsFragment);
    }

    /**
     * Gifts lose any click handler. Received drawings open the guess page. Every other case opens
     * the full-screen image pager: own images, own drawings and received images.
     */
    private void initImageClickListener(final ImageView ivImage, final String imageLink, final String drawKeyword,
                                        final String drawLanguage,
                                        final Message.MESSAGE_CONTENT_TYPE contentType,
                                        final boolean isMyOwnRow) {

        if (contentType == Message.MESSAGE_CONTENT_TYPE.GIFT) {
            ivImage.setOnClickListener(null);
            return;
        }
        if (contentType == Message.MESSAGE_CONTENT_TYPE.DRAWING && !isMyOwnRow) {
            ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("", " DrawTest isaDrawing clicked ");

                    openGuessPage(drawLanguage, drawKeyword, imageLink, csid);
                }
            });
        } else {
            ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The pager gets a one-item list starting at index 0, with the thumbnail's
                    // on-screen position and size read at click time.
                    List<String> urls = new ArrayList<>();
                    urls.add(imageLink);
                    int startPos = 0;
                    int[] location = new int[2];
                    // getLocationOnScreen fills the array as {x, y} in screen pixels.
                    ivImage.getLocationOnScreen(location);

                    ImagePagerFragment fragment = ImagePagerFragment.newInstance(urls,
                            startPos, location, ivImage.getWidth(), ivImage.getHeight());
                    ViewUtils.launchPopUpFragment(context, fragment);
                }
            });
        }
    }

    /**
     * Shows the shared common-interest message from Message in the given TextView; any exception
     * is printed and swallowed, so the view may stay in its previous state.
     */
    private void showCupidMatchTextView(TextView tv) {
        try {
            Log.d("Adapter", "ChattingFragment.commonInterestMessage " + Message.getCommonMessage());
            tv.setText(Message.getCommonMessage());
            tv.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats the message time as a 12-hour clock in the local time zone, e.g. 14:05 gives "02:05
     * PM".
     */
    private String getTime(int position) {
        return TaskUtils
                .getDateInFormat(messages.get(position).getTime(), "hh:mm a", TaskUtils.LOCAL_TIME_ZONE);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * Handles long-press only on the two text bubble ids. Other views return false so the event is
     * not consumed. Returning true after showing the dialog consumes the long-press.
     */
    @Override
    public boolean onLongClick(View view) {
        final long msgId;
        final String s;
        if (view.getId() == R.id.tvChatMeMassage || view.getId() == R.id.tvChatYouMessage) {
            TextView tv = (TextView) view;
            s = tv.getText().toString();
            msgId = (long) tv.getTag();
        } else {
            return false;
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(
                context);

        builder.setCancelable(true);

        // Item order matters: the click handler treats index 0 as Copy and index 1 as Delete.
        String[] items = new String[2];
        items[0] = context.getText(R.string.copy).toString();
        items[1] = context.getText(R.string.delete).toString();

        builder.setItems(items,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int item) {
                        if (item == 0) {
                            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            // The message text is used as both the clip label and the clip
                            // content.
                            ClipData clip = ClipData.newPlainText(s, s);
                            clipboard.setPrimaryClip(clip);
                        } else if (item == 1) {
                            // Deletes only when the message is found by id, or by the session and
                            // time check. Otherwise nothing changes and the dialog just closes.
                            if (DBRequestHandler.messageAlreadyExist(msgId) || DBRequestHandler.messageAlreadyExistCheckByTime(csid, msgId)) {
                                DBRequestHandler.deleteMessage(msgId);
                                // Removes the first entry with this id. The break is required,
                                // because continuing a for-each after remove would throw
                                // ConcurrentModificationException.
                                for (Message message : messages) {
                                    if (message.getMsgId() == msgId) {
                                        messages.remove(message);
                                        break;
                                    }
                                }
                                // The deleted position is not tracked, so the whole list is
                                // refreshed.
                                ConversationRecyclerAdapter.this.notifyDataSetChanged();
                            }
                        }
                        // Runs for both choices, so the dialog closes after copy or delete.
                        dialog.cancel();
                    }
                });
        builder.create().show();
        return true;
    }

    /**
     * Holder for sent rows; looks up every child view once. The text bubble cast means
     * tvChatMeMassage must be an EmojiconTextView in the layout.
     */
    public class RowMeViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rowLayout, layoutMedia;
        public RelativeLayout imageCoverLayout;
        ImageView mediaImageView;
        ProgressBar imageLoadingView;
        TextView tvMessage, tvMediaMessage, tvTime, tvTimeMedia, tvCupidSentence;

        public RowMeViewHolder(View view) {
            super(view);
            rowLayout = (RelativeLayout) view.findViewById(R.id.layout_chat_me_message);
            layoutMedia = (RelativeLayout) view.findViewById(R.id.layout_chat_me_media);
            imageCoverLayout = (RelativeLayout) view.findViewById(R.id.imageCoverLayout);
            mediaImageView = (ImageView) view.findViewById(R.id.ivChatMediaImageMe);
            imageLoadingView = (ProgressBar) view.findViewById(R.id.progress_bar_image_loading);
            tvMessage = (EmojiconTextView) view.findViewById(R.id.tvChatMeMassage);
            tvMediaMessage = (TextView) view.findViewById(R.id.tvChatMeMediaMessage);
            tvTime = (TextView) view.findViewById(R.id.tvChatMeTime);
            tvTimeMedia = (TextView) view.findViewById(R.id.tvChatMeTimeMedia);
            tvCupidSentence = (TextView) view.findViewById(R.id.tvCupidMatchMakerSentence);
        }
    }


    /**
     * Holder for received rows. It adds the sender's profile picture and the image delete icon to
     * the same set of views as the sent row.
     */
    public class RowYouViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout layoutMessage, layoutMedia;
        RelativeLayout imageCoverLayout;
        ImageView mediaImageView;
        ProgressBar imageLoadingView;
        TextView tvMessage, tvMediaMessage, tvTime, tvTimeMedia;
        ImageView ivProfilePicture;
        TextView tvCupidSentence;
        ImageView ivDeleteImg;

        public RowYouViewHolder(View view) {
            super(view);
            layoutMessage = (RelativeLayout) view.findViewById(R.id.layout_chat_you_message);
            layoutMedia = (RelativeLayout) view.findViewById(R.id.layout_chat_you_media);
            imageCoverLayout = (RelativeLayout) view.findViewById(R.id.imageCoverLayout);
            mediaImageView = (ImageView) view.findViewById(R.id.ivChatMediaImageYou);
            imageLoadingView = (ProgressBar) view.findViewById(R.id.progress_bar_image_loading);
            // The cast requires tvChatYouMessage to be an EmojiconTextView in the layout.
            tvMessage = (EmojiconTextView) view.findViewById(R.id.tvChatYouMessage);
            tvMediaMessage = (TextView) view.findViewById(R.id.tvChatYouMediaMessage);
            tvTime = (TextView) view.findViewById(R.id.tvChatYouTime);
            tvTimeMedia = (TextView) view.findViewById(R.id.tvChatYouTimeMedia);
            ivProfilePicture = (ImageView) view.findViewById(R.id.profilePhotoListImageView);
            tvCupidSentence = (TextView) view.findViewById(R.id.tvCupidMatchMakerSentence);
            ivDeleteImg = (ImageView) view.findViewById(R.id.iv_delete_img);
        }
    }

    /**
     * Attaches a long-press handler offering a single Delete option. It runs the same existence
     * check, database delete, list removal and full refresh as onLongClick.
     */
    private void ImageLongClickListener(ImageView iv, final long msgId) {
        iv.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Only the two media image ids are handled; any other view is left unconsumed.
                if (v.getId() != R.id.ivChatMediaImageMe && v.getId() != R.id.ivChatMediaImageYou) {
                    return false;
                }

                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setCancelable(true);
                String[] items = new String[1];
                items[0] = context.getText(R.string.delete).toString();

                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        if (item == 0) {
                            //delete message.
                            if (DBRequestHandler.messageAlreadyExist(msgId) || DBRequestHandler.messageAlreadyExistCheckByTime(csid, msgId)) {
                                DBRequestHandler.deleteMessage(msgId);
                                // Same single removal with break as in onLongClick, avoiding
                                // ConcurrentModificationException.
                                for (Message message : messages) {
                                    if (message.getMsgId() == msgId) {
                                        messages.remove(message);
                                        break;
                                    }
                                }
                                ConversationRecyclerAdapter.this.notifyDataSetChanged();
                            }
                        }
                        dialog.cancel();
                    }
                });
                builder.create().show();
                return true;
            }
        });
    }

    /**
     * Attaches the delete-icon handler for received images and drawings. It asks a yes/no question
     * and deletes only on Yes; No and neutral do nothing.
     */
    private void DeleteImageClickListener(ImageView iv, final long msgId) {

        iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Acts only when the handler is attached to the delete icon.
                if (view.getId() != R.id.iv_delete_img) {
                    return;
                }

                ViewUtils.show_alert_with_yes_no_button(context, context.getString(R.string.delete_image_message),
                        context.getString(R.string.yes), context.getString(R.string.no),
                        true, new DialogCallback() {
                            @Override
                            public void OnPressedYesButton() {
                                //delete message.
                                if (DBRequestHandler.messageAlreadyExist(msgId) || DBRequestHandler.messageAlreadyExistCheckByTime(csid, msgId)) {
                                    DBRequestHandler.deleteMessage(msgId);
                                    for (Message message : messages) {
                                        if (message.getMsgId() == msgId) {
                                            messages.remove(message);
                                            break;
                                        }
                                    }
                                    ConversationRecyclerAdapter.this.notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void OnPressedNoButton() {

                            }

                            @Override
                            public void OnPressedNeutralButton() {

                            }
                        });
            }
        });
    }
}
