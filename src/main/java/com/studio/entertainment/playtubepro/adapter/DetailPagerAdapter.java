/*
 * Supplies a view pager with a caller-given list of fragments, and a fixed title for each of the
 * first three positions; the base class builds and restores pages through getItem.
 */
package com.studio.entertainment.playtubepro.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.studio.entertainment.playtubepro.fragments.BaseFragment;

import java.util.List;

public class DetailPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * getPageTitle looks titles up by position, so the fragment list must follow this order and
     * hold at most three entries, or a higher position throws ArrayIndexOutOfBoundsException.
     */
    private final String[] tabTitles = {"INFO", "PLAYING LIST", "SUGGESTION"};
    private List<BaseFragment> fragments;

    public DetailPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }
}
