package com.ixnevex.matrixnum.bean;

/**
 * 矩阵号内容: one card of the feed. type 0 article, 1 video, 2 atlas, 3 live; thumbnail holds one
 * image path, or several joined by ",".
 */
public class Matrixlist {
    public int matrix_id;
    public String matrix_name;
    public String matrix_logo;
    public int identify;
    public String typeIcon;
    public int plate_id;
    public int type;
    public int status;
    public String title;
    public String thumbnail;
    public String create_time;
    public int comment_num;
    public int share_num;
    public int forward_num;
    public int like_num;
}
