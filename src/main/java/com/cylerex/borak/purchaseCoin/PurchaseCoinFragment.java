/*
 * Shows the purchasable coin packages as a vertical RecyclerView list. onCreateView reports the
 * fragment name to the host activity, builds the adapter around the shared `list` field, sets the
 * action bar title, then refills `list` from CoinConfig and notifies the adapter. The adapter
 * keeps a reference to this same list object, so updateView changes its contents in place and
 * never swaps in a new list.
 */
package com.cylerex.borak.purchaseCoin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylerex.borak.R;
import com.cylerex.borak.common.FcsFragment;
import com.cylerex.borak.giftAndCoin.config.CoinConfig;
import com.cylerex.borak.giftAndCoin.model.PurchaseCoin;
import com.cylerex.borak.purchaseCoin.adapter.PurchaseCoinListRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class PurchaseCoinFragment extends FcsFragment {

    RecyclerView recyclerView;
    PurchaseCoinListRecyclerAdapter adapter;
    /**
     * The adapter is handed this exact instance, so assigning a new list here later would leave
     * the adapter showing the old one.
     */
    List<PurchaseCoin> list = new ArrayList<PurchaseCoin>();

    public PurchaseCoinFragment() {
        // The options menu is switched on here, but setupActionBar switches it off again during
        // onCreateView.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setDisplayOptions(int) replaces every display flag, so only the title stays shown and
        // flags such as home-as-up are cleared.
        if (ownerActivity.getSupportActionBar() != null) {
            ownerActivity.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setFragmentName();
        View view = inflater.inflate(R.layout.list_recycleview, container, false);
        // initializeView must run before updateView, because updateView calls notifyDataSetChanged
        // on the adapter created there; in the other order adapter is still null.
        initializeView(view);
        setupActionBar();
        updateView();
        return view;
    }

    @Override
    public void setFragmentName() {
        activityCallbacks.onFragmentSelected("purchase_coin_fragment");

    }
    private void setupActionBar() {
        setHasOptionsMenu(false);
        ActionBar actionBar = ownerActivity.getSupportActionBar();

        if (actionBar != null) {
            actionBar.setTitle(R.string.purchase_coin);
        }
    }

    private void initializeView(View view) {
        recyclerView = view.findViewById(R.id.rv_list);

        adapter =  new PurchaseCoinListRecyclerAdapter(ownerActivity, list);

        recyclerView.setAdapter(adapter);
        LinearLayoutManager linearLayout = new LinearLayoutManager(ownerActivity, LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(linearLayout);

        // Item changes never resize the RecyclerView itself, so it can skip relayout of its own
        // bounds when the data changes.
        recyclerView.setHasFixedSize(true);


    }

    private void updateView() {
        // The list field outlives the view, so clearing it first stops a recreated view from
        // showing every coin twice.
        list.clear();
        list.addAll(CoinConfig.getCoins(ownerActivity));
        adapter.notifyDataSetChanged();

    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates through the activity's inflater rather than the one passed in.
        ownerActivity.getMenuInflater().inflate(R.menu.menu_dummy, menu);

        super.onCreateOptionsMenu(menu,inflater);
    }
}
