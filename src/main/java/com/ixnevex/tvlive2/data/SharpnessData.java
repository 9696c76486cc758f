package com.ixnevex.tvlive2.data;

/**
 * 清晰度: the stream's key, shown to the user, and its address.
 */
public class SharpnessData {
    private String streamKey;
    private String m3u8;

    public SharpnessData(String streamKey, String m3u8) {
        this.streamKey = streamKey;
        this.m3u8 = m3u8;
    }

    public String getStreamKey() {
        return streamKey;
    }

    public String getM3u8() {
        return m3u8;
    }
}
