package com.cylerex.borak.tutorial;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.cylerex.borak.R;

/**
 * Pages of the tutorial pager. Each page is a TutorialFragment showing one tutorial picture; the
 * number of pages is set with setCount; past the last picture the pictures repeat.
 */
public class TutorialFragmentAdapter extends FragmentStatePagerAdapter {

    private static final int[] CONTENT = new int[]{R.drawable.tutorial_page_1, R.drawable.tutorial_page_2,
            R.drawable.tutorial_page_3};

    private int count = CONTENT.length;

    public TutorialFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return TutorialFragment.newInstance(CONTENT[position % CONTENT.length], position);
    }

    @Override
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
        notifyDataSetChanged();
    }
}
