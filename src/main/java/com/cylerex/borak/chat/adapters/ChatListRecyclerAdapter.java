package com.cylerex.borak.chat.adapters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cylerex.borak.R;
import com.cylerex.borak.chat.content.ChatSession;
import com.cylerex.borak.common.NoItemHandler;
import com.cylerex.borak.proportionalimageviewer.FcsImageLoader;
import com.cylerex.borak.utils.ServerRequestHandler;
import com.cylerex.borak.utils.TaskUtils;

import java.util.List;

/**
 * Rows of the chat list: the other member's picture and name, the last message, its time and the
 * number of unread messages. In delete and select mode each row shows a check box with the
 * session's selection.
 *
 * A tap or long press on a row is handed, with the row's position, to the AdapterView listeners
 * of the fragment that shows the list. That fragment opens the conversation (passing on a gift id
 * from its arguments), toggles selections or asks whether to delete the chat, so the positions
 * here index its own session list, which this adapter shows.
 */
public class ChatListRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final AppCompatActivity activity;
    private List<ChatSession> chatSessions;
    private final NoItemHandler noItemHandler;
    private final FcsImageLoader imageLoader = new FcsImageLoader();
    private String viewMode = "LIST_NORMAL_MODE";

    /**
     * arguments are the list fragment's arguments; the fragment itself acts on the gift id they
     * may carry. noItemHandler may be null, when the activity does not implement it.
     */
    public ChatListRecyclerAdapter(AppCompatActivity activity, List<ChatSession> chatSessions, NoItemHandler noItemHandler, Bundle arguments) {
        this.activity = activity;
        this.chatSessions = chatSessions;
        this.noItemHandler = noItemHandler;
        // The empty view follows the list after every change.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                if (ChatListRecyclerAdapter.this.noItemHandler != null) {
                    ChatListRecyclerAdapter.this.noItemHandler.showNoItemView(getItemCount() == 0 ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    /**
     * One of "LIST_NORMAL_MODE", "LIST_DELETE_MODE" and "LIST_SELECT_MODE".
     */
    public void setViewMode(String viewMode) {
        this.viewMode = viewMode;
    }

    /**
     * Shows the given list object from now on; the caller notifies the change.
     */
    public void updateList(List<ChatSession> chatSessions) {
        this.chatSessions = chatSessions;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChatSessionViewHolder(LayoutInflater.from(activity).inflate(R.layout.chat_list_row, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ChatSessionViewHolder holder = (ChatSessionViewHolder) viewHolder;
        ChatSession chatSession = chatSessions.get(position);

        String name = chatSession.getName();
        // A session without a name shows the member id's name part, as the delete prompt does.
        holder.name.setText(TaskUtils.isEmpty(name) ? TaskUtils.getNameFromEmail(chatSession.getMemberId()) : name);
        holder.lastMessage.setText(chatSession.getLastUnreadMsg());
        holder.time.setText(chatSession.getTime());

        int unread = chatSession.getUnreadMsgCount();
        holder.unreadCount.setText(String.valueOf(unread));
        holder.unreadCount.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);

        boolean selecting = "LIST_DELETE_MODE".equals(viewMode) || "LIST_SELECT_MODE".equals(viewMode);
        holder.select.setVisibility(selecting ? View.VISIBLE : View.GONE);
        holder.select.setChecked(chatSession.isSelected());

        // The session token names the other member's profile picture.
        if (TaskUtils.isEmpty(chatSession.getCsToken())) {
            holder.picture.setImageResource(R.drawable.photo);
        } else {
            imageLoader.displayImage(activity, ServerRequestHandler.getPictureLink(chatSession.getCsToken()), holder.picture);
        }
    }

    @Override
    public int getItemCount() {
        return chatSessions.size();
    }

    /**
     * Finds the innermost fragment that shows the row and listens for AdapterView clicks,
     * searching the activity's fragments and their child fragments.
     */
    private Fragment findListFragment(List<Fragment> fragments, View row) {
        for (Fragment fragment : fragments) {
            if (fragment.getView() != null && isInside(row, fragment.getView())) {
                Fragment inner = findListFragment(fragment.getChildFragmentManager().getFragments(), row);
                if (inner != null) {
                    return inner;
                }
                if (fragment instanceof AdapterView.OnItemClickListener) {
                    return fragment;
                }
            }
        }
        return null;
    }

    private static boolean isInside(View view, View container) {
        for (ViewParent parent = view.getParent(); parent != null; parent = parent.getParent()) {
            if (parent == container) {
                return true;
            }
        }
        return false;
    }

    private class ChatSessionViewHolder extends RecyclerView.ViewHolder {
        final ImageView picture;
        final TextView name;
        final TextView lastMessage;
        final TextView time;
        final TextView unreadCount;
        final CheckBox select;

        ChatSessionViewHolder(View itemView) {
            super(itemView);
            picture = itemView.findViewById(R.id.ivChatListPicture);
            name = itemView.findViewById(R.id.tvChatListName);
            lastMessage = itemView.findViewById(R.id.tvChatListMessage);
            time = itemView.findViewById(R.id.tvChatListTime);
            unreadCount = itemView.findViewById(R.id.tvChatListUnread);
            select = itemView.findViewById(R.id.cbChatListSelect);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View row) {
                    int position = getAdapterPosition();
                    Fragment listFragment = findListFragment(activity.getSupportFragmentManager().getFragments(), row);
                    if (position != RecyclerView.NO_POSITION && listFragment != null) {
                        ((AdapterView.OnItemClickListener) listFragment).onItemClick(null, row, position, position);
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View row) {
                    int position = getAdapterPosition();
                    Fragment listFragment = findListFragment(activity.getSupportFragmentManager().getFragments(), row);
                    if (position != RecyclerView.NO_POSITION && listFragment instanceof AdapterView.OnItemLongClickListener) {
                        return ((AdapterView.OnItemLongClickListener) listFragment).onItemLongClick(null, row, position, position);
                    }
                    return false;
                }
            });
        }
    }
}
