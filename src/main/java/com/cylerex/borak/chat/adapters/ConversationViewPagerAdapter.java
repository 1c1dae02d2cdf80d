/*
 * Supplies one ConversationFragment per chat session to a ViewPager, and builds each fragment's
 * argument bundle from the session at that position. Built fragments go into a static cache keyed
 * by position that every adapter instance shares. getItem takes a fragment from that cache before
 * building a new one, and deleteAllFragments swaps in an empty cache.
 */
package com.cylerex.borak.chat.adapters;

import android.os.Bundle;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.cylerex.borak.chat.content.ChatSession;
import com.cylerex.borak.chat.conversation.ConversationFragment;

import java.util.List;

public class ConversationViewPagerAdapter  extends FragmentStatePagerAdapter {

    private List<ChatSession> chatSessions;
    /**
     * Static, so it outlives any one adapter and is shared by all of them; keys are pager
     * positions, not session ids.
     */
    private static SparseArray<Fragment> fragments = new SparseArray<>();

    public ConversationViewPagerAdapter(FragmentManager fm, List<ChatSession> chatSessions) {
        super(fm);
        this.chatSessions = chatSessions;
    }

    @Override
    public Fragment getItem(int position) {
        // size() counts entries, not the highest key: with positions 0 and 5 cached, size is 2, so
        // position 5 fails this test and is rebuilt.
        if ((fragments.size() > position) && fragments.get(position) != null) {
            return fragments.get(position);
        } else {
            Bundle args = new Bundle();
            args.putInt("csid", chatSessions.get(position).getId());
            // Concatenating with "" turns the long into text and turns a null value into the text
            // "null".
            args.putString("lastmsgid", "" + chatSessions.get(position).getLastMsgId());
            args.putString("name", "" + chatSessions.get(position).getName());
            args.putString("friendid", "" + chatSessions.get(position).getMemberId());
            args.putString("chatsessiontoken", chatSessions.get(position).getCsToken());
            Fragment fragment =  new ConversationFragment();
            fragment.setArguments(args);
            // append puts the entry at the end when the key is the largest so far, and otherwise
            // replaces or inserts it in key order.
            fragments.append(position, fragment);
            return fragment;
        }
    }

    @Override
    public int getCount() {
        return chatSessions.size();
    }

    /**
     * Called from ConversationViewPagerFragment.onDestroy so a later pager does not reuse
     * fragments from an earlier one.
     */
    public static void deleteAllFragments() {
        fragments = new SparseArray<>();
    }
}
