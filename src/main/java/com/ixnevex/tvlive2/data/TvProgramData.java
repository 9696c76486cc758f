/*
 * Models a schedule answer as data.list, one ListBean per programme with its ids, name, start time
 * and replay address; callers can set only playing, to mark a programme on screen.
 */
package com.ixnevex.tvlive2.data;

import java.util.List;

/**
 * 电视节目单接口返回
 */
public class TvProgramData extends BaseResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * 一个节目: start_time in epoch seconds; replay_url is set once it has aired.
         */
        public static class ListBean {
            private int tv_program_id;
            private int tv_id;
            private String tv_program_name;
            /**
             * This is a string, so sorting by it needs a numeric parse first: as text, "999" sorts
             * after "1000".
             */
            private String start_time;
            private String replay_url;
            /**
             * Nothing here clears the flag on other rows, so marking one row playing leaves any
             * earlier mark in place.
             */
            private boolean playing;

            public int getTv_program_id() {
                return tv_program_id;
            }

            public int getTv_id() {
                return tv_id;
            }

            public String getTv_program_name() {
                return tv_program_name;
            }

            public String getStart_time() {
                return start_time;
            }

            public String getReplay_url() {
                return replay_url;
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
