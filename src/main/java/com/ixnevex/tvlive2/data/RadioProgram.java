/*
 * Program schedule response: the shared code and msg, plus a list of programs with getters for the
 * parsed fields. playing is the only field with a setter, so other code can mark a program after
 * parsing.
 */
package com.ixnevex.tvlive2.data;

import java.util.List;

/**
 * 广播节目单接口返回
 */
public class RadioProgram extends BaseResult {
    /**
     * May be null if the response lacked it; getData returns it as is.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        /**
         * Returned as held, so changes made to the returned list change this response.
         */
        public List<ListBean> getList() {
            return list;
        }

        /**
         * 一个节目: start_time in epoch seconds; replay_url is set once it has aired.
         */
        public static class ListBean {
            private int radio_program_id;
            private int radio_id;
            private String radio_program_name;
            /**
             * A numeric string of seconds, the form UITools.isPlayingState parses.
             */
            private String start_time;
            private String replay_url;
            private String ad_img_url;
            /**
             * Stays false until setPlaying is called.
             */
            private boolean playing;

            public int getRadio_program_id() {
                return radio_program_id;
            }

            public int getRadio_id() {
                return radio_id;
            }

            public String getRadio_program_name() {
                return radio_program_name;
            }

            public String getStart_time() {
                return start_time;
            }

            public String getReplay_url() {
                return replay_url;
            }

            public String getAd_img_url() {
                return ad_img_url;
            }

            public boolean isPlaying() {
                return playing;
            }

            public void setPlaying(boolean playing) {
                this.playing = playing;
            }
        }
    }
}
