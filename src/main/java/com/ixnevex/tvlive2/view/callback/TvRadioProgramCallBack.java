/*
 * Receives clicks on TV program items and on radio program items. Each call carries the list
 * position, the stream url, the display name and the related ids.
 */
package com.ixnevex.tvlive2.view.callback;

public interface TvRadioProgramCallBack {
    void ItemClick(int position, String url, int programId, int channelId, String name);

    void RadioItemClick(int position, String url, String name, int programId, int stationId);
}
