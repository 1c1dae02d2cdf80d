package com.cylerex.borak.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.cylerex.borak.extras.FragmentCallbacks;

/**
 * Base fragment of the app. When attached it keeps its host as ownerActivity and, if the host
 * implements FragmentCallbacks, as activityCallbacks. The hooks below are overridden by the pages
 * that need them.
 */
public class FcsFragment extends Fragment {

    protected AppCompatActivity ownerActivity;
    protected FragmentCallbacks activityCallbacks;

    /**
     * The fields are set before the framework calls onAttach(Activity), so subclasses overriding
     * that method can already use them. They are kept after detaching, so late task results still
     * find the activity.
     */
    @Override
    public void onAttach(Context context) {
        ownerActivity = (AppCompatActivity) context;
        if (context instanceof FragmentCallbacks) {
            activityCallbacks = (FragmentCallbacks) context;
        }
        super.onAttach(context);
    }

    /**
     * Asks for the permissions the page needs once it is created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPermission();
    }

    /**
     * Requests the runtime permissions the page needs. Pages without any keep this empty body.
     */
    public void setPermission() {
    }

    /**
     * Reports the page to the host. Pages override this with their own name; by default the class
     * name is reported.
     */
    public void setFragmentName() {
        if (activityCallbacks != null) {
            activityCallbacks.onFragmentSelected(getClass().getSimpleName());
        }
    }

    /**
     * Called when data shown by the page may have changed; intent carries what changed and may be
     * null. Pages that show such data reload it here; others have nothing to do.
     */
    public void refreshFragmentView(Intent intent) {
    }

    /**
     * Shows or hides the page's "no items" view; pages without one ignore it.
     */
    public void showNoItemView(int visibility) {
    }

    protected void log(String message) {
        Log.d(getClass().getSimpleName(), message);
    }

    protected void logError(String message) {
        Log.e(getClass().getSimpleName(), message);
    }
}
