/*
 * Fields sent when posting a comment: the program id, the poster's id, name and picture, and the
 * text.
 */
package com.ixnevex.tvlive2.data;

/**
 * 发布评论的请求体
 */
public class PostComm {
    public int tv_id;
    public int member_id;
    public String member_name;
    public String herd_pic;
    public String content;
}
