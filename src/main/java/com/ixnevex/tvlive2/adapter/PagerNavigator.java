/*
 * Supplies the tab titles and the underline indicator for a MagicIndicator CommonNavigator that
 * drives a ViewPager. Each title fades from a fixed grey to the theme colour as it becomes
 * selected, and tapping it moves the ViewPager to the matching page. The theme colour is read once
 * in the constructor and used for both the selected title text and the indicator line.
 */
package com.ixnevex.tvlive2.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;

import com.ixnevex.tvlive2.UITools;
import com.tenma.ventures.bean.utils.TMSharedPUtil;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class PagerNavigator extends CommonNavigatorAdapter {

    private List<String> categoryList;
    private ViewPager viewPager;
    private final int themeColor;
    private int indicatorHeight;

    public PagerNavigator(List<String> categoryList, ViewPager viewPager, int indicatorHeight) {
        this.categoryList = categoryList;
        this.viewPager = viewPager;
        this.indicatorHeight = indicatorHeight;
        // Color.parseColor throws IllegalArgumentException if the stored theme colour string is
        // not a colour it can parse, so construction fails in that case.
        themeColor = Color.parseColor(TMSharedPUtil.getTMThemeColor(viewPager.getContext()));

    }

    @Override
    public int getCount() {
        // A null list yields zero tabs instead of a NullPointerException.
        if (categoryList == null) {
            return 0;
        }
        return categoryList.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int i) {
        ColorTransitionPagerTitleView title = new ColorTransitionPagerTitleView(context);
        title.setNormalColor(Color.rgb(90, 90, 90));
        title.setTextSize(16);
        title.setSelectedColor(themeColor);
        // categoryList is held by reference, so each title shows whatever the list holds at the
        // moment that view is created.
        title.setText(categoryList.get(i));
        // The captured index i maps tab i to page i, so the category order must match the
        // ViewPager's page order.
        title.setOnClickListener(v -> viewPager.setCurrentItem(i));
        return title;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
        // In MODE_EXACTLY the line is a fixed 48dp wide whatever the title width. The height comes
        // from the constructor argument in dp, and the corners are 4dp.
        linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        linePagerIndicator.setLineWidth(UITools.dip2px(context, 48));
        linePagerIndicator.setLineHeight(UITools.dip2px(context, indicatorHeight));
        linePagerIndicator.setRoundRadius(UITools.dip2px(context, 4));
        linePagerIndicator.setColors(themeColor);

        return linePagerIndicator;
    }
}
