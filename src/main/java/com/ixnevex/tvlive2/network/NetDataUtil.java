/*
 * Turns a failed request's Throwable into a short user-facing message and an error code by
 * checking the exception type. DataException supplies its own server message and code, and the
 * other matched types map to fixed texts.
 */
package com.ixnevex.tvlive2.network;

import com.google.gson.JsonSyntaxException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import retrofit2.HttpException;

public class NetDataUtil {
    public static String getMessage(Throwable throwable) {
        if (throwable instanceof HttpException) {
            return throwable.getMessage();
        } else if (throwable instanceof DataException) {
            return ((DataException) throwable).getErrorMsg();
        } else if (throwable instanceof SocketTimeoutException) {
            return "连接超时";
        } else if (throwable instanceof ConnectException) {
            return "连接失败";
        } else if (throwable instanceof JsonSyntaxException || throwable instanceof UnsupportedOperationException) {
            return "数据异常";
        }
        // Any type not matched above, including a null throwable, falls through to the generic
        // message.
        return "网络开小差了";
    }

    public static int getErrorCode(Throwable throwable) {
        if (throwable instanceof DataException) {
            return ((DataException) throwable).getErrorCode();
        }
        // -1 means the failure carried no server error code.
        return -1;
    }
}
