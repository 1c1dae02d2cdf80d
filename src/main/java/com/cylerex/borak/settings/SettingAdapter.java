package com.cylerex.borak.settings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cylerex.borak.R;
import com.cylerex.borak.utils.UserPreferences;

/**
 * Rows of the settings list, one per item name, in the order SettingsFragment gives them. The
 * rows for push notifications (2), message sound (3) and the love guru (4) carry a switch that
 * shows and stores that setting; tapping the row itself still does what SettingsFragment
 * decides.
 */
public class SettingAdapter extends BaseAdapter {

    private static final int POSITION_NOTIFICATION = 2;
    private static final int POSITION_MESSAGE_SOUND = 3;
    private static final int POSITION_LOVE_GURU = 4;

    private final FragmentActivity activity;
    private final String[] settingItems;

    /**
     * SettingsFragment passes its activity as both context and activity.
     */
    public SettingAdapter(FragmentActivity context, FragmentActivity activity, String[] settingItems) {
        this.activity = activity;
        this.settingItems = settingItems;
    }

    @Override
    public int getCount() {
        return settingItems.length;
    }

    @Override
    public Object getItem(int position) {
        return settingItems[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.setting_list_row, parent, false);
        }
        ((TextView) view.findViewById(R.id.tvSettingItem)).setText(settingItems[position]);

        CompoundButton toggle = view.findViewById(R.id.switchSettingItem);
        // The old listener goes before the state is set, so a recycled row does not store it.
        toggle.setOnCheckedChangeListener(null);
        switch (position) {
            case POSITION_NOTIFICATION:
                toggle.setChecked(UserPreferences.isPushNotificationOn(activity));
                break;
            case POSITION_MESSAGE_SOUND:
                toggle.setChecked(UserPreferences.isMsgSoundOn(activity));
                break;
            case POSITION_LOVE_GURU:
                toggle.setChecked(UserPreferences.isLoveGuruEnabled(activity));
                break;
            default:
                toggle.setVisibility(View.GONE);
                return view;
        }
        toggle.setVisibility(View.VISIBLE);
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (position == POSITION_NOTIFICATION) {
                    UserPreferences.setPushNotification(activity, isChecked);
                } else if (position == POSITION_MESSAGE_SOUND) {
                    UserPreferences.setMsgSoundOn(activity, isChecked);
                } else {
                    UserPreferences.setLoveGuruEnable(activity, isChecked);
                }
            }
        });
        return view;
    }
}
