/*
 * Wraps a comment answer, with the comments one level down in commData.commDataList.
 */
package com.ixnevex.tvlive2.data;

import java.util.List;

/**
 * 评论列表接口返回
 */
public class TvCommData extends BaseResult {
    public CommData commData;

    public static class CommData {
        public List<CommListData> commDataList;
    }
}
