package com.britevel.cre.crv.wanjiahui.okhttputil.request;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 任意方法的请求：GET和HEAD的参数放在地址中，其余方法发送requestBody
 */
public class OtherRequest
{
    private final Request.Builder builder = new Request.Builder();

    public OtherRequest(RequestBody requestBody, String content, String method, String url, Object tag,
                        Map<String, String> params, Map<String, String> headers)
    {
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        if (("GET".equals(method) || "HEAD".equals(method)) && params != null)
        {
            for (Map.Entry<String, String> param : params.entrySet())
            {
                urlBuilder.addQueryParameter(param.getKey(), param.getValue());
            }
        }
        builder.url(urlBuilder.build()).tag(tag).method(method, requestBody);
        if (headers != null)
        {
            for (Map.Entry<String, String> header : headers.entrySet())
            {
                builder.header(header.getKey(), header.getValue());
            }
        }
    }

    public RequestCall build()
    {
        return new RequestCall(builder.build());
    }
}
