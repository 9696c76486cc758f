/*
 * Radio list response: the shared code and msg, plus the payload in data.
 */
package com.ixnevex.tvlive2.data;

/**
 * 广播列表接口返回
 */
public class RadioBsData extends BaseResult {
    public RadioTvData data;
}
