package com.tenma.ventures.bean;

/**
 * Stand-in for the host SDK's signed-in member (the host app can't be had here).
 */
public class TMUser {
    private int member_id;
    private String member_name;
    private String head_pic;
    private String token;

    public TMUser(int member_id, String member_name, String head_pic, String token) {
        this.member_id = member_id;
        this.member_name = member_name;
        this.head_pic = head_pic;
        this.token = token;
    }

    public int getMember_id() {
        return member_id;
    }

    public String getMember_name() {
        return member_name;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public String getToken() {
        return token;
    }
}
