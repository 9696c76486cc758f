package com.ixnevex.tvlive2.data;

/**
 * 接口返回的公共部分: code 200 is a success; the converter throws any other code.
 */
public class BaseResult {
    public int code;
    public String msg;
}
