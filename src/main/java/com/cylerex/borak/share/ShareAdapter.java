package com.cylerex.borak.share;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cylerex.borak.R;

/**
 * Rows of the share list: the icon and name of each app that can share plain text. The items are
 * the ResolveInfo objects of those apps; getItem returns them for the tap handler.
 */
public class ShareAdapter extends BaseAdapter {

    private final AppCompatActivity activity;
    private final Object[] apps;

    public ShareAdapter(AppCompatActivity activity, Object[] apps) {
        this.activity = activity;
        this.apps = apps;
    }

    @Override
    public int getCount() {
        return apps.length;
    }

    @Override
    public Object getItem(int position) {
        return apps[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.share_list_row, parent, false);
        }
        PackageManager packageManager = activity.getPackageManager();
        ResolveInfo app = (ResolveInfo) apps[position];
        ((ImageView) view.findViewById(R.id.ivShareAppIcon)).setImageDrawable(app.loadIcon(packageManager));
        ((TextView) view.findViewById(R.id.tvShareAppName)).setText(app.loadLabel(packageManager));
        return view;
    }
}
