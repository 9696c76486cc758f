/*
 * Checks how NetDataUtil maps throwables to a user message and an error code. It then checks the
 * SGsonConverterFactory body converter, which parses a JSON answer into a BaseResult but throws a
 * DataException when the answer carries an error code such as 401.
 */
package com.ixnevex.tvlive2.network;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonSyntaxException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import okhttp3.ResponseBody;

import org.junit.Test;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * NetDataUtil maps each failure to its message and code.
 */
public class NetDataUtilTest {

    @Test
    public void eachFailureGetsItsMessageAndOnlyDataExceptionACode() {
        // Response.error builds a bare 502 response. HttpException's message, "HTTP 502" plus the
        // response message, is passed through as is.
        HttpException http = new HttpException(Response.error(502, ResponseBody.create(null, "")));
        assertEquals("HTTP 502 Response.error()", NetDataUtil.getMessage(http));
        assertEquals("服务器忙", NetDataUtil.getMessage(new DataException(500, "服务器忙")));
        // Timeouts and refused connections each get their own text. Gson syntax errors and
        // UnsupportedOperationException share the data-error text, and any other throwable, null
        // included, falls to the generic network text.
        assertEquals("连接超时", NetDataUtil.getMessage(new SocketTimeoutException()));
        assertEquals("连接失败", NetDataUtil.getMessage(new ConnectException()));
        assertEquals("数据异常", NetDataUtil.getMessage(new JsonSyntaxException("x")));
        assertEquals("数据异常", NetDataUtil.getMessage(new UnsupportedOperationException()));
        assertEquals("网络开小差了", NetDataUtil.getMessage(new IllegalStateException()));
        assertEquals("网络开小差了", NetDataUtil.getMessage(null));

        // Only a DataException carries a code. An HttpException and null both give -1.
        assertEquals(500, NetDataUtil.getErrorCode(new DataException(500, "服务器忙")));
        assertEquals(-1, NetDataUtil.getErrorCode(http));
        assertEquals(-1, NetDataUtil.getErrorCode(null));
    }

    @Test
    public void converterReadsSuccessAndThrowsTheServersError() throws Exception {
        SGsonConverterFactory factory = SGsonConverterFactory.create();
        // responseBodyConverter returns Converter<ResponseBody, ?>, so the cast is unchecked. The
        // test passes null for the Retrofit instance.
        @SuppressWarnings("unchecked")
        retrofit2.Converter<ResponseBody, com.ixnevex.tvlive2.data.BaseResult> converter =
                (retrofit2.Converter<ResponseBody, com.ixnevex.tvlive2.data.BaseResult>)
                        factory.responseBodyConverter(com.ixnevex.tvlive2.data.BaseResult.class, new java.lang.annotation.Annotation[0], null);
        // A 200 answer is parsed into BaseResult and its msg read back.
        assertEquals("ok", converter.convert(ResponseBody.create(null, "{\"code\":200,\"msg\":\"ok\"}")).msg);
        try {
            // A 401 answer is not returned; it is thrown with the server's code and message.
            converter.convert(ResponseBody.create(null, "{\"code\":401,\"msg\":\"请先登录\"}"));
            org.junit.Assert.fail("error answer");
        } catch (DataException e) {
            assertEquals(401, e.getErrorCode());
            assertEquals("请先登录", NetDataUtil.getMessage(e));
        }
    }
}
