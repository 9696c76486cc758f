package com.ixnevex.tvlive2.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class ViewPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragmentList;
    private Context context;
    private long firstId;   // the id of page 0; resetData moves it past the ids already handed out

    public ViewPagerAdapter(FragmentManager fm, Context context, List<Fragment> fragmentList) {
        super(fm);
        this.context = context;
        this.fragmentList = fragmentList;
    }

    public void resetData(List<Fragment> list) {
        // Copies into the list given to the constructor, so the caller's list changes too. Does
        // nothing if either list is null.
        if (fragmentList != null && list != null) {
            firstId += fragmentList.size();
            fragmentList.clear();
            fragmentList.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList == null ? 0 : fragmentList.size();
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter tags and finds fragments by id, so the pages of a reset list get new
        // ids and are not taken for the old fragments at the same positions.
        return firstId + position;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Every page is treated as changed, so notifyDataSetChanged detaches and re-instantiates
        // all of them.
        return POSITION_NONE;
    }
}
