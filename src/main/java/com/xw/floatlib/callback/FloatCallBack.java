package com.xw.floatlib.callback;

import com.xw.floatlib.MusicData;

import java.util.List;

/**
 * Actions the floating music control asks its host to perform: transport buttons, closing,
 * starting an item of a list, seeking, and showing or hiding.
 */
public interface FloatCallBack {
    /**
     * 开始播放暂停
     */
    public void stop2Start();

    /**
     * 上一首
     */
    public void last();

    /**
     * 下一首
     */
    public void next();


    /**
     * 关闭
     */
    public void cancle();

    /**
     * 播放电台歌曲
     * @param startIndex 播放哪一首
     * @param musics 集合数据
     * @param plateId 是否是电台
     */
    public void playItem(int startIndex, List<MusicData> musics, String plateId);


    /**
     * 进度调整
     * @param progress
     */
    public void updataProgress(int progress);

    /**
     * 显示状态
     */
    public void show();
    /**
     * 隐藏状态
     */
    public void hide();
}
