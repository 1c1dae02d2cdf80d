/*
 * Lists the installed activities that accept plain-text send intents and shares the app's store
 * link through whichever one the user taps. The adapter is built once from a package-manager query
 * and cached, so the list and the click handler read the same ResolveInfo array by position. A
 * tapped package whose name contains the checked substring goes to the FacebookShare helper; every
 * other entry gets an explicit SEND intent aimed at its exact activity.
 */
package com.cylerex.borak.share;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cylerex.borak.R;
import com.cylerex.borak.common.FacebookShare;
import com.cylerex.borak.common.FcsFragment;

import java.util.List;

public class ShareFragment extends FcsFragment{

    private boolean textToShare;
    private ShareAdapter shareAdapter;

    public ShareFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_share,null);
        ListView shareListView = (ListView)view.findViewById(R.id.shareListView);
        shareListView.setAdapter(getShareAdapter());
        shareListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                ResolveInfo resolveInfo = (ResolveInfo)getShareAdapter().getItem(position);
                String packageName = resolveInfo.activityInfo.packageName;
                if(packageName.contains("facebook.katana")){
                    FacebookShare facebookShare = FacebookShare.getInstance(ownerActivity);
                    facebookShare.shareGooglePlayStoreDownloadLink();
                }else {
                    Intent whatsappIntent = new Intent("android.intent.action.SEND");
                    // setClassName targets the chosen component directly, so the system shows no
                    // chooser.
                    whatsappIntent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                    whatsappIntent.setType("text/plain");
                    whatsappIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "CylerexSocial");
                    whatsappIntent.putExtra(android.content.Intent.EXTRA_TEXT, getTextToShare());
                    startActivity(whatsappIntent);
                }

            }
        });

        setUpActionBar();
        return  view;
    }

    private ShareAdapter getShareAdapter(){
        // Built lazily: the first call queries matching activities with no flags and caches the
        // adapter, so later calls, including each click, see the same items in the same order.
        if(shareAdapter == null){
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");//text/plain is the media type
            PackageManager packageManager = ownerActivity.getPackageManager();
            List<ResolveInfo> resInfo = packageManager.queryIntentActivities(sharingIntent, 0);
            shareAdapter = new ShareAdapter(ownerActivity, resInfo.toArray());
        }
        return shareAdapter;
    }

    @Override
    public void setFragmentName() {
        activityCallbacks.onFragmentSelected("Share");
    }

    private void setUpActionBar() {
        // Declares that this fragment contributes to the options menu, then shows the action bar
        // with the share title.
        this.setHasOptionsMenu(true);
        this.ownerActivity.getSupportActionBar().show();
        this.ownerActivity.getSupportActionBar().setTitle(R.string.nav_share);
    }

    public String getTextToShare(){
        // The fixed store listing URL, sent as EXTRA_TEXT by every share that does not go through
        // FacebookShare.
        String string = "https://play.google.com/store/apps/details?id=com.cylerex.borak";
        return string;
    }
}
