package com.ixnevex.tvlive2.view.callback;

/**
 * Clicks on list items; the arguments are passed straight through from the clicked item.
 */
public interface TvRadioProgramCallBack {
    void ItemClick(int position, String epgId, int currentIndex, int current, String streamName);

    void RadioItemClick(int type, String streamName, String iconURL, int unionTypeId, int positon);
}
