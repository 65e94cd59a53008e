package com.britevel.cre.crv.wanjiahui.okhttputil.request;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 执行构建好的请求
 */
public class RequestCall
{
    private static final OkHttpClient client = new OkHttpClient();

    private final Request request;

    public RequestCall(Request request)
    {
        this.request = request;
    }

    /**
     * 异步执行，结果在OkHttp的线程中回调
     */
    public void execute(Callback callback)
    {
        client.newCall(request).enqueue(callback);
    }
}
