/*
 * Maps a card's type code to a label made of a drawable and a text; articles and unknown codes get
 * no label.
 */
package com.ixnevex.matrixnum.utils;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.bean.Matrixlist;

/**
 * 卡片类型标签
 */
public class BinderUtils {
    public static class Type {
        public final int resId;
        public final String name;

        /**
         * Package-private, so only code in this package can build a label.
         */
        Type(int resId, String name) {
            this.resId = resId;
            this.name = name;
        }
    }

    /**
     * The label of a video (type 1), atlas (2) or live (3) card; null for an article.
     */
    public static Type getNavigateType(Matrixlist matrixlist) {
        switch (matrixlist.type) {
            case 1:
                // A new Type is built on every call; callers must check for null before reading
                // resId or name.
                return new Type(R.drawable.matrix_type_video, "视频");
            case 2:
                return new Type(R.drawable.matrix_type_atlas, "图集");
            case 3:
                return new Type(R.drawable.matrix_type_live, "直播");
            default:
                return null;
        }
    }
}
