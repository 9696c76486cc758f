/*
 * Models one page of TV channels, one ListBean per channel in list. A channel carries three stream
 * addresses, each with a stream key, for standard, HD and full-HD quality. It also holds images,
 * share and live links, chat and programme flags, and the current programme with its times. Only
 * checked has a setter, so a screen can mark the selected channel. ListBean is Serializable with
 * only primitive and String fields, so a channel can be passed whole in an Intent or Bundle.
 */
package com.ixnevex.tvlive2.data;

import java.io.Serializable;
import java.util.List;

/**
 * 一页电视频道
 */
public class TvShowData {
    /**
     * Nothing here defaults it, so it stays null unless something fills it.
     */
    public List<ListBean> list;

    /**
     * 电视频道. Times are epoch seconds as strings; is_chat and is_program are 1 for yes.
     */
    public static class ListBean implements Serializable {
        private int tv_id;
        private String tv_name;
        private String tv_logo;
        private String img;
        private String m3u8_img;
        private String url;
        /**
         * m3u8 pairs with stream_key, hd_m3u8 with stream_hd_key, and fhd_m3u8 with
         * stream_fhd_key; each pair fits one SharpnessData(streamKey, m3u8).
         */
        private String m3u8;
        private String hd_m3u8;
        private String fhd_m3u8;
        private String stream_key;
        private String stream_hd_key;
        private String stream_fhd_key;
        private String share_url;
        private String live_url;
        private int is_chat;
        private int is_program;
        private String now_tv_program_name;
        /**
         * These are strings, so comparing start and end by value needs a numeric parse first.
         */
        private String start_time;
        private String end_time;
        private boolean checked;

        public int getTv_id() {
            return tv_id;
        }

        public String getTv_name() {
            return tv_name;
        }

        public String getTv_logo() {
            return tv_logo;
        }

        public String getImg() {
            return img;
        }

        public String getM3u8_img() {
            return m3u8_img;
        }

        public String getUrl() {
            return url;
        }

        public String getM3u8() {
            return m3u8;
        }

        public String getHd_m3u8() {
            return hd_m3u8;
        }

        public String getFhd_m3u8() {
            return fhd_m3u8;
        }

        public String getStream_key() {
            return stream_key;
        }

        public String getStream_hd_key() {
            return stream_hd_key;
        }

        public String getStream_fhd_key() {
            return stream_fhd_key;
        }

        public String getShare_url() {
            return share_url;
        }

        public String getLive_url() {
            return live_url;
        }

        public int getIs_chat() {
            return is_chat;
        }

        public int getIs_program() {
            return is_program;
        }

        public String getNow_tv_program_name() {
            return now_tv_program_name;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
