/*
 * Wraps a list answer: beside the shared result fields, data holds one page of TV channels.
 */
package com.ixnevex.tvlive2.data;

/**
 * 电视列表接口返回
 */
public class TvBsData extends BaseResult {
    public TvShowData data;
}
