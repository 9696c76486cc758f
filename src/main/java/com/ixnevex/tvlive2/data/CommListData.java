package com.ixnevex.tvlive2.data;

/**
 * 一条评论; create_time in epoch seconds.
 */
public class CommListData {
    public int common_id;
    public int tv_id;
    public String member_name;
    public String herd_pic;
    public String content;
    public String create_time;
}
