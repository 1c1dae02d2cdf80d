package com.cylerex.borak.nearby;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylerex.borak.R;
import com.cylerex.borak.nearby.data.Nearby;
import com.cylerex.borak.utils.ServerRequestHandler;
import com.cylerex.borak.utils.ViewUtils;

import java.util.List;

/**
 * Binds a list of Nearby posts to list rows, each showing the poster's nickname, the post text,
 * time, distance in whole meters and profile picture. A Holder kept in each row's tag lets
 * recycled rows skip findViewById. Every row read goes through the shared list by index, so
 * position i always maps to nearbyList.get(i).
 */
public class NearbyAdapter extends BaseAdapter {
    List<Nearby> nearbyList;
    Context context;

    public NearbyAdapter(List<Nearby> nearbyList, Context context) {
        // The list reference is stored as given, so getCount and getView see later changes to the
        // caller's list.
        this.nearbyList = nearbyList;
        this.context = context;
    }

    // getView will be executed as many times as number of row decided by getCount
    @Override
    public int getCount() {
        return nearbyList.size();
    }

    @Override
    public Object getItem(int i) {
        return nearbyList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder;
        // A fresh row is inflated only when no recycled view is offered. Otherwise its Holder is
        // taken from the tag set here.
        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.fragment_nearby_list_row, null);
            holder = new Holder();
            holder.userPic = (ImageView) view.findViewById(R.id.profilePhotoListImageView);
            holder.userName = (TextView) view.findViewById(R.id.nearbyPostUserNameTv);
            holder.text = (TextView) view.findViewById(R.id.nearbyPostText);
            holder.time = (TextView) view.findViewById(R.id.nearbyPostTimeTv);
            holder.distance = (TextView) view.findViewById(R.id.nearbyPostDistanceTv);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        holder.userName.setText(nearbyList.get(i).getUser().getNickName());
        holder.text.setText(nearbyList.get(i).getNearbyText());
        Double distance = nearbyList.get(i).getDistance();
        Log.d("NearbyFragment", "nearbyList.getPhotoToken()=" + nearbyList.get(i).getUser().getPhotoToken());


        holder.time.setText(nearbyList.get(i).getNearbyTime());
        // intValue truncates, so 12.9 shows as "12m".
        holder.distance.setText(distance.intValue()+ "m");
        // The picture link is built from the poster's photo token and loaded into the recycled
        // ImageView.
        ViewUtils.loadProfilePicUsingPicasso(this.context,
                ServerRequestHandler.getPictureLink(nearbyList.get(i).getUser().getPhotoToken()), holder.userPic);

        return view;
    }


    private class Holder {
        ImageView userPic;
        TextView userName;
        TextView text;
        TextView distance;
        TextView time;

        public Holder() {
        }
    }
}
