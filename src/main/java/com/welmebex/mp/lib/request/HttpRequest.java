/*
 * Carries one request's fields as public members that callers fill; nothing here sends the
 * request, and params is an untyped Map.
 */
package com.welmebex.mp.lib.request;

import android.content.Context;

import com.welmebex.mp.lib.response.BaseResponseParser;
import com.welmebex.mp.lib.response.UpmpPayResponse;

import java.util.Map;

/**
 * 一次对支付网关的表单请求：url、参数和解析应答的解析器
 */
public class HttpRequest {
    public Context context;
    public String url;
    public Map params;
    /** 解析应答的解析器，结果交给 ResultCallback */
    public BaseResponseParser parser;
    /** 银联应答（respcode/respdesc），结果交给 Callback */
    public UpmpPayResponse response;

    /** 银联应答的回调：respcode 为 00 时 onSuccess，否则 onFail */
    public interface Callback {
        /**
         * Success carries both a description and a result object.
         */
        void onSuccess(String desc, Object data);

        void onFail(String code, String desc);

        /**
         * Cancel carries only a description, no code.
         */
        void onCancel(String desc);
    }
}
