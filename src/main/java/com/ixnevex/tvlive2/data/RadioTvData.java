/*
 * Models one page of radio stations: list holds one ListBean per station. Each station carries its
 * names, images, addresses, chat and programme flags, and the current programme with its times.
 * Every field except checked is only read through getters here; checked alone has a setter, so a
 * screen can mark one station. ListBean is Serializable and holds only primitives and Strings, so
 * a whole station can travel in an Intent or Bundle.
 */
package com.ixnevex.tvlive2.data;

import java.io.Serializable;
import java.util.List;

/**
 * 一页广播电台
 */
public class RadioTvData {
    /**
     * Nothing in this class sets or defaults it, so callers must allow it to be null.
     */
    public List<ListBean> list;

    /**
     * 广播电台. Times are epoch seconds as strings; is_chat and is_program are 1 for yes.
     */
    public static class ListBean implements Serializable {
        private int radio_id;
        private String radio_name;
        private String radio_logo;
        private String radio_pic;
        private String radio_url;
        private String url;
        private String share_url;
        private String live_url;
        private int is_chat;
        private int is_program;
        private String now_radio_program_name;
        private String start_time;
        private String end_time;
        private boolean checked;

        public int getRadio_id() {
            return radio_id;
        }

        public String getRadio_name() {
            return radio_name;
        }

        public String getRadio_logo() {
            return radio_logo;
        }

        public String getRadio_pic() {
            return radio_pic;
        }

        public String getRadio_url() {
            return radio_url;
        }

        public String getUrl() {
            return url;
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

        public String getNow_radio_program_name() {
            return now_radio_program_name;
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
