/*
 * Builds the pages of a swipeable tips walkthrough in one of two modes, chosen once in the
 * constructor: photo tips with 7 pages, or chat tips with 8 pages whose first page uses its own
 * layout. instantiateItem inflates each page, and the initialize methods set which controls are
 * visible and register the adapter itself as every button's click listener. set_items_to_the_view
 * fills the title, description and image from a content index, and chat mode shifts that index
 * down by one so that its pages 1 to 7 show the same content as photo pages 0 to 6. onClick turns
 * a control's id into one of four listener calls and passes the mode flag with it. The listener is
 * the Context passed to the constructor.
 */
package com.cylerex.borak.profileloveguru;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.cylerex.borak.R;

public class ProfileLoveGuruPagerAdapter extends PagerAdapter implements View.OnClickListener
{
    // photo_tips - if true then it's photo tips loveguru otherwise it's chat tips loveguru
    private boolean is_photo_tips = true;

    /**
     * Used to inflate the page layouts and to look up title colors, so it must stay valid while
     * pages are built.
     */
    private Context mContext;
    /**
     * Null when the Context does not implement the interface, and onClick then ignores every
     * click.
     */
    OnProfileLoveGuruButtonClickedListener mCallback;

    // Interface definition for a callback to be invoked when button clicked
    public interface OnProfileLoveGuruButtonClickedListener
    {
        void OnProfileLoveGuruCancelButtonClicked(boolean is_photo_tips);
        void OnProfileLoveGuruNextButtonClicked(boolean is_photo_tips);
        void OnProfileLoveGuruPreviousButtonClicked(boolean is_photo_tips);
        void OnProfileLoveGuruUploadProfilePictureButtonClicked(boolean is_photo_tips);
    }

