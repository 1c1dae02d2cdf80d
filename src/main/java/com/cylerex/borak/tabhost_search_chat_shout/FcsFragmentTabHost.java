package com.cylerex.borak.tabhost_search_chat_shout;

import android.content.Context;

import androidx.fragment.app.FragmentTabHost;

/**
 * Tab host of the Search, Chat and Shout page, built in code. setup(context, manager, id) lays out
 * the tab strip over the content area on its own, and each tab's fragment is swapped into that
 * area when the tab is selected.
 */
public class FcsFragmentTabHost extends FragmentTabHost {

    public FcsFragmentTabHost(Context context) {
        super(context);
    }
}
