/*
 * Shows a swipeable pager of conversations with one page per chat session passed in the arguments,
 * opening at a given index with previous and next buttons. onCreate reads the session list and
 * start index. onCreateView then builds the adapter, a page transformer, a listener that greys and
 * disables the button at either end, the click handlers, and a fixed-duration scroller installed
 * through reflection. Refresh payloads are passed on to the current page's fragment. onDestroy
 * clears the adapter's static fragment cache.
 */
package com.cylerex.borak.chat.conversation;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import com.cylerex.borak.R;
import com.cylerex.borak.chat.adapters.ConversationViewPagerAdapter;
import com.cylerex.borak.chat.content.ChatSession;
import com.cylerex.borak.common.FcsFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class ConversationViewPagerFragment extends FcsFragment {

    ViewPager mPager;
    ConversationViewPagerAdapter mPagerAdapter;
    ArrayList<ChatSession> chatSessions;
    int itemNo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both argument keys must be present before onCreateView runs, because onCreateView reads
        // chatSessions without a null check.
        chatSessions = getArguments().getParcelableArrayList("chat_sessions_for_conversation_view_pager");
        itemNo = getArguments().getInt("item_no_for_conversation_view_pager");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_view_pager_conversation, container, false);
        mPager= (ViewPager) rootView.findViewById(R.id.converstation_view_pager);
        final Button prevButton = ((Button)rootView.findViewById(R.id.btn_prev_chat));
        final Button nextButton = ((Button)rootView.findViewById(R.id.btn_next_chat));
        prevButton.setTextColor(Color.BLACK);
        nextButton.setTextColor(Color.BLACK);

        // Captured once when the view is built; with 3 sessions it is 2, and with an empty list it
        // is -1, so no page ever matches it.
        final int lastIndex = chatSessions.size() - 1;

        // The child fragment manager makes the page fragments nested fragments owned by this one.
        mPagerAdapter = new ConversationViewPagerAdapter(getChildFragmentManager(), chatSessions);

        mPager.setAdapter(mPagerAdapter);
        mPager.setPageTransformer(true, new DepthPageTransformer());

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Makes onPageSelected run once for page 0, when the pager first reports it settled at
            // position 0 with no offset, so the button states are set on start.
            Boolean first = true;
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                if (first && positionOffset == 0 && positionOffsetPixels == 0 && position == 0) {
                    onPageSelected(0);
                    first = false;
                }
            }

            @Override
            public void onPageSelected(int position) {
                // With 3 sessions, page 0 greys Prev, page 2 greys Next, and page 1 leaves both
                // active; with 1 session both are greyed.
                if (position == 0) {
                    prevButton.setTextColor(Color.GRAY);
                    prevButton.setClickable(false);
                } else if (prevButton.isClickable() == false){
                    prevButton.setClickable(true);
                    prevButton.setTextColor(Color.BLACK);
                }
                if (position == lastIndex) {
                    nextButton.setTextColor(Color.GRAY);
                    nextButton.setClickable(false);
                }
                else if (nextButton.isClickable() == false) {
                    nextButton.setClickable(true);
                    nextButton.setTextColor(Color.BLACK);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Called after the listener is added so that any selection callback from this jump reaches
        // it and sets the buttons for the start page.
        mPager.setCurrentItem(itemNo);

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int item = mPager.getCurrentItem();
                // This bounds check keeps the index from going below 0 whether or not the button
                // is clickable.
                if (item > 0) {
                    mPager.setCurrentItem(item - 1, true);
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int item = mPager.getCurrentItem();
                // The limit comes from the adapter count, so Next stops at the last session.
                if (item < mPagerAdapter.getCount() - 1) {
                    mPager.setCurrentItem(item + 1, true);
                }
            }
        });

        // Page transitions take 300 ms, through the scroller installed below.
        addTransformDurationViewPager(300);

        return rootView;
    }

    // Replaces the pager's private scroller to control the page transition duration
    private void addTransformDurationViewPager(int transformerDuration) {
        try {
            Field mScroller;
            // mScroller is a private ViewPager field; if it is missing or not accessible, the
            // exception is printed and the pager keeps its default scroller.
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            Interpolator interpolator = new LinearInterpolator();
            // ownerActivity comes from FcsFragment; the duration and a linear interpolator are
            // passed to CustomScroller.
            CustomScroller scroller = new CustomScroller(ownerActivity, interpolator, transformerDuration);
            mScroller.set(mPager, scroller);
        }
        catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void refreshFragmentView(Intent refreshPayload) {
        super.refreshFragmentView(refreshPayload);
        // Goes through the adapter's position cache to reach the current page's fragment; the cast
        // requires every page fragment to be an FcsFragment.
        FcsFragment f = (FcsFragment) mPagerAdapter.getItem(mPager.getCurrentItem());
        f.refreshFragmentView(refreshPayload);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The cache is static and would otherwise outlive this fragment, so a later pager would
        // find fragments built for this one's sessions.
        ConversationViewPagerAdapter.deleteAllFragments();
    }
}
