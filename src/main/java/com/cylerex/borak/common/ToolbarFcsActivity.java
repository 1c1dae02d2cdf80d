/*
 * Base activity whose onCreate first runs the subclass's initView and then binds the layout's
 * toolbar as the support action bar. The order matters: initView must set a content view
 * containing R.id.appBar, or the lookup fails and an IllegalStateException is thrown. The title
 * hook is empty here and can be overridden.
 */
package com.cylerex.borak.common;

import android.os.Bundle;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;

import com.cylerex.borak.R;

/**
 * A base Activity that sets up the toolbar and initializes the views.
 *
 */
public abstract class ToolbarFcsActivity extends FcsActivity {


    protected Toolbar toolbar;
    private boolean mToolbarInitialized;
    protected ActionBarDrawerToggle mDrawerToggle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(savedInstanceState);
        initializeToolbar();
    }

    protected abstract void initView(Bundle savedInstanceState);

    protected void initializeToolbar() {

        this.toolbar = (Toolbar) findViewById(R.id.appBar);

        if (this.toolbar == null)
            throw new IllegalStateException(
                    "Layout is required to include a Toolbar with id toolbar");

        setSupportActionBar(this.toolbar);
        updateToolBarTitle();
        updateToolBarNavigationProperty();

        mToolbarInitialized = true;
    }

    protected void updateToolBarTitle() {
    }

    protected void updateToolBarNavigationProperty() {
        // getSupportActionBar is non-null here only because setSupportActionBar ran just before;
        // overrides that call it earlier would get null.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }


}
