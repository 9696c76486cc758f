package com.ixnevex.tvlive2.network;

/**
 * 服务器返回的错误: the code and message of an answer whose code is not the success code.
 */
public class DataException extends RuntimeException {
    private final int errorCode;
    private final String errorMsg;

    public DataException(int errorCode, String errorMsg) {
        super(errorMsg);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
