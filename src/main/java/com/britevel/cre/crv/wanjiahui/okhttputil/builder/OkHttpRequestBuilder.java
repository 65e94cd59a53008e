package com.britevel.cre.crv.wanjiahui.okhttputil.builder;

import com.britevel.cre.crv.wanjiahui.okhttputil.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

//基础构建：地址、标记、参数和请求头
@SuppressWarnings("unchecked")
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder>
{
    protected String url;
    protected Object tag;
    protected Map<String, String> headers;
    protected Map<String, String> params;

    public T url(String url)
    {
        this.url = url;
        return (T) this;
    }

    public T addHeader(String key, String val)
    {
        if (this.headers == null)
        {
            headers = new LinkedHashMap<String, String>();
        }
        headers.put(key, val);
        return (T) this;
    }

    public abstract RequestCall build();
}
