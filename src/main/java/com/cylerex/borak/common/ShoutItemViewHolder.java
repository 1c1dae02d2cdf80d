/*
 * Holds the child views of one shout list row so binding code can reach them directly, without
 * searching the view tree on each bind. The constructor looks each view up once by id in the
 * inflated row and stores it in a public field, and the binding code sets text, images, spinners
 * and click handlers through those fields. Views used only for visibility or clicks are kept as
 * plain View, so no cast is needed for them.
 */
package com.cylerex.borak.common;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylerex.borak.R;

public class ShoutItemViewHolder extends RecyclerView.ViewHolder {

   public TextView shoutText,shoutTimeTextView;
    public ImageView profilePicture;
    public ProgressBar profileLoadingView;
    public TextView userName;
    public View deleteView,editView;
    public View startChatView, layoutStartChat;
    public View imgBtnOverflow;
    public Button btnShoutLike,btnShoutHug,btnShoutComment;
    public Spinner spinnerEditDelete;
    public View editDeleteView;
    public ImageView shoutImageView;
    public ProgressBar shoutLoadingView;
    public ImageView shoutImageFullscreenIcon;


    public ShoutItemViewHolder(View itemView) {
        super(itemView);
        // findViewById returns null when the row layout lacks an id, and the cast then leaves the
        // field null; a ClassCastException arises only if the id belongs to a different widget
        // type.
        shoutText = (TextView)itemView.findViewById(R.id.listItemShoutPostText);
        shoutTimeTextView = (TextView)itemView.findViewById(R.id.listItemShoutPostTime);
        profilePicture = (ImageView)itemView.findViewById(R.id.listItemShoutProfilePicture);
        profileLoadingView = (ProgressBar)itemView.findViewById(R.id.progress_bar_profile);
        userName = (TextView)itemView.findViewById(R.id.listItemShoutUserName);
        deleteView = itemView.findViewById(R.id.btnDeleteShout);
        editView = itemView.findViewById(R.id.btnEditShout);
        startChatView = itemView.findViewById(R.id.btnShoutListStartChat);
        layoutStartChat = itemView.findViewById(R.id.layoutShoutListStartChat);
        imgBtnOverflow = itemView.findViewById(R.id.imgBtnOverflow);
        btnShoutLike = (Button)itemView.findViewById(R.id.btnShoutLike);
        btnShoutHug = (Button)itemView.findViewById(R.id.btnShoutHug);
        btnShoutComment = (Button)itemView.findViewById(R.id.btnShoutComment);
        editDeleteView = itemView.findViewById(R.id.layoutEditDelete);
        shoutImageView = (ImageView) itemView.findViewById(R.id.shoutImageView);
        shoutLoadingView = (ProgressBar)itemView.findViewById(R.id.progress_bar_shout);
        shoutImageFullscreenIcon = (ImageView)itemView.findViewById(R.id.shoutImageFullscreenIcon);
    }
}
