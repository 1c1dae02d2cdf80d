/*
 * Shows the more screen as a vertical list of four fixed entries: remove ads, share, settings and
 * logout. It builds DrawerItem rows from string and drawable resources, hands them to a
 * MoreRecyclerAdapter and routes taps to the owning activity, which must be a MainPageActivity. It
 * also inflates a menu resource into the options menu.
 */
package com.cylerex.borak.drawer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylerex.borak.MainPageActivity;
import com.cylerex.borak.R;
import com.cylerex.borak.common.FcsFragment;

import java.util.ArrayList;
import java.util.List;

public class MoreOptionsFragment extends FcsFragment {

    RecyclerView drawerRecyclerView;
    List<DrawerItem> dataList;
    MoreRecyclerAdapter drawerRecyclerAdapter;

    /**
     * Requests onCreateOptionsMenu calls so the menu below gets added.
     */
    public MoreOptionsFragment() {
        // Required empty public constructor
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_more_options, container, false);

        drawerRecyclerAdapter = getDrawerListAdapter();
        drawerRecyclerView = (RecyclerView) rootView.findViewById(R.id.moreRecyclerView);
        drawerRecyclerView.setHasFixedSize(true);
        drawerRecyclerView.setLayoutManager(new LinearLayoutManager(ownerActivity));
        drawerRecyclerView.setAdapter(drawerRecyclerAdapter);
        return rootView;
    }

    /**
     * Logout is created with its flag set, so MoreRecyclerAdapter draws it with its second icon
     * and red text; remove ads uses the same drawable for both states. The cast throws
     * ClassCastException if the owner activity is not a MainPageActivity.
     */
    private MoreRecyclerAdapter getDrawerListAdapter() {
        dataList = new ArrayList<>();
        dataList.add(new DrawerItem(R.drawable.point, R.drawable.point, getString(R.string.nav_remove_ads), "", false));
        dataList.add(new DrawerItem(R.drawable.share, R.drawable.share_2, getString(R.string.nav_share), "", false));
        dataList.add(new DrawerItem(R.drawable.setting, R.drawable.setting_2, getString(R.string.nav_setting), "", false));
        dataList.add(new DrawerItem(R.drawable.logout, R.drawable.logout_2, getString(R.string.nav_logout), "", true));

        return new MoreRecyclerAdapter(ownerActivity, dataList, (MainPageActivity) ownerActivity);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        ownerActivity.getMenuInflater().inflate(R.menu.menu_dummy, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

}
