package com.ixnevex.matrixnum.binder;

import android.text.TextUtils;

import com.ixnevex.matrixnum.bean.MatixDataBean;
import com.ixnevex.matrixnum.bean.Matrixlist;
import com.ixnevex.matrixnum.config.callBack.BinderViewCallBack;
import com.ixnevex.matrixnum.config.callBack.MatrixAttenCallback;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * The library's example: how a feed screen registers the card binders. A card is drawn by its type
 * (3 live, 2 atlas) or, for others, by how many images it has; a plate of followed accounts by
 * AttentionGridBinder. A list-style screen registers ClassLeftBinder for Matrixlist instead.
 */
public final class MatrixFeedExample {
    private MatrixFeedExample() {
    }

    public static MultiTypeAdapter feedAdapter(BinderViewCallBack callBack, MatrixAttenCallback attenCallback, int userSelf) {
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(Matrixlist.class).to(
                new Class0ImageBinder(callBack, userSelf),
                new ClassLiveBinder(callBack, userSelf),
                new ClassRightBinder(callBack, userSelf),
                new ClassAtlasBinder(callBack, userSelf),
                new ClassImgTBinder(callBack, userSelf)
        ).withLinker((position, item) -> item.type == 3 ? 1 : item.type == 2 ? 3
                : TextUtils.isEmpty(item.thumbnail) ? 0 : item.thumbnail.contains(",") ? 4 : 2);
        adapter.register(MatixDataBean.class, new AttentionGridBinder(attenCallback, 1));
        return adapter;
    }
}
