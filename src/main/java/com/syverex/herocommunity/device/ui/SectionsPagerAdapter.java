/*
 * Supplies the pages and tab titles for the device detail pager, with one entry per index of two
 * parallel arrays.
 */
package com.syverex.herocommunity.device.ui;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.syverex.herocommunity.R;

public class SectionsPagerAdapter extends FragmentPagerAdapter {
    private static final int[] TAB_TITLES = new int[]{R.string.tab_text_1, };
    /**
     * Static, so every adapter shares the same DeviceDetailFragment singleton.
     */
    private static final Fragment[] fragments = new Fragment[]{DeviceDetailFragment.getInstance()};
    private final Context mContext;

    public SectionsPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Position indexes the fragments array directly. Both arrays hold one entry, so only
        // position 0 is valid, and they must stay the same length.
        return fragments[position];
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return mContext.getResources().getString(TAB_TITLES[position]);
    }

    @Override
    public int getCount() {
        // The count comes from the titles, so a title without a matching fragment makes getItem
        // throw ArrayIndexOutOfBoundsException.
        return TAB_TITLES.length;
    }
}
