/*
 * Hosts two tabs, TV and radio, in a ViewPager driven by a MagicIndicator tab bar. onViewCreated
 * initialises the devkit with the context, finds both views and fills the title and fragment lists
 * on first use. initIndicatorAndPager then attaches the pager adapter and the navigator and binds
 * them, so tab taps and swipes stay in step.
 */
package com.ixnevex.tvlive2.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnevex.tvlive2.adapter.PagerNavigator;
import com.ixnevex.tvlive2.adapter.ViewPagerAdapter;
import com.tenma.ventures.base.TMFragment;
import com.tenma.ventures.devkit.TmDevkit;
import com.xw.tvlive2.R;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class TVRadioMainFragment extends TMFragment {

    private MagicIndicator magicIndicator;
    private ViewPager mViewPager;
    private List<String> stringList = new ArrayList<>();
    private List<Fragment> fragmentList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is not attached to the container here because the fragment manager attaches the
        // returned view itself.
        return inflater.inflate(R.layout.tvlive2_layout_tv_radio, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        TmDevkit.init(getContext());
        magicIndicator = view.findViewById(R.id.magic_indicator);
        mViewPager = view.findViewById(R.id.viewPager);

        // Titles and fragments are added in matching order: index 0 is TV and index 1 is radio.
        // A view built again keeps the tabs of the first one.
        if (fragmentList.isEmpty()) {
            stringList.add("看电视");
            stringList.add("听广播");

            fragmentList.add(new TvShowDetailsFragment());
            fragmentList.add(new RadioDetailsNewFragment());
        }

        initIndicatorAndPager();
    }

    private void initIndicatorAndPager() {

        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new PagerNavigator(stringList, mViewPager, 2));

        // A pager that already has this adapter type gets its data reset instead of a second
        // adapter.
        if (mViewPager.getAdapter() instanceof ViewPagerAdapter) {
            ((ViewPagerAdapter) mViewPager.getAdapter()).resetData(fragmentList);
        } else {
            // The child fragment manager makes both tab fragments children of this fragment.
            ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), getActivity(), fragmentList);
            // With only two tabs, this limit keeps both pages alive at all times.
            mViewPager.setOffscreenPageLimit(8);
            mViewPager.setAdapter(pagerAdapter);
        }
        // Each view creation opens on the TV tab.
        mViewPager.setCurrentItem(0);

        magicIndicator.setNavigator(commonNavigator);
        // Binding keeps the indicator and the pager scrolling together.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }

}
