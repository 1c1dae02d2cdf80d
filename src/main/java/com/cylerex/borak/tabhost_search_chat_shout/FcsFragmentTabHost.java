package com.cylerex.borak.tabhost_search_chat_shout;

import android.content.Context;
import android.widget.TabWidget;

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

    /**
     * The tab strip is looked up in this host's own views, so it is found while the page is still
     * being built, before the host is attached to the activity's window.
     */
    @Override
    public TabWidget getTabWidget() {
        return (TabWidget) findViewById(android.R.id.tabs);
    }
}