    /**
     * The mode flag is stored before anything else and never changes, so getCount, the layout
     * choice and every callback argument all follow the value given here.
     */
    public ProfileLoveGuruPagerAdapter(Context context, boolean is_photo_tips)
    {
        super();
        this.mContext = context;
        this.is_photo_tips = is_photo_tips;

        // Use the context as the callback; if it doesn't implement the interface,
        // the error is printed and mCallback stays null
        try
        {
            mCallback = (OnProfileLoveGuruButtonClickedListener) context;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Inflates with attachToRoot false, so the page joins the container only once, through addView
     * below; the returned layout is also the key that isViewFromObject later compares.
     */
    @Override
    public Object instantiateItem(ViewGroup collection, int position)
    {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        ViewGroup layout;

        if(is_photo_tips)
        {
            layout = (ViewGroup) inflater.inflate(R.layout.item_profile_love_guru, collection, false);
            initialize_view(layout, position);
        }
        else
        {
            // For chat tips love guru, @position 0 uses a different layout from the other @positions
            if(position == 0)
            {
                layout = (ViewGroup) inflater.inflate(R.layout.item_chat_tips_page, collection, false);
            }
            else
            {
                layout = (ViewGroup) inflater.inflate(R.layout.item_profile_love_guru, collection, false);
            }

            initialize_view_for_chat_tips(layout, position);
        }

        collection.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view)
    {
        // The object received here is the layout that instantiateItem returned, so it can be
        // removed directly.
        collection.removeView((View) view);
    }

    @Override
    public int getCount()
    {
        // chat tips has one extra leading page
        if(is_photo_tips)
        {
            // Pages 0 to 6 match the content indexes 0 to 6 that set_items_to_the_view handles.
            return 7;
        }
        else
        {
            // Page 0 is the separate intro page, and pages 1 to 7 map to content indexes 0 to 6.
            return 8;
        }
    }

    /**
     * Uses the page position directly as the content index: page 0 shows text only with no back
     * arrow, pages 1 to 5 show an image with next controls, and page 6 replaces the next controls
     * with upload and not-now buttons.
     */
    private void initialize_view(ViewGroup layout, int position)
    {
        ImageButton ib_cancel, ib_next, ib_previous;
        Button btn_not_now, btn_next, btn_upload_pp;
        TextView tv_title, tv_description;
        ImageView iv_main_img;

        ib_cancel = (ImageButton) layout.findViewById(R.id.ib_cancel);
        ib_cancel.setOnClickListener(this);

        btn_not_now = (Button) layout.findViewById(R.id.btn_not_now);
        btn_not_now.setOnClickListener(this);

        btn_next = (Button) layout.findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);

        btn_upload_pp = (Button) layout.findViewById(R.id.btn_upload_pp);
        btn_upload_pp.setOnClickListener(this);

        ib_next = (ImageButton) layout.findViewById(R.id.ib_next);
        ib_next.setOnClickListener(this);

        ib_previous = (ImageButton) layout.findViewById(R.id.ib_previous);
        ib_previous.setOnClickListener(this);

        tv_title = (TextView) layout.findViewById(R.id.tv_title);
        iv_main_img = (ImageView) layout.findViewById(R.id.iv_main_img);
        tv_description = (TextView) layout.findViewById(R.id.tv_description);

        if(position == 0)
        {
            iv_main_img.setVisibility(View.GONE);
            ib_previous.setVisibility(View.GONE);
        }
        else
        {
            iv_main_img.setVisibility(View.VISIBLE);
            ib_previous.setVisibility(View.VISIBLE);
        }

        // Position 6 is the last photo page (getCount is 7), so only that page offers the upload
        // and not-now buttons. ib_cancel is hidden on every page even though it still has a click
        // listener.
        if (position < 6)
        {
            btn_next.setVisibility(View.VISIBLE);
            btn_upload_pp.setVisibility(View.GONE);
            btn_not_now.setVisibility(View.GONE);
            ib_next.setVisibility(View.VISIBLE);
            ib_cancel.setVisibility(View.GONE);
        }
        else
        {
            btn_next.setVisibility(View.GONE);
            btn_upload_pp.setVisibility(View.VISIBLE);
            btn_not_now.setVisibility(View.VISIBLE);
            ib_next.setVisibility(View.GONE);
            ib_cancel.setVisibility(View.GONE);
        }

        set_items_to_the_view(iv_main_img, tv_title, tv_description, position);
    }

    /**
     * Position 0 inflates item_chat_tips_page, which is only searched for the two next controls;
     * every other position uses the shared layout and the same visibility rules, shifted by one
     * page.
     */
    private void initialize_view_for_chat_tips(ViewGroup layout, int position)
    {
        if (position == 0)
        {
            Button btn_next;
            ImageButton ib_next;

            btn_next = (Button) layout.findViewById(R.id.btn_next);
            btn_next.setOnClickListener(this);

            ib_next = (ImageButton) layout.findViewById(R.id.ib_next);
            ib_next.setOnClickListener(this);
        }
        else
        {
            ImageButton ib_cancel, ib_next, ib_previous;
            Button btn_not_now, btn_next, btn_upload_pp;
            TextView tv_title, tv_description;
            ImageView iv_main_img;

            ib_cancel = (ImageButton) layout.findViewById(R.id.ib_cancel);
            ib_cancel.setOnClickListener(this);

            btn_not_now = (Button) layout.findViewById(R.id.btn_not_now);
            btn_not_now.setOnClickListener(this);

            btn_next = (Button) layout.findViewById(R.id.btn_next);
            btn_next.setOnClickListener(this);

            btn_upload_pp = (Button) layout.findViewById(R.id.btn_upload_pp);
            btn_upload_pp.setOnClickListener(this);

            ib_next = (ImageButton) layout.findViewById(R.id.ib_next);
            ib_next.setOnClickListener(this);

            ib_previous = (ImageButton) layout.findViewById(R.id.ib_previous);
            ib_previous.setOnClickListener(this);

            tv_title = (TextView) layout.findViewById(R.id.tv_title);
            iv_main_img = (ImageView) layout.findViewById(R.id.iv_main_img);
            tv_description = (TextView) layout.findViewById(R.id.tv_description);

            // Page 1 shows content index 0, the text-only intro, so its image is hidden;
            // ib_previous is only set visible on the later pages.
            if (position == 1)
            {
                iv_main_img.setVisibility(View.GONE);
            }
            else
            {
                iv_main_img.setVisibility(View.VISIBLE);
                ib_previous.setVisibility(View.VISIBLE);
            }

            // Position 7 is the last chat page (getCount is 8), so it is the one that gets the
            // upload and not-now buttons.
            if (position < 7)
            {
                btn_next.setVisibility(View.VISIBLE);
                btn_upload_pp.setVisibility(View.GONE);
                btn_not_now.setVisibility(View.GONE);
                ib_next.setVisibility(View.VISIBLE);
                ib_cancel.setVisibility(View.GONE);
            }
            else
            {
                btn_next.setVisibility(View.GONE);
                btn_upload_pp.setVisibility(View.VISIBLE);
                btn_not_now.setVisibility(View.VISIBLE);
                ib_next.setVisibility(View.GONE);
                ib_cancel.setVisibility(View.GONE);
            }

            // The intro page takes position 0, so for example page 3 shows content index 2:
            // photo_2, description_3 and title_2.
            set_items_to_the_view(iv_main_img, tv_title, tv_description, position-1);
        }
    }

    /**
     * Index 0 gets a 16sp title in its own color and no image. Indexes 1 to 3 show photo_1 to
     * photo_3 under title_2 in the not-attractive color, and indexes 4 to 6 show photo_4 to
     * photo_6 under title_3 in the attractive color. Any other index only sets the title size to
     * 20sp.
     */
    private void set_items_to_the_view(ImageView iv, TextView tv_title, TextView tv_des, int pos)
    {
        // @pos indicates which item of list is for
        if(pos == 0)
        {
            tv_des.setText(R.string.loveguru_pp_description_1);
            tv_title.setText(R.string.loveguru_pp_title_1);
            tv_title.setTextSize(16.0f);
            tv_title.setTextColor(mContext.getResources().getColor(R.color.loveguru_pp_1st_title_color));
        }
        else
        {
            tv_title.setTextSize(20.0f);
            if(pos == 1)
            {
                iv.setImageResource(R.drawable.photo_1);
                tv_des.setText(R.string.loveguru_pp_description_2);
                tv_title.setText(R.string.loveguru_pp_title_2);
                tv_title.setTextColor(mContext.getResources().getColor(R.color.loveguru_pp_not_attractive_color));
            }
            else if(pos == 2)
            {
                iv.setImageResource(R.drawable.photo_2);
                tv_des.setText(R.string.loveguru_pp_description_3);
                tv_title.setText(R.string.loveguru_pp_title_2);
                tv_title.setTextColor(mContext.getResources().getColor(R.color.loveguru_pp_not_attractive_color));
            }
            else if(pos == 3)
            {
                iv.setImageResource(R.drawable.photo_3);
                tv_des.setText(R.string.loveguru_pp_description_4);
                tv_title.setText(R.string.loveguru_pp_title_2);
                tv_title.setTextColor(mContext.getResources().getColor(R.color.loveguru_pp_not_attractive_color));
            }
            else if(pos == 4)
            {
                iv.setImageResource(R.drawable.photo_4);
                tv_des.setText(R.string.loveguru_pp_description_5);
                tv_title.setText(R.string.loveguru_pp_title_3);
                tv_title.setTextColor(mContext.getResources().getColor(R.color.loveguru_pp_attractive_color));
            }
            else if(pos == 5)
            {
                iv.setImageResource(R.drawable.photo_5);
                tv_des.setText(R.string.loveguru_pp_description_6);
                tv_title.setText(R.string.loveguru_pp_title_3);
                tv_title.setTextColor(mContext.getResources().getColor(R.color.loveguru_pp_attractive_color));
            }
            else if(pos == 6)
            {
                iv.setImageResource(R.drawable.photo_6);
                tv_des.setText(R.string.loveguru_pp_description_7);
                tv_title.setText(R.string.loveguru_pp_title_3);
                tv_title.setTextColor(mContext.getResources().getColor(R.color.loveguru_pp_attractive_color));
            }
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        // Identity comparison is enough because instantiateItem returns the inflated view itself
        // as the page key.
        return view == object;
    }

    @Override
    public void onClick(View v)
    {
        // Clicks do nothing when the Context was not a listener.
        if(mCallback!=null)
        {
            int id = v.getId();

            // Two controls lead to each of the cancel and next actions, and the mode flag goes
            // with each call, so one listener can tell the two walkthroughs apart.
            if(id == R.id.ib_cancel || id == R.id.btn_not_now)
            {
                mCallback.OnProfileLoveGuruCancelButtonClicked(is_photo_tips);
            }
            else if(id == R.id.btn_next || id == R.id.ib_next)
            {
                mCallback.OnProfileLoveGuruNextButtonClicked(is_photo_tips);
            }
            else if(id == R.id.ib_previous)
            {
                mCallback.OnProfileLoveGuruPreviousButtonClicked(is_photo_tips);
            }
            else if(id == R.id.btn_upload_pp)
            {
                mCallback.OnProfileLoveGuruUploadProfilePictureButtonClicked(is_photo_tips);
            }
        }
    }
}
