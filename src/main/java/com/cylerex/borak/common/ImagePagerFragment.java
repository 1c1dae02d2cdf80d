/*
 * The arguments bundle made by newInstance carries the picture links, the start page and the
 * tapped thumbnail's screen rectangle. onCreateView builds a black ViewPager whose adapter creates
 * one PhotoView per page on demand and loads its picture through FcsImageLoader. Only on first
 * creation, runEnterAnimation waits for the pager's first layout pass, then scales and shifts it
 * onto the thumbnail rectangle and animates it back to full screen.
 */
package com.cylerex.borak.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cylerex.borak.proportionalimageviewer.FcsImageLoader;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Full-screen viewer for one or more pictures, swiped through in a pager and zoomable with the
 * fingers. It opens growing out of the thumbnail that was tapped: the thumbnail's place on screen
 * and its size come with the arguments. A tap on a picture closes the viewer.
 */
public class ImagePagerFragment extends DialogFragment {

    /**
     * Bundle keys shared by newInstance, onCreateView and runEnterAnimation; writer and readers
     * must use the same key.
     */
    private static final String ARG_URLS = "urls";
    private static final String ARG_START = "startPosition";
    private static final String ARG_LOCATION = "thumbnailLocation";
    private static final String ARG_WIDTH = "thumbnailWidth";
    private static final String ARG_HEIGHT = "thumbnailHeight";
    /**
     * Length of the enter animation in milliseconds.
     */
    private static final long ANIM_DURATION = 200;

    /**
     * urls are the picture links, startPosition the one shown first, location the tapped
     * thumbnail's x and y on screen (from getLocationOnScreen), and width and height its size in
     * pixels.
     */
    public static ImagePagerFragment newInstance(List<String> urls, int startPosition, int[] location, int width, int height) {
        Bundle bundle = new Bundle();
        // Bundle.putStringArrayList takes an ArrayList, so any List is copied into one.
        bundle.putStringArrayList(ARG_URLS, new ArrayList<>(urls));
        bundle.putInt(ARG_START, startPosition);
        // A null location is allowed; runEnterAnimation then skips the animation.
        bundle.putIntArray(ARG_LOCATION, location);
        bundle.putInt(ARG_WIDTH, width);
        bundle.putInt(ARG_HEIGHT, height);
        ImagePagerFragment fragment = new ImagePagerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen black theme without a title bar lets the dialog cover the whole screen.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment must be made through newInstance, which sets the arguments read here.
        final List<String> urls = getArguments().getStringArrayList(ARG_URLS);
        final ViewPager pager = new ViewPager(getActivity());
        pager.setBackgroundColor(0xFF000000);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the page key, so an identity
                // check is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup pagerView, int position) {
                PhotoView photoView = new PhotoView(pagerView.getContext());
                // Pages are created only when the pager asks for them and removed in destroyItem,
                // so only pages near the current one hold a PhotoView.
                new FcsImageLoader().displayImage(getActivity(), urls.get(position), photoView);
                photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                    @Override
                    public void onViewTap(View view, float x, float y) {
                        dismiss();
                    }
                });
                // MATCH_PARENT in both directions makes each picture fill its page.
                pagerView.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return photoView;
            }

            @Override
            public void destroyItem(ViewGroup pagerView, int position, Object object) {
                pagerView.removeView((View) object);
            }
        });
        // This is set after the adapter so the position can be checked against the count;
        // startPosition 2 with three links opens on the third picture.
        pager.setCurrentItem(getArguments().getInt(ARG_START));
        // A saved state means the viewer is being recreated, for example after rotation, and is
        // already open, so it does not grow again.
        if (savedInstanceState == null) {
            runEnterAnimation(pager);
        }
        return pager;
    }

    /**
     * Once the pager is laid out it is shrunk onto the thumbnail's rectangle and then grown back
     * to full size.
     */
    private void runEnterAnimation(final View pager) {
        final int[] location = getArguments().getIntArray(ARG_LOCATION);
        final int width = getArguments().getInt(ARG_WIDTH);
        final int height = getArguments().getInt(ARG_HEIGHT);
        pager.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener is removed first so the animation runs once, on the first draw
                // only.
                pager.getViewTreeObserver().removeOnPreDrawListener(this);
                // A missing location or any zero size skips the animation, since the pager's size
                // is divided into below; the pager then simply shows at full size.
                if (location == null || pager.getWidth() == 0 || pager.getHeight() == 0 || width == 0 || height == 0) {
                    return true;
                }
                int[] pagerLocation = new int[2];
                pager.getLocationOnScreen(pagerLocation);
                // A top-left pivot makes scaling keep the top-left corner in place, so the
                // translation below lines it up with the thumbnail's corner.
                pager.setPivotX(0);
                pager.setPivotY(0);
                // A 270x180 thumbnail over a 1080x1920 pager gives scales 0.25 and 0.09375.
                pager.setScaleX((float) width / pager.getWidth());
                pager.setScaleY((float) height / pager.getHeight());
                // The shift is the thumbnail's screen position minus the pager's: a thumbnail at
                // (100, 600) and a pager at (0, 75) give a shift of (100, 525).
                pager.setTranslationX(location[0] - pagerLocation[0]);
                pager.setTranslationY(location[1] - pagerLocation[1]);
                // The animation runs back to scale 1 and no shift over ANIM_DURATION, slowing
                // towards the end.
                pager.animate().setDuration(ANIM_DURATION).scaleX(1).scaleY(1).translationX(0).translationY(0)
                        .setInterpolator(new DecelerateInterpolator());
                // Returning true lets this frame draw, already in the shrunk state.
                return true;
            }
        });
    }
}
